// Stand-in for the host platform's older HTTP client helper: the newer one's, with the response's body as a stream.
package com.rentedex.v3x.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class HttpClientUtil extends com.rentedex.ctp.util.HttpClientUtil {

    public HttpClientUtil() {
    }

    /** With this connect and read timeout (ms). */
    public HttpClientUtil(int timeout) {
        super(timeout);
    }

    /** The response's body (the error body where the status is one of failure). */
    public InputStream getResponseBodyAsStream() throws IOException {
        return new ByteArrayInputStream(getResponseBodyAsString("ISO-8859-1").getBytes("ISO-8859-1"));
    }
}

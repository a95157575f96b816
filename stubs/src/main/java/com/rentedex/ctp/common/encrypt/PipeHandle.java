// Stand-in for the host platform's pipe feeder: copies a stream into a pipe on its own thread (files are stored as
// they are here, so nothing is decrypted on the way), then closes both.
package com.rentedex.ctp.common.encrypt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PipeHandle implements Runnable {

    private static final Log log = LogFactory.getLog(PipeHandle.class);

    private final InputStream in;
    private final OutputStream out;

    public PipeHandle(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    public void run() {
        try {
            IOUtils.copy(in, out);
        } catch (IOException e) {
            log.warn("the pipe was closed before the stream was copied: " + e.getMessage());
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }
}

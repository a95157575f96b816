// Stand-in for the host platform's HTTP client helper, over HttpURLConnection.
package com.rentedex.ctp.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpClientUtil {

    private HttpURLConnection connection;

    public void open(String url, String method) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method.toUpperCase());
    }

    /** Sends the request; returns the status code. */
    public int send() throws IOException {
        return connection.getResponseCode();
    }

    /** The response's headers by name. */
    public Map<String, String> getResponseHeader() {
        Map<String, String> headers = new HashMap<String, String>();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null && !header.getValue().isEmpty()) {
                headers.put(header.getKey(), header.getValue().get(0));
            }
        }
        return headers;
    }

    public void close() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}

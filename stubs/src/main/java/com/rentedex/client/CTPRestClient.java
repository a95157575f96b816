// Stand-in for the host platform's REST client library: it signs in with a REST account (the token it gets is sent with
// each call) and calls the resources of the server, JSON in and out; those of the host's own address (internet.site.url)
// answer in the same process (HostRestResources).
package com.rentedex.client;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class CTPRestClient {

    private final String restUrl;
    private final ObjectMapper mapper = new ObjectMapper();
    private String token;

    CTPRestClient(String restUrl) {
        this.restUrl = restUrl;
    }

    /** Gets a token for the REST account; false where the server refuses it or can't be reached. */
    public boolean authenticate(String userName, String password) {
        try {
            String answer = call("GET", "token/" + URLEncoder.encode(userName, "UTF-8") + "/" + URLEncoder.encode(password, "UTF-8"), null);
            token = answer == null ? null : answer.trim();
        } catch (IOException e) {
            token = null;
        }
        return token != null && !token.isEmpty();
    }

    /** Posts the data (as JSON) to the resource, the answer as the type (a String: as it came). */
    public <T> T post(String path, Object data, Class<T> type) throws IOException {
        return read(call("POST", path, mapper.writeValueAsBytes(data)), type);
    }

    /** Gets the resource, the answer as the type (a String: as it came). */
    public <T> T get(String path, Class<T> type) throws IOException {
        return read(call("GET", path, null), type);
    }

    private <T> T read(String answer, Class<T> type) throws IOException {
        return answer == null || type == String.class ? type.cast(answer) : mapper.readValue(answer, type);
    }

    private String call(String method, String path, byte[] body) throws IOException {
        if (com.rentedex.stubs.HostRestResources.serves(restUrl)) {
            return com.rentedex.stubs.HostRestResources.call(method, path, body, token);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(restUrl + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Accept", "application/json");
        if (token != null) {
            connection.setRequestProperty("token", token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        int status = connection.getResponseCode();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0;) {
                answer.write(buffer, 0, n);
            }
            if (status >= 400) {
                throw new IOException(method + " " + path + ": " + status + " " + answer.toString("UTF-8"));
            }
            return new String(answer.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}

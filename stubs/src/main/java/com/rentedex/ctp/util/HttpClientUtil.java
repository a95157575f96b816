// Stand-in for the host platform's HTTP client helper, over HttpURLConnection.
package com.rentedex.ctp.util;

import com.rentedex.ctp.util.json.JSONUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpClientUtil {

    private HttpURLConnection connection;
    private String url;
    private String method;
    private int timeout;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final StringBuilder parameters = new StringBuilder();
    private String body;

    public HttpClientUtil() {
    }

    /** With this connect and read timeout (ms). */
    public HttpClientUtil(int timeout) {
        this.timeout = timeout;
    }

    /** Begins a request: its headers, parameters and body are the ones set after this. */
    public void open(String url, String method) {
        this.url = url;
        this.method = method.toUpperCase();
        headers.clear();
        parameters.setLength(0);
        body = null;
    }

    public void openGet(String url) {
        open(url, "GET");
    }

    public void openPost(String url) {
        open(url, "POST");
    }

    public void setRequestHeader(String name, String value) {
        headers.put(name, value);
    }

    /** A parameter: in the address of a GET, else the form body (unless a JSON body is set). */
    public void addParameter(String name, String value) {
        try {
            parameters.append(parameters.length() == 0 ? "" : "&").append(URLEncoder.encode(name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The body: the value as JSON. */
    public void setRequestBodyJson(Object value) {
        body = value instanceof String ? (String) value : JSONUtil.toJSONString(value);
        headers.put("Content-Type", "application/json; charset=UTF-8");
    }

    /** Sends the request; returns the status code. */
    public int send() throws IOException {
        String address = url;
        if ("GET".equals(method) && parameters.length() > 0) {
            address += (url.contains("?") ? "&" : "?") + parameters;
        }
        connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        String content = body;
        if (content == null && !"GET".equals(method) && parameters.length() > 0) {
            content = parameters.toString();
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (content != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection.getResponseCode();
    }

    /** The response's body in this character set (the error body where the status is one of failure). */
    public String getResponseBodyAsString(String charset) throws IOException {
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (in == null) {
            return "";
        }
        try (InputStream body = in) {
            ByteArrayOutputStream read = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = body.read(buffer)) > 0;) {
                read.write(buffer, 0, n);
            }
            return new String(read.toByteArray(), charset == null ? "UTF-8" : charset);
        }
    }

    /** The response's body (UTF-8) read as JSON of this type; null for an empty body. */
    public <T> T getResponseJsonAsObject(Class<T> type) throws IOException {
        String text = getResponseBodyAsString("UTF-8");
        return text.trim().isEmpty() ? null : JSONUtil.parseJSONString(text, type);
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

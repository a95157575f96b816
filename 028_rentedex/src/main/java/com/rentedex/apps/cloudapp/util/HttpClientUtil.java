package com.rentedex.apps.cloudapp.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 调用商城接口：参数以JSON提交，参数中parameterType为SERVLET_TYPE时以表单提交；返回的JSON转为Map，调用失败时为null
 */
public final class HttpClientUtil {

    private static final Log logger = LogFactory.getLog(HttpClientUtil.class);

    private static final int TIMEOUT = 30000;

    /** 参数的提交方式 */
    public enum ParameterType {
        SERVLET_TYPE("servlet"), JSON_TYPE("json");

        private final String value;

        ParameterType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private HttpClientUtil() {
    }

    public static Map<String, Object> doPost(String url, Map<String, Object> params) {
        Map<String, Object> body = new HashMap<String, Object>(params);
        boolean form = ParameterType.SERVLET_TYPE.getValue().equals(body.remove("parameterType"));
        String content;
        String contentType;
        if (form) {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, Object> param : body.entrySet()) {
                if (param.getValue() == null) {
                    continue;
                }
                Object value = param.getValue() instanceof String ? param.getValue() : JSON.toJSONString(param.getValue());
                builder.append(builder.length() == 0 ? "" : "&").append(encode(param.getKey())).append('=').append(encode(String.valueOf(value)));
            }
            content = builder.toString();
            contentType = "application/x-www-form-urlencoded; charset=UTF-8";
        } else {
            content = JSON.toJSONString(body);
            contentType = "application/json; charset=UTF-8";
        }
        try {
            String answer = post(url, content, contentType);
            return answer == null || answer.trim().isEmpty() ? null : JSONObject.parseObject(answer);
        } catch (Exception e) {
            logger.error("mall request failed: " + url, e);
            return null;
        }
    }

    /** POST提交，返回应答的内容 */
    static String post(String url, String content, String contentType) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

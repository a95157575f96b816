// Stand-in for the formtalk form platform that 038_formtalk calls (settings formtalk.cloud.eurl and .purl): a small
// HTTP server on this machine, with one developer account (its name and password are the server's arguments, the
// platform's DES key a third one). It gives developer tokens for the account (open/v1/auth.do?method=token, the
// password as its SHA-1; third.do?method=findFormtalkToken, the token in header Authorization), keeps the records
// that OA writes back (open/v1/form.do?method=saveData; third.do?method=updateField, its data DES-encoded) and the
// organisation it syncs (open/v1/org.do?method=synchronousOrg), and makes short links (third.do?method=genShortUrl,
// which s/<code> sends on). Answers are JSON: success, and msg (the token, the record's id, what was synced, the link)
// or the reason of a refusal.
package com.rentedex.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.digest.DigestUtils;

import www.rentedex.com.utils.DesUtil;

public final class FormtalkServer {

    private final HttpServer server;
    private final ObjectMapper mapper = new ObjectMapper();
    private final String account;
    private final String password;
    private final String desKey;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** formId|dataId -> the record's data */
    private final Map<String, Object> records = new ConcurrentHashMap<String, Object>();
    /** department name -> its members */
    private final Map<String, Object> departments = new ConcurrentHashMap<String, Object>();
    private final Map<String, String> links = new ConcurrentHashMap<String, String>();

    private FormtalkServer(int port, String account, String password, String desKey) throws IOException {
        this.account = account;
        this.password = password;
        this.desKey = desKey;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        FormtalkServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18101, args.length > 1 ? args[1] : "rentedex",
                args.length > 2 ? args[2] : "ft-secret", args.length > 3 ? args[3] : null);
        System.out.println("formtalk platform stand-in listening on http://localhost:" + s.getPort() + "/");
    }

    /** Starts the server on this port (0: any free one) for this developer account. */
    public static FormtalkServer start(int port, String account, String password, String desKey) throws IOException {
        return new FormtalkServer(port, account, password, desKey);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The record that OA wrote back for this formtalk form and data id, null where there is none. */
    public Object getRecord(String formId, String dataId) {
        return records.get(formId + "|" + dataId);
    }

    /** The members that the last sync gave the department of this name, null where it was not synced. */
    public Object getDepartment(String name) {
        return departments.get(name);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        // the interface's path below the platform's address (which may have a path of its own, such as /formtalk)
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^.*?(/open/v1/|/third\\.do|/s/)", "$1");
        String body = read(exchange.getRequestBody());
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        int status = 200;
        if (path.startsWith("/s/") && links.containsKey(path.substring(3))) {
            exchange.getResponseHeaders().set("Location", links.get(path.substring(3)));
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        } else if (path.equals("/open/v1/auth.do") && "token".equals(query.get("method"))) {
            if (account.equals(query.get("devAccount")) && DigestUtils.sha1Hex(password).equals(query.get("devPassword"))) {
                Map<String, String> msg = new HashMap<String, String>();
                msg.put("dev_token", newToken());
                answer.put("success", "true");
                answer.put("msg", msg);
            } else {
                answer.put("success", "false");
                answer.put("msg", "unknown developer account or wrong password");
            }
        } else if (path.equals("/third.do") && "findFormtalkToken".equals(query.get("method"))) {
            boolean known = account.equals(query.get("username")) && password.equals(query.get("password"));
            if (known) {
                exchange.getResponseHeaders().set("Authorization", newToken());
            }
            status = known ? 200 : 401;
            answer.put("success", known);
        } else if (!tokens.contains(query.containsKey("devToken") ? query.get("devToken") : String.valueOf(token))) {
            answer.put("success", false);
            answer.put("msg", "invalid developer token");
        } else if (path.equals("/open/v1/org.do") && "synchronousOrg".equals(query.get("method"))) {
            int members = 0;
            List<?> synced = (List<?>) mapper.readValue(body, Map.class).get("data");
            for (Object department : synced) {
                Object users = ((Map<?, ?>) department).get("userList");
                departments.put(String.valueOf(((Map<?, ?>) department).get("deptName")), users == null ? new java.util.ArrayList<Object>() : users);
                members += users == null ? 0 : ((List<?>) users).size();
            }
            answer.put("success", true);
            answer.put("msg", synced.size() + " departments and " + members + " members synced");
        } else if (path.equals("/open/v1/form.do") && "saveData".equals(query.get("method"))) {
            answer.putAll(save(mapper.readValue(body, Map.class), "id"));
        } else if (path.equals("/third.do") && "updateField".equals(query.get("method"))) {
            if (desKey == null) {
                answer.put("success", false);
                answer.put("msg", "the platform's DES key is not set");
            } else {
                answer.putAll(save(mapper.readValue(DesUtil.decode((String) mapper.readValue(body, Map.class).get("data"), desKey), Map.class), "dataId"));
            }
        } else if (path.equals("/third.do") && "genShortUrl".equals(query.get("method"))) {
            String url = (String) mapper.readValue(body, Map.class).get("urlContext");
            String code = DigestUtils.sha1Hex(url).substring(0, 8);
            links.put(code, url);
            answer.put("success", true);
            answer.put("msg", "http://localhost:" + getPort() + "/s/" + code);
        } else {
            status = 404;
            answer.put("success", false);
            answer.put("msg", "no such interface: " + path);
        }
        System.out.println(path + " " + query.get("method") + ": " + answer.get("msg"));
        byte[] out = mapper.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    /** Keeps a record of a formtalk form: an existing one where its data id is given, else a new one. */
    private Map<String, Object> save(Map<?, ?> request, String idKey) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        String formId = (String) request.get("formId");
        String dataId = request.get(idKey) == null || "".equals(request.get(idKey)) ? "ft-" + (records.size() + 1) : String.valueOf(request.get(idKey));
        if (formId == null || formId.isEmpty()) {
            answer.put("success", false);
            answer.put("msg", "no formId");
            return answer;
        }
        records.put(formId + "|" + dataId, request.get("data"));
        answer.put("success", true);
        answer.put("msg", "record " + dataId + " saved");
        return answer;
    }

    private String newToken() {
        String token = DigestUtils.sha1Hex(account + System.nanoTime()).substring(0, 16);
        tokens.add(token);
        return token;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}

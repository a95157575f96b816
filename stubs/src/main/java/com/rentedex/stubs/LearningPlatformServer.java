// Stand-in for the learning platform that 046_yunxuetang calls (setting yunxuetang.url): a small HTTP server on this
// machine. It registers enterprises for the partner (checking the partner's signature, SHA-256 of secret + salt), gives
// each one its own apikey and secret, and then, for requests signed with those, keeps the enterprise's organisation
// units and users: adds and deletes units, adds, deletes, enables and disables users (a user's unit must be there),
// clears everything, and hands out a single sign-on link. A GET shows what it holds. Requests are the JSON-like bodies that the platform takes
// (unquoted keys, single-quoted lists). Answers are JSON: code "0" done; 40101 unknown apikey, 40102 bad signature,
// 60100 unknown unit, 60101 unknown user or domain taken, 50001 bad request; with message.
package com.rentedex.stubs;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LearningPlatformServer {

    /** One enterprise: its domain, its secret, its units (code -> unit) and users (user name -> user). */
    public static final class Enterprise {
        final String domain;
        final String secret;
        public final Map<String, Map<String, Object>> units = new LinkedHashMap<String, Map<String, Object>>();
        public final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();

        Enterprise(String domain, String secret) {
            this.domain = domain;
            this.secret = secret;
        }
    }

    private final HttpServer server;
    private final String partnerKey;
    private final String partnerSecret;
    private final Map<String, Enterprise> enterprises = new LinkedHashMap<String, Enterprise>();
    private final ObjectMapper mapper = new ObjectMapper();
    private final SecureRandom random = new SecureRandom();

    private LearningPlatformServer(int port, String partnerKey, String partnerSecret) throws IOException {
        this.partnerKey = partnerKey;
        this.partnerSecret = partnerSecret;
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
        mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** [port [partner apikey partner secret]]: by default 18098 and the partner key that the plug-in is shipped with. */
    public static void main(String[] args) throws IOException {
        LearningPlatformServer s = args.length > 2 ? start(Integer.parseInt(args[0]), args[1], args[2])
                : start(args.length > 0 ? Integer.parseInt(args[0]) : 18098);
        System.out.println("learning-platform stand-in listening on http://localhost:" + s.getPort());
    }

    /** Starts the server on this port (0: any free one) for the partner key that the plug-in is shipped with. */
    public static LearningPlatformServer start(int port) throws IOException {
        return start(port, "YOUR_API_KEY", "YOUR_SIGNATURE");
    }

    public static LearningPlatformServer start(int port, String partnerKey, String partnerSecret) throws IOException {
        return new LearningPlatformServer(port, partnerKey, partnerSecret);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The enterprise registered under this domain, null if none. */
    public synchronized Enterprise enterprise(String domain) {
        for (Enterprise enterprise : enterprises.values()) {
            if (enterprise.domain.equals(domain)) {
                return enterprise;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                answer = state();
            } else {
                @SuppressWarnings("unchecked")
                Map<String, Object> request = mapper.readValue(read(exchange.getRequestBody()), Map.class);
                answer = answer(exchange.getRequestURI().getPath(), request);
            }
        } catch (IOException e) {
            answer = answer("50001", "bad request: " + e.getMessage());
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized String answer(String path, Map<String, Object> request) throws IOException {
        String apikey = String.valueOf(request.get("apikey"));
        String salt = String.valueOf(request.get("salt"));
        if (path.endsWith("/el/sync/syncregisterenterprise")) {
            if (!apikey.equals(partnerKey) || !sha256(partnerSecret + salt).equals(request.get("signature"))) {
                return answer("40102", "the partner's signature does not match");
            }
            String domain = String.valueOf(request.get("domainName"));
            if (enterprise(domain) != null) {
                return answer("60101", "domain " + domain + " is registered already");
            }
            String key = hex(20);
            String secret = hex(32);
            enterprises.put(key, new Enterprise(domain, secret));
            return answer("0", "注册成功：apikey：" + key + ";signature:" + secret);
        }
        Enterprise enterprise = enterprises.get(apikey);
        if (enterprise == null) {
            return answer("40101", "unknown apikey " + apikey);
        }
        if (!sha256(enterprise.secret + salt).equals(request.get("signature"))) {
            return answer("40102", "the signature does not match");
        }
        if (path.endsWith("/el/sso")) {
            String link = "http://localhost:" + getPort() + "/sso/" + enterprise.domain + "?uname=" + request.get("uname") + "&ticket=" + hex(8);
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            answer.put("code", "0");
            answer.put("message", link);
            answer.put("data", "http://" + enterprise.domain + ".yunxuetang.cn");
            return mapper.writeValueAsString(answer);
        }
        if (path.endsWith("/el/sync/ous")) {
            for (Map<String, Object> unit : list(request.get("ouInfo"), Map.class)) {
                enterprise.units.put(String.valueOf(unit.get("Code")), unit);
            }
            return answer("0", enterprise.units.size() + " units");
        }
        if (path.endsWith("/el/sync/deleteous")) {
            for (String code : list(request.get("OuCodeOrThirdSystemID"), String.class)) {
                if (enterprise.units.remove(code) == null) {
                    return answer("60100", "unknown unit " + code);
                }
            }
            return answer("0", enterprise.units.size() + " units");
        }
        if (path.endsWith("/el/sync/users")) {
            List<Map> users = list(request.get("users"), Map.class);
            for (Map<String, Object> user : users) {
                if (!enterprise.units.containsKey(String.valueOf(user.get("OrgOuCode")))) {
                    return answer("60100", "unknown unit " + user.get("OrgOuCode") + " of user " + user.get("UserName"));
                }
            }
            for (Map<String, Object> user : users) {
                Map<String, Object> kept = enterprise.users.get(String.valueOf(user.get("UserName")));
                user.put("enabled", kept == null || Boolean.TRUE.equals(kept.get("enabled")));
                enterprise.users.put(String.valueOf(user.get("UserName")), user);
            }
            return answer("0", enterprise.users.size() + " users");
        }
        if (path.endsWith("/el/sync/deletedusers") || path.endsWith("/el/sync/enabledusers") || path.endsWith("/el/sync/disabledusers")) {
            List<String> names = list(request.get("userNames"), String.class);
            for (String name : names) {
                if (!enterprise.users.containsKey(name)) {
                    return answer("60101", "unknown user " + name);
                }
            }
            for (String name : names) {
                if (path.endsWith("/el/sync/deletedusers")) {
                    enterprise.users.remove(name);
                } else {
                    enterprise.users.get(name).put("enabled", path.endsWith("/el/sync/enabledusers"));
                }
            }
            return answer("0", enterprise.users.size() + " users");
        }
        if (path.endsWith("/el/sync/cleardata")) {
            enterprise.units.clear();
            enterprise.users.clear();
            return answer("0", "cleared");
        }
        return answer("50001", "unknown request " + path);
    }

    /** What a GET shows: each enterprise's domain with its units and users. */
    private synchronized String state() throws IOException {
        Map<String, Object> state = new LinkedHashMap<String, Object>();
        for (Enterprise enterprise : enterprises.values()) {
            Map<String, Object> shown = new LinkedHashMap<String, Object>();
            shown.put("units", enterprise.units);
            shown.put("users", enterprise.users);
            state.put(enterprise.domain, shown);
        }
        return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(state);
    }

    /** A list given as JSON text (as the platform takes it) or as a list. */
    @SuppressWarnings("unchecked")
    private <T> List<T> list(Object value, Class<T> type) throws IOException {
        if (value instanceof String) {
            return mapper.readValue((String) value, mapper.getTypeFactory().constructCollectionType(List.class, type));
        }
        return value instanceof List ? (List<T>) value : new ArrayList<T>();
    }

    private String answer(String code, String message) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("code", code);
        answer.put("message", message);
        return mapper.writeValueAsString(answer);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static String sha256(String text) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                s.append(String.format("%02x", x));
            }
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1;) {
            body.write(buf, 0, n);
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }
}

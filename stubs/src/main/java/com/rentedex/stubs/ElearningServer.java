// Stand-in for the e-learning platform that 037_elearning calls (setting elearning.mainUrl and the paths after it): a
// small HTTP server on this machine for one corp (corp id, secret, token and encoding key, as the plug-in is set up with).
// It hands out access tokens for the corp's id and secret (GET /gettoken), and for requests that carry a token it keeps
// the corp's departments (/department/create, update: JSON id, name, parentid "0" for the top; delete?id; a department
// that still holds departments or users stays), posts (/post/..., postid, postname), tags (the levels, /tag/..., tagid,
// tagname, catid) and users (/user/..., userid, name, department[], post[], tag[], mobile, email, disabled; their
// departments must be there; delete?userid), and the address its messages go to (/event/subscribe?channel&url,
// /event/unsubscribe). GET /sso/login checks a single sign-on link (its sign, the ticket's corp and user) and answers the
// user it signs in. GET / shows what it holds. Answers are JSON: errcode "0" done; 40001 bad corp id or secret, 40014
// bad token, 60003 unknown department, 60005 department not empty, 60008 id taken, 60111 unknown user, post or tag,
// 60020 no subscription, 40035 bad request or sign. The messages it pushes are signed and encrypted as the plug-in's
// message handler reads them: "sign <json>" prints them as that handler's parameters.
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
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ElearningServer {

    /** The corp that the plug-in's definition is shipped with (its corp id is empty there: "rentedex" here). */
    public static final String[] SHIPPED = {"rentedex", "elearning-secret", "elearning-token", "RentedexElearningStandInKey0123456789abcdeE"};

    private final HttpServer server;
    private final String corpId;
    private final String secret;
    private final String token;
    private final byte[] key;
    private final ObjectMapper mapper = new ObjectMapper();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Long> tokens = new LinkedHashMap<String, Long>();
    /** The corp's departments, posts, tags and users, each id -> its fields as sent; and channel -> address. */
    public final Map<String, Map<String, Object>> departments = new LinkedHashMap<String, Map<String, Object>>();
    public final Map<String, Map<String, Object>> posts = new LinkedHashMap<String, Map<String, Object>>();
    public final Map<String, Map<String, Object>> tags = new LinkedHashMap<String, Map<String, Object>>();
    public final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();
    public final Map<String, String> subscriptions = new LinkedHashMap<String, String>();

    private ElearningServer(int port, String corpId, String secret, String token, String encodingAesKey) throws IOException {
        this.corpId = corpId;
        this.secret = secret;
        this.token = token;
        this.key = Base64.getDecoder().decode(encodingAesKey + "=");
        server = port < 0 ? null : HttpServer.create(new InetSocketAddress("localhost", port), 0);
        if (server != null) {
            server.createContext("/", this::handle);
            server.start();
        }
    }

    /** [port [corpid secret token encoding-key]], by default 18104 and the shipped corp; or: sign JSON [the same four]. */
    public static void main(String[] args) throws Exception {
        if (args.length > 0 && "sign".equals(args[0])) {
            String[] corp = args.length > 5 ? Arrays.copyOfRange(args, 2, 6) : SHIPPED;
            Map<String, String> signed = new ElearningServer(-1, corp[0], corp[1], corp[2], corp[3]).push(args[1]);
            StringBuilder line = new StringBuilder();
            for (Map.Entry<String, String> parameter : signed.entrySet()) {
                line.append(parameter.getKey()).append('=').append(parameter.getValue()).append(' ');
            }
            System.out.println(line.toString().trim());
            return;
        }
        String[] corp = args.length > 4 ? Arrays.copyOfRange(args, 1, 5) : SHIPPED;
        ElearningServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18104, corp[0], corp[1], corp[2], corp[3]);
        System.out.println("e-learning stand-in listening on http://localhost:" + s.getPort() + " for corp " + corp[0]);
    }

    /** Starts the server on this port (0: any free one) for this corp. */
    public static ElearningServer start(int port, String corpId, String secret, String token, String encodingAesKey) throws IOException {
        return new ElearningServer(port, corpId, secret, token, encodingAesKey);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A message as the platform pushes it: signature, timestamp, nonce and the encrypted JSON. */
    public Map<String, String> push(String json) throws GeneralSecurityException {
        Map<String, String> signed = new LinkedHashMap<String, String>();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = String.valueOf(100000 + random.nextInt(900000));
        String encrypt = encrypt(json);
        signed.put("signature", sign(timestamp, nonce, encrypt));
        signed.put("timestamp", timestamp);
        signed.put("nonce", nonce);
        signed.put("encrypt", encrypt);
        return signed;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> answer;
        try {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String body = read(exchange.getRequestBody());
            @SuppressWarnings("unchecked")
            Map<String, Object> request = body.trim().isEmpty() ? new LinkedHashMap<String, Object>() : mapper.readValue(body, Map.class);
            request.putAll(query);
            answer = answer(exchange.getRequestURI().getPath(), request);
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            answer = result("40035", "bad request: " + e.getMessage());
        }
        byte[] out = mapper.writeValueAsString(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private synchronized Map<String, Object> answer(String path, Map<String, Object> request) throws IOException, GeneralSecurityException {
        if ("/".equals(path)) {
            Map<String, Object> state = new LinkedHashMap<String, Object>();
            state.put("departments", departments);
            state.put("posts", posts);
            state.put("tags", tags);
            state.put("users", users);
            state.put("subscriptions", subscriptions);
            return state;
        }
        if (path.endsWith("/gettoken")) {
            if (!corpId.equals(request.get("corpid")) || !secret.equals(request.get("corpsecret"))) {
                return result("40001", "invalid corpid or corpsecret");
            }
            String accessToken = UUID.randomUUID().toString().replace("-", "");
            tokens.put(accessToken, System.currentTimeMillis() + 7200 * 1000L);
            Map<String, Object> answer = result("0", "ok");
            answer.put("results", mapper.writeValueAsString(new LinkedHashMap<String, Object>() {
                {
                    put("access_token", accessToken);
                    put("expires_in", 7200);
                }
            }));
            return answer;
        }
        if (path.endsWith("/sso/login")) {
            return signIn(request);
        }
        Long expires = tokens.get(String.valueOf(request.get("access_token")));
        if (expires == null || expires < System.currentTimeMillis()) {
            return result("40014", "invalid access_token");
        }
        String[] kind = path.substring(path.lastIndexOf('/', path.lastIndexOf('/') - 1) + 1).split("/");
        if ("event".equals(kind[0])) {
            String channel = String.valueOf(request.get("channel"));
            if ("subscribe".equals(kind[1])) {
                subscriptions.put(channel, String.valueOf(request.get("url")));
                return result("0", "ok");
            }
            return subscriptions.remove(channel) == null ? result("60020", "no subscription to " + channel) : result("0", "ok");
        }
        Map<String, Map<String, Object>> store = "department".equals(kind[0]) ? departments : "post".equals(kind[0]) ? posts
                : "tag".equals(kind[0]) ? tags : "user".equals(kind[0]) ? users : null;
        String idName = "department".equals(kind[0]) ? "id" : "post".equals(kind[0]) ? "postid" : "tag".equals(kind[0]) ? "tagid" : "userid";
        Object id = request.get(idName);
        if (store == null || id == null) {
            return result("40035", "unknown call " + path + " or no " + idName);
        }
        String known = "department".equals(kind[0]) ? "60003" : "60111";
        if ("delete".equals(kind[1])) {
            if (!store.containsKey(id.toString())) {
                return result(known, "no " + kind[0] + " " + id);
            }
            if (store == departments && !emptyDepartment(id.toString())) {
                return result("60005", "department " + id + " still holds departments or users");
            }
            store.remove(id.toString());
            return result("0", "deleted");
        }
        if ("create".equals(kind[1]) && store.containsKey(id.toString())) {
            return result("60008", kind[0] + " " + id + " exists");
        }
        if ("update".equals(kind[1]) && !store.containsKey(id.toString())) {
            return result(known, "no " + kind[0] + " " + id);
        }
        if (store == departments && !"0".equals(String.valueOf(request.get("parentid"))) && !departments.containsKey(String.valueOf(request.get("parentid")))) {
            return result("60003", "no parent department " + request.get("parentid"));
        }
        if (store == users && request.get("department") instanceof List) {
            for (Object department : (List<?>) request.get("department")) {
                if (!departments.containsKey(String.valueOf(department))) {
                    return result("60003", "no department " + department);
                }
            }
        }
        request.remove("access_token");
        store.put(id.toString(), request);
        return result("0", "create".equals(kind[1]) ? "created" : "updated");
    }

    private boolean emptyDepartment(String id) {
        for (Map<String, Object> department : departments.values()) {
            if (id.equals(String.valueOf(department.get("parentid")))) {
                return false;
            }
        }
        for (Map<String, Object> user : users.values()) {
            if (user.get("department") instanceof List && ((List<?>) user.get("department")).contains(id)) {
                return false;
            }
        }
        return true;
    }

    /** A single sign-on link: the sign over token, timestamp, nonce and ticket; the ticket, decrypted, names the corp
     *  and holds {"userid":..}; the user must be here. */
    private Map<String, Object> signIn(Map<String, Object> request) throws IOException, GeneralSecurityException {
        String ticket = String.valueOf(request.get("ticket"));
        if (!sign(String.valueOf(request.get("timestamp")), String.valueOf(request.get("nonce")), ticket).equals(request.get("sign"))
                || !corpId.equals(request.get("corpid"))) {
            return result("40035", "bad sign or corp");
        }
        Map<?, ?> user = mapper.readValue(decrypt(ticket), Map.class);
        if (!users.containsKey(String.valueOf(user.get("userid")))) {
            return result("60111", "no user " + user.get("userid"));
        }
        Map<String, Object> answer = result("0", "signed in");
        answer.put("userid", user.get("userid"));
        answer.put("name", users.get(String.valueOf(user.get("userid"))).get("name"));
        answer.put("redirect_uri", request.get("redirect_uri"));
        return answer;
    }

    private String encrypt(String text) throws GeneralSecurityException {
        byte[] message = text.getBytes(StandardCharsets.UTF_8);
        byte[] corp = corpId.getBytes(StandardCharsets.UTF_8);
        int length = 20 + message.length + corp.length;
        int pad = 32 - length % 32;
        ByteBuffer plain = ByteBuffer.allocate(length + pad);
        byte[] prefix = new byte[16];
        for (int i = 0; i < 16; i++) {
            prefix[i] = (byte) ('a' + random.nextInt(26));
        }
        plain.put(prefix).putInt(message.length).put(message).put(corp);
        while (plain.hasRemaining()) {
            plain.put((byte) pad);
        }
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.array()));
    }

    private String decrypt(String text) throws GeneralSecurityException {
        byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text));
        int length = ByteBuffer.wrap(plain, 16, 4).getInt();
        int end = plain.length - plain[plain.length - 1];
        if (length < 0 || 20 + length > end || !corpId.equals(new String(plain, 20 + length, end - 20 - length, StandardCharsets.UTF_8))) {
            throw new GeneralSecurityException("ticket of another corp");
        }
        return new String(plain, 20, length, StandardCharsets.UTF_8);
    }

    private Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(key, 16)));
        return cipher;
    }

    private String sign(String timestamp, String nonce, String encrypt) throws GeneralSecurityException {
        String[] parts = {token, timestamp, nonce, encrypt};
        Arrays.sort(parts);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(String.join("", parts).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Map<String, Object> result(String errcode, String errmsg) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("errcode", errcode);
        result.put("errmsg", errmsg);
        return result;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            body.write(buffer, 0, n);
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }
}

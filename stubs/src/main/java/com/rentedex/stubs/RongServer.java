// Stand-in for the cloud message service's server interface that 024_rentedex's zx plug-in calls (setting zx.rong.api;
// a private deployment's address is the zx setting uc_rongservice_ip:uc_rongservice_api_port): a small HTTP server on
// this machine. Each request is a form POST signed with App-Key, Nonce, Timestamp and Signature = SHA1(secret + nonce
// + timestamp); a wrong key or signature is refused (code 1004). It keeps members (tokens), groups and their members,
// blocks, and the messages sent to members and groups. Answers are JSON: code 200 done, or an error code with errorMessage.
package com.rentedex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.digest.DigestUtils;

import com.fasterxml.jackson.databind.ObjectMapper;

public final class RongServer {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final HttpServer server;
    private final String appKey;
    private final String appSecret;
    /** member id -> token */
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    /** group id -> member ids */
    private final Map<String, Set<String>> groups = new ConcurrentHashMap<String, Set<String>>();
    /** member id -> end of the block (ms; Long.MAX_VALUE: without end) */
    private final Map<String, Long> blocks = new ConcurrentHashMap<String, Long>();
    /** the messages sent: {from, to (member or group), kind (private, group, template), objectName, content} */
    private final List<Map<String, String>> messages = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private volatile int compensatedDays;

    private RongServer(int port, String appKey, String appSecret) throws IOException {
        this.appKey = appKey;
        this.appSecret = appSecret;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** port app-key app-secret */
    public static void main(String[] args) throws IOException {
        RongServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18115, args.length > 1 ? args[1] : "key",
                args.length > 2 ? args[2] : "secret");
        System.out.println("message service stand-in listening on http://localhost:" + s.getPort());
    }

    /** Starts the server on this port (0: any free one) for this key and secret. */
    public static RongServer start(int port, String appKey, String appSecret) throws IOException {
        return new RongServer(port, appKey, appSecret);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The messages sent so far, oldest first. */
    public List<Map<String, String>> getMessages() {
        return new ArrayList<Map<String, String>>(messages);
    }

    /** The members of the group (none for an unknown group). */
    public Set<String> getGroupMembers(String groupId) {
        Set<String> members = groups.get(groupId);
        return members == null ? Collections.<String>emptySet() : new LinkedHashSet<String>(members);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, List<String>> form = parse(read(exchange.getRequestBody()));
        Map<String, Object> answer;
        String nonce = exchange.getRequestHeaders().getFirst("Nonce");
        String timestamp = exchange.getRequestHeaders().getFirst("Timestamp");
        if (!appKey.equals(exchange.getRequestHeaders().getFirst("App-Key")) || nonce == null || timestamp == null
                || !DigestUtils.sha1Hex(appSecret + nonce + timestamp).equals(exchange.getRequestHeaders().getFirst("Signature"))) {
            answer = error(1004, "signature error");
        } else {
            try {
                answer = answer(exchange.getRequestURI().getPath(), form);
            } catch (IllegalArgumentException e) {
                answer = error(1002, e.getMessage());
            }
        }
        byte[] body = JSON.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders((Integer) answer.get("code") == 200 ? 200 : 400, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private Map<String, Object> answer(String path, Map<String, List<String>> form) {
        Map<String, Object> ok = new LinkedHashMap<String, Object>();
        ok.put("code", 200);
        if ("/user/getToken.json".equals(path)) {
            String userId = one(form, "userId");
            one(form, "name");
            String token = tokens.get(userId);
            if (token == null) {
                token = UUID.nameUUIDFromBytes((appKey + "|" + userId + "|" + System.nanoTime()).getBytes(StandardCharsets.UTF_8)).toString();
                tokens.put(userId, token);
            }
            ok.put("userId", userId);
            ok.put("token", token);
        } else if ("/user/refresh.json".equals(path)) {
            known(one(form, "userId"));
        } else if ("/user/checkOnline.json".equals(path)) {
            known(one(form, "userId"));
            ok.put("status", "0");
        } else if ("/user/block.json".equals(path)) {
            long minutes = Long.parseLong(one(form, "minute"));
            blocks.put(known(one(form, "userId")), System.currentTimeMillis() + minutes * 60000L);
        } else if ("/user/permanentblock.json".equals(path)) {
            blocks.put(known(one(form, "userId")), Long.MAX_VALUE);
        } else if ("/user/unblock.json".equals(path) || "/user/unpermanentblock.json".equals(path)) {
            blocks.remove(one(form, "userId"));
        } else if ("/user/block/query.json".equals(path)) {
            List<Map<String, String>> users = new ArrayList<Map<String, String>>();
            for (Map.Entry<String, Long> block : blocks.entrySet()) {
                if (block.getValue() > System.currentTimeMillis()) {
                    Map<String, String> user = new LinkedHashMap<String, String>();
                    user.put("userId", block.getKey());
                    user.put("blockEndTime", block.getValue() == Long.MAX_VALUE ? "" : String.valueOf(block.getValue()));
                    users.add(user);
                }
            }
            ok.put("users", users);
        } else if ("/user/availablecount.json".equals(path)) {
            int count = 0;
            for (Long end : blocks.values()) {
                count += end == Long.MAX_VALUE ? 1 : 0;
            }
            ok.put("count", count);
        } else if ("/group/create.json".equals(path) || "/group/join.json".equals(path)) {
            String groupId = one(form, "groupId");
            Set<String> members = groups.get(groupId);
            if (members == null) {
                if ("/group/join.json".equals(path)) {
                    throw new IllegalArgumentException("no group " + groupId);
                }
                members = Collections.synchronizedSet(new LinkedHashSet<String>());
                groups.put(groupId, members);
            }
            members.addAll(all(form, "userId"));
        } else if ("/group/quit.json".equals(path)) {
            group(one(form, "groupId")).removeAll(all(form, "userId"));
        } else if ("/group/dismiss.json".equals(path)) {
            group(one(form, "groupId"));
            groups.remove(one(form, "groupId"));
        } else if ("/group/refresh.json".equals(path)) {
            group(one(form, "groupId"));
        } else if ("/group/sync.json".equals(path)) {
            String userId = one(form, "userId");
            for (String name : form.keySet()) {
                if (name.startsWith("group[") && name.endsWith("]")) {
                    String groupId = name.substring(6, name.length() - 1);
                    if (!groups.containsKey(groupId)) {
                        groups.put(groupId, Collections.synchronizedSet(new LinkedHashSet<String>()));
                    }
                    groups.get(groupId).add(userId);
                }
            }
        } else if ("/group/user/query.json".equals(path)) {
            List<Map<String, String>> users = new ArrayList<Map<String, String>>();
            for (String member : group(one(form, "groupId"))) {
                users.add(Collections.singletonMap("id", member));
            }
            ok.put("users", users);
        } else if ("/message/private/publish.json".equals(path)) {
            for (String to : all(form, "toUserId")) {
                message(one(form, "fromUserId"), to, "private", one(form, "objectName"), one(form, "content"));
            }
        } else if ("/message/group/publish.json".equals(path)) {
            for (String to : all(form, "toGroupId")) {
                group(to);
                message(one(form, "fromUserId"), to, "group", one(form, "objectName"), one(form, "content"));
            }
        } else if ("/message/private/publish_template.json".equals(path)) {
            message("", "", "template", "", one(form, "content"));
        } else if ("/message/recall.json".equals(path)) {
            String uid = one(form, "messageUID");
            boolean found = false;
            synchronized (messages) {
                for (Map<String, String> m : messages) {
                    if (uid.equals(m.get("messageUID"))) {
                        m.put("recalled", "true");
                        found = true;
                    }
                }
            }
            if (!found) {
                throw new IllegalArgumentException("no message " + uid);
            }
        } else if ("/message/compensatedtime/set.json".equals(path)) {
            compensatedDays = Integer.parseInt(one(form, "days"));
            ok.put("days", compensatedDays);
        } else {
            return error(404, "no such method " + path);
        }
        return ok;
    }

    private void message(String from, String to, String kind, String objectName, String content) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("messageUID", UUID.randomUUID().toString());
        m.put("from", from);
        m.put("to", to);
        m.put("kind", kind);
        m.put("objectName", objectName);
        m.put("content", content);
        messages.add(m);
    }

    private String known(String userId) {
        if (!tokens.containsKey(userId)) {
            throw new IllegalArgumentException("no user " + userId);
        }
        return userId;
    }

    private Set<String> group(String groupId) {
        Set<String> members = groups.get(groupId);
        if (members == null) {
            throw new IllegalArgumentException("no group " + groupId);
        }
        return members;
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("code", code);
        answer.put("errorMessage", message);
        return answer;
    }

    private static String one(Map<String, List<String>> form, String name) {
        List<String> values = form.get(name);
        if (values == null || values.isEmpty()) {
            throw new IllegalArgumentException("Paramer '" + name + "' is required");
        }
        return values.get(0);
    }

    private static List<String> all(Map<String, List<String>> form, String name) {
        List<String> values = form.get(name);
        if (values == null || values.isEmpty()) {
            throw new IllegalArgumentException("Paramer '" + name + "' is required");
        }
        return values;
    }

    private static Map<String, List<String>> parse(String body) throws IOException {
        Map<String, List<String>> form = new LinkedHashMap<String, List<String>>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String name = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
                if (!form.containsKey(name)) {
                    form.put(name, new ArrayList<String>());
                }
                form.get(name).add(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}

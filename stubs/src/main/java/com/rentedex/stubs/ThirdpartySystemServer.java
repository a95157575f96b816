// Stand-in for a third-party office system that the integration platform (001_rentedex) pulls users, messages and
// pending items from through its REST interface (the client library CTPRestClient): a small HTTP server on this
// machine, its address the pull settings' service address (cip.thirdparty.url for users). It keeps what it is given.
//   GET  /rentedex/rest/token/{user}/{password}     a token for its REST account (the arguments); 401 for another one
// The calls below need the token (header token), else 401:
//   POST .../thirdpartyuser/add {user}              keeps a user (thirdUserId, thirdLoginName, thirdName, thirdCode,
//                                                   thirdMobile, thirdEmail, password)
//   GET  .../thirdpartyuser/pull/userlist           its users, without passwords
//   POST .../thirdpartyuser/pull/user "{json}"      the user of that loginName or code, "" for none
//   POST .../thirdpartyuser/pull/check "{json}"     {"check":true} where loginName and password are a user's
//   POST .../thirdpartymessage/add {message}        keeps a message for thirdpartyReceiverId (fields of a received
//                                                   message: thirdpartyMessageId, messageContent, thirdpartySenderId, ...)
//   POST .../thirdpartymessage/pull/messagelist [accounts]   the messages kept for those accounts; each is handed once
//   POST .../thirdpartypending/add {pending}        keeps a pending item for thirdReceiverId (taskId, title, state, ...)
//   POST .../thirdpartypending/pull/pendinglist "account"    the pending items of the account that are still open (state 0)
//   POST /hook {json}                               an event that the platform posts to it (a URL binding of a system
//                                                   event, its URI "hook"): printed as "event posted: {json}"
// Anything else is answered 404.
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ThirdpartySystemServer {

    private static final String REST = "/rentedex/rest/";

    private final HttpServer server;
    private final String user;
    private final String password;
    private final ObjectMapper mapper = new ObjectMapper();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final List<Map<String, Object>> users = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    private final List<Map<String, Object>> messages = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    private final List<Map<String, Object>> pendings = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    private ThirdpartySystemServer(int port, String user, String password) throws IOException {
        this.user = user;
        this.password = password;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Arguments: port, the REST account's user name and password. */
    public static void main(String[] args) throws IOException {
        ThirdpartySystemServer s = start(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("third-party system stand-in listening on http://localhost:" + s.getPort());
    }

    /** Starts the server on this port (0: any free one) with this REST account. */
    public static ThirdpartySystemServer start(int port, String user, String password) throws IOException {
        return new ThirdpartySystemServer(port, user, password);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("/hook".equals(path) && "POST".equals(exchange.getRequestMethod())) {
                System.out.println("event posted: " + mapper.writeValueAsString(read(exchange)));
                answer(exchange, 200, "ok");
                return;
            }
            if (!path.startsWith(REST)) {
                answer(exchange, 404, "");
                return;
            }
            path = path.substring(REST.length());
            String method = exchange.getRequestMethod();
            if ("GET".equals(method) && path.startsWith("token/")) {
                String[] parts = path.split("/");
                if (parts.length == 3 && user.equals(URLDecoder.decode(parts[1], "UTF-8")) && password.equals(URLDecoder.decode(parts[2], "UTF-8"))) {
                    String token = UUID.randomUUID().toString();
                    tokens.add(token);
                    answer(exchange, 200, token);
                } else {
                    answer(exchange, 401, "unknown account");
                }
                return;
            }
            if (!tokens.contains(String.valueOf(exchange.getRequestHeaders().getFirst("token")))) {
                answer(exchange, 401, "no token");
                return;
            }
            Object body = "POST".equals(method) ? read(exchange) : null;
            Object result;
            if ("thirdpartyuser/add".equals(path) || "thirdpartymessage/add".equals(path) || "thirdpartypending/add".equals(path)) {
                List<Map<String, Object>> store = path.startsWith("thirdpartyuser") ? users : path.startsWith("thirdpartymessage") ? messages : pendings;
                store.add(object(body));
                result = Collections.singletonMap("count", store.size());
            } else if ("thirdpartyuser/pull/userlist".equals(path)) {
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                synchronized (users) {
                    for (Map<String, Object> u : users) {
                        Map<String, Object> copy = new LinkedHashMap<String, Object>(u);
                        copy.remove("password");
                        list.add(copy);
                    }
                }
                result = list;
            } else if ("thirdpartyuser/pull/user".equals(path)) {
                Map<String, Object> asked = object(body);
                Map<String, Object> found = null;
                synchronized (users) {
                    for (Map<String, Object> u : users) {
                        if (same(u.get("thirdLoginName"), asked.get("loginName")) || same(u.get("thirdCode"), asked.get("code"))) {
                            found = new LinkedHashMap<String, Object>(u);
                            found.remove("password");
                            break;
                        }
                    }
                }
                result = found == null ? "" : mapper.writeValueAsString(found);
            } else if ("thirdpartyuser/pull/check".equals(path)) {
                Map<String, Object> asked = object(body);
                boolean check = false;
                synchronized (users) {
                    for (Map<String, Object> u : users) {
                        check |= same(u.get("thirdLoginName"), asked.get("loginName")) && same(u.get("password"), asked.get("password"));
                    }
                }
                result = mapper.writeValueAsString(Collections.singletonMap("check", check));
            } else if ("thirdpartymessage/pull/messagelist".equals(path)) {
                Collection<?> accounts = body instanceof Collection ? (Collection<?>) body : Collections.emptyList();
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                synchronized (messages) {
                    for (java.util.Iterator<Map<String, Object>> it = messages.iterator(); it.hasNext();) {
                        Map<String, Object> m = it.next();
                        if (accounts.contains(m.get("thirdpartyReceiverId"))) {
                            list.add(m);
                            it.remove();
                        }
                    }
                }
                result = list;
            } else if ("thirdpartypending/pull/pendinglist".equals(path)) {
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                synchronized (pendings) {
                    for (Map<String, Object> p : pendings) {
                        Object state = p.get("state");
                        if (same(p.get("thirdReceiverId"), body) && (state == null || "0".equals(state.toString()))) {
                            list.add(p);
                        }
                    }
                }
                result = list;
            } else {
                answer(exchange, 404, "");
                return;
            }
            answer(exchange, 200, result instanceof String ? (String) result : mapper.writeValueAsString(result));
        } catch (RuntimeException e) {
            answer(exchange, 400, String.valueOf(e.getMessage()));
        }
    }

    private static boolean same(Object a, Object b) {
        return a != null && b != null && a.toString().equals(b.toString());
    }

    /** The body as a map: a JSON object, or a JSON text that holds one. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> object(Object body) throws IOException {
        if (body instanceof String) {
            body = mapper.readValue((String) body, Object.class);
        }
        if (!(body instanceof Map)) {
            throw new IllegalArgumentException("a JSON object is wanted");
        }
        return (Map<String, Object>) body;
    }

    private Object read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
        }
        return out.size() == 0 ? null : mapper.readValue(out.toByteArray(), Object.class);
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}

// Stand-in for the joined outside platform (V-Join) that 025_rentedex's message pipeline pushes to: a small HTTP server
// on this machine (its address is the one the platform saved as the V-Join setting, config v_join/url, through the REST
// resource joinURL/save). It takes the messages for the platform's outside members and keeps them in memory:
//   POST /seeyonjoin/weixinMessage/messageForAll (form: version, messageJson: [{D: date, S: sender, R: receiver id,
//        C: content, U: link, M: app, L: link type, I: the platform's address}, ...]) -> {"code":0,"count":<taken>};
//        a message without a receiver or content is refused: {"code":1,"message":...}
//   GET  /seeyonjoin/weixinMessage/received -> the messages taken, in order
// Run: java -cp ... com.rentedex.stubs.VjoinServer [port]  (default 18100); it prints each message it takes.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VjoinServer {

    private final HttpServer server;
    private final List<JSONObject> received = new ArrayList<JSONObject>();

    private VjoinServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/seeyonjoin/weixinMessage/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        VjoinServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18100);
        System.out.println("V-Join stand-in listening on http://localhost:" + s.getPort());
    }

    /** Starts the server on this port (0: any free one). */
    public static VjoinServer start(int port) throws IOException {
        return new VjoinServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The messages taken, in order. */
    public synchronized List<JSONObject> getReceived() {
        return new ArrayList<JSONObject>(received);
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1;) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : new String(body.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String answer;
        int status = 200;
        if (path.endsWith("/messageForAll") && "POST".equals(exchange.getRequestMethod())) {
            answer = take(form.get("messageJson"));
        } else if (path.endsWith("/received")) {
            answer = new JSONArray(getReceived()).toString();
        } else {
            status = 404;
            answer = "{\"code\":404}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized String take(String messageJson) {
        JSONArray messages;
        try {
            messages = new JSONArray(messageJson == null ? "" : messageJson);
        } catch (JSONException e) {
            return new JSONObject().put("code", 1).put("message", "messageJson is not a list of messages").toString();
        }
        List<JSONObject> taken = new ArrayList<JSONObject>();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            if (message.optString("R").isEmpty() || message.optString("C").isEmpty()) {
                return new JSONObject().put("code", 1).put("message", "message " + i + " has no receiver or no content").toString();
            }
            taken.add(message);
        }
        for (JSONObject message : taken) {
            received.add(message);
            System.out.println("to " + message.optString("R") + " from " + message.optString("S") + ": " + message.optString("C")
                    + (message.optString("U").isEmpty() ? "" : " (" + message.optString("U") + ")"));
        }
        return new JSONObject().put("code", 0).put("count", taken.size()).toString();
    }
}

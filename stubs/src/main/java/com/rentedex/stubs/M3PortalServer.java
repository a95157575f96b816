// Stand-in for the M3 mobile server (/mobile_portal) that 011_rentedex's M3 settings call: a small HTTP server on
// this machine. Its server check answers code 200 with the address it was reached at. As the push server it takes the
// batches of messages posted to /api/pns/message/send/batch[/version] (a JSON array, each message to one device),
// keeps them, and answers the count it took per push channel; a body that is no array of messages answers 400. Its system
// check (/api/m3/core/sysCheck/m3SystemConfig) answers the M3 version it was started with (the client series "M3 V<version>"
// it supports), whether it has a push service (it holds a push channel) and the credentials of the push channels it
// holds; its push channel check (.../m3AppPushChannel) answers 200 for the address of each channel it holds. Other paths
// answer 404. Started as: M3PortalServer <port> [<version> [<credential>=<value> ...]], each credential named as the
// system check answers it (baiduApiKey, baiduSecreKey, xiaomiSecretKey, xiaomiPackageName, huaweiAppId, huaweiAppKey, ...):
// the channel is the name's first word (baidu, xiaomi, huawei).
package com.rentedex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

public final class M3PortalServer {

    /** The address of each push channel, as the push channel check names it. */
    private static final Map<String, String> CHANNEL_ADDRESSES = new TreeMap<String, String>();
    static {
        CHANNEL_ADDRESSES.put("baidu", "api.tuisong.baidu.com");
        CHANNEL_ADDRESSES.put("huawei", "https://api.push.hicloud.com/pushsend.do");
        CHANNEL_ADDRESSES.put("xiaomi", "https://api.xmpush.xiaomi.com/v3/message/regid");
    }

    private final HttpServer server;
    private final List<JsonNode> pushed = Collections.synchronizedList(new ArrayList<JsonNode>());
    private final String version;
    private final Map<String, String> credentials;

    private M3PortalServer(int port, String version, Map<String, String> credentials) throws IOException {
        this.version = version;
        this.credentials = credentials;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/mobile_portal/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> credentials = new LinkedHashMap<String, String>();
        for (int i = 2; i < args.length; i++) {
            credentials.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
        }
        M3PortalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18095, args.length > 1 ? args[1] : null, credentials);
        System.out.println("M3 mobile server stand-in listening on http://localhost:" + s.getPort() + "/mobile_portal, version "
                + s.version + ", push channels " + s.channels());
    }

    /** Starts the server on this port (0: any free one). */
    public static M3PortalServer start(int port) throws IOException {
        return start(port, null, new LinkedHashMap<String, String>());
    }

    /** Starts the server on this port as M3 server of this version (null: none told), holding the push channels of these credentials. */
    public static M3PortalServer start(int port, String version, Map<String, String> credentials) throws IOException {
        return new M3PortalServer(port, version, credentials);
    }

    /** The push channels it holds: the first word of each credential's name. */
    private Set<String> channels() {
        Set<String> channels = new TreeSet<String>();
        for (String name : credentials.keySet()) {
            channels.add(name.replaceAll("[A-Z].*", ""));
        }
        return channels;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The messages the push server took so far, in the order they came. */
    public List<JsonNode> getPushed() {
        synchronized (pushed) {
            return new ArrayList<JsonNode>(pushed);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String answer;
        if (path.equals("/mobile_portal/api/m3/core/server/check")) {
            answer = "{\"code\":200,\"message\":\"success\",\"data\":{\"server\":\""
                    + exchange.getRequestHeaders().getFirst("Host") + "\"}}";
        } else if (path.equals("/mobile_portal/api/m3/core/sysCheck/m3SystemConfig")) {
            Map<String, Object> data = new LinkedHashMap<String, Object>(credentials);
            if (version != null) {
                data.put("m3Version", version);
                data.put("suportClient", "M3 V" + version);
            }
            data.put("hasM3", String.valueOf(!credentials.isEmpty()));
            answer = "{\"code\":200,\"message\":\"success\",\"data\":" + new ObjectMapper().writeValueAsString(data) + "}";
        } else if (path.equals("/mobile_portal/api/m3/core/sysCheck/m3AppPushChannel")) {
            Map<String, String> reached = new TreeMap<String, String>();
            for (String channel : channels()) {
                reached.put(CHANNEL_ADDRESSES.containsKey(channel) ? CHANNEL_ADDRESSES.get(channel) : channel, "200");
            }
            answer = "{\"code\":200,\"message\":\"success\",\"data\":" + new ObjectMapper().writeValueAsString(reached) + "}";
        } else if (path.matches("/mobile_portal/api/pns/message/send/batch(/[\\w.]+)?") && "POST".equals(exchange.getRequestMethod())) {
            JsonNode batch;
            try {
                batch = new ObjectMapper().readTree(exchange.getRequestBody());
            } catch (IOException e) {
                batch = null;
            }
            if (batch == null || !batch.isArray() || batch.size() == 0) {
                status = 400;
                answer = "{\"code\":400,\"message\":\"the batch is no array of messages\"}";
            } else {
                Map<String, Integer> perChannel = new TreeMap<String, Integer>();
                for (JsonNode message : batch) {
                    String channel = message.path("serviceProvider").asText("");
                    perChannel.put(channel, perChannel.getOrDefault(channel, 0) + 1);
                    pushed.add(message);
                }
                System.out.println("push batch of " + batch.size() + " to " + path + ": " + perChannel);
                answer = "{\"code\":200,\"message\":\"success\",\"data\":{\"count\":" + batch.size() + ",\"channels\":"
                        + new ObjectMapper().writeValueAsString(perChannel) + "}}";
            }
        } else {
            status = 404;
            answer = "{\"code\":404,\"message\":\"no such service: " + path + "\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

// Stand-in for the M3 mobile server (/mobile_portal) that 011_rentedex's M3 settings call: a small HTTP server on
// this machine. Its server check answers code 200 with the address it was reached at. As the push server it takes the
// batches of messages posted to /api/pns/message/send/batch[/version] (a JSON array, each message to one device),
// keeps them, and answers the count it took per push channel; a body that is no array of messages answers 400. Other
// paths answer 404.
package com.rentedex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

public final class M3PortalServer {

    private final HttpServer server;
    private final List<JsonNode> pushed = Collections.synchronizedList(new ArrayList<JsonNode>());

    private M3PortalServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/mobile_portal/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        M3PortalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18095);
        System.out.println("M3 mobile server stand-in listening on http://localhost:" + s.getPort() + "/mobile_portal");
    }

    /** Starts the server on this port (0: any free one). */
    public static M3PortalServer start(int port) throws IOException {
        return new M3PortalServer(port);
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

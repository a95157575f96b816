// Stand-in for the M3 mobile server (/mobile_portal) that 011_rentedex's M3 settings call: a small HTTP server on
// this machine. Its server check answers code 200 with the address it was reached at; other paths answer 404.
package com.rentedex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class M3PortalServer {

    private final HttpServer server;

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

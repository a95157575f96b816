// Stand-in for the everybodyWork site's open interface that 030_rentedex's m1 MDajiaManagerImpl calls (setting
// everybodyWork.openApiUrl, a Java system property): a small HTTP server on this machine. A user signed in to the site
// gets an access token (signIn); each user keeps the web cards of the site's page (card). GET
// /invoke/my/webCard?access_token=<token> answers the cards of the token's user as a JSON array of {cardTitle, cardUrl};
// an unknown token gets {"errcode":40001,"errmsg":"invalid access_token"}. Run: java -cp ...
// com.rentedex.stubs.EverybodyWorkServer [port]  (default 18120).
package com.rentedex.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class EverybodyWorkServer {

    private final HttpServer server;
    private final ObjectMapper json = new ObjectMapper();
    /** token -> user */
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    /** user -> cards */
    private final Map<String, List<Map<String, String>>> cards = new ConcurrentHashMap<String, List<Map<String, String>>>();

    private EverybodyWorkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/invoke/my/webCard", this::webCard);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        EverybodyWorkServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18120);
        System.out.println("everybodyWork open interface stand-in listening on http://localhost:" + s.getPort());
    }

    public static EverybodyWorkServer start(int port) throws IOException {
        return new EverybodyWorkServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Signs the user in to the site: answers a new access token of the user. */
    public String signIn(String user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    /** Puts a web card (a title and its address) on the user's page. */
    public void card(String user, String title, String url) {
        Map<String, String> card = new LinkedHashMap<String, String>();
        card.put("cardTitle", title);
        card.put("cardUrl", url);
        cards.computeIfAbsent(user, u -> new ArrayList<Map<String, String>>()).add(card);
    }

    private void webCard(HttpExchange exchange) throws IOException {
        String token = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue[0].equals("access_token") && nameValue.length > 1) {
                token = URLDecoder.decode(nameValue[1], "UTF-8");
            }
        }
        Object answer;
        String user = token == null ? null : tokens.get(token);
        if (user == null) {
            Map<String, Object> error = new LinkedHashMap<String, Object>();
            error.put("errcode", 40001);
            error.put("errmsg", "invalid access_token");
            answer = error;
        } else {
            answer = cards.getOrDefault(user, new ArrayList<Map<String, String>>());
        }
        byte[] bytes = json.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

// Stand-in for the conference-call service that 040_multicall's MultiCallFactory calls (setting multicall.url):
// a small HTTP server on this machine. It checks each request's signature (MD5 of company_id*&*call_time),
// registers companies, switches them on (status 1) and off, and hands out a meeting link to a switched-on company.
// Answers are JSON: code 1 done, code 2 no meeting (company switched off), code 0 refused, with code_msg.
package com.rentedex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.util.DigestUtils;

public final class ConferenceCallServer {

    private final HttpServer server;
    /** company_id -> status (1 on, 0 off) */
    private final Map<String, Integer> companies = new ConcurrentHashMap<String, Integer>();

    private ConferenceCallServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ConferenceCallServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
        System.out.println("conference-call stand-in listening on http://localhost:" + s.getPort() + "/api/agent_api.php");
    }

    /** Starts the server on this port (0: any free one). */
    public static ConferenceCallServer start(int port) throws IOException {
        return new ConferenceCallServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> request = new HashMap<String, String>();
        for (String pair : read(exchange.getRequestBody()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                request.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String answer = answer(request);
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(Map<String, String> request) {
        String companyId = request.get("company_id");
        String signature = DigestUtils.md5DigestAsHex((companyId + "*&*" + request.get("call_time")).getBytes(StandardCharsets.UTF_8));
        if (companyId == null || !signature.equals(request.get("signature"))) {
            return refuse("bad signature");
        }
        String action = String.valueOf(request.get("action"));
        if (action.equals("registerCompany")) {
            if (companies.putIfAbsent(companyId, 1) != null) {
                return refuse("company " + companyId + " is registered already");
            }
            return "{\"code\":1,\"jsh_cid\":\"jsh-" + companyId + "\"}";
        }
        Integer status = companies.get(companyId);
        if (status == null) {
            return refuse("company " + companyId + " is not registered");
        }
        if (action.equals("setCompanyStatus")) {
            companies.put(companyId, "1".equals(request.get("status")) ? 1 : 0);
            return "{\"code\":1}";
        }
        if (action.equals("inMeeting")) {
            if (status == 0) {
                return "{\"code\":2}";
            }
            return "{\"code\":1,\"meeting_url\":\"http://localhost:" + getPort() + "/meeting/" + companyId
                    + "?user_phone=" + request.get("user_phone") + "\"}";
        }
        return refuse("unknown action " + action);
    }

    private static String refuse(String message) {
        return "{\"code\":0,\"code_msg\":\"" + message.replace("\"", "'") + "\"}";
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

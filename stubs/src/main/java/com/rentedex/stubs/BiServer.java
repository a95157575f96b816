// Stand-in for the BI analysis server that 035_biinside's report category (BiInsideCategoryBinding) calls at its
// setting BI-Runtime.server.url: a small HTTP server on this machine. Its REST account and its PC and mobile report
// trees are given at its start, each report as 'pc:<folder id>=<name>/.../<report id>=<name>' (or 'mobile:...'):
// the folders on its path, outermost first (a folder id met again is the same folder), then the report.
//   GET /api/Portal/A8SSO/?ticket=<t>                        sign-on handshake: SSOOK, and the ticket is accepted from then
//                                                            on; SSOFAIL for a blank ticket
//   GET /api/Report/GetDocumentTreeByTicket?ticket=<t>&type=0|1   the PC (0) or mobile (1) tree for an accepted ticket:
//                                                            [{"Id","Name","Reports":[{"Id","Name"}],"Folders":[...]}]; else 401
//   GET /api/Portal/Login?userCode=<u>&passwordMd5=<md5>     {"UserToken":"..."} for its account; else 401
// Anything else is answered 404.
package com.rentedex.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.digest.DigestUtils;

public final class BiServer {

    private final HttpServer server;
    private final String user;
    private final String passwordMd5;
    private final ObjectMapper mapper = new ObjectMapper();
    private final Set<String> tickets = ConcurrentHashMap.newKeySet();
    /** The PC (0) and mobile (1) trees: their top folders. */
    private final List<List<Map<String, Object>>> trees = Arrays.asList(new ArrayList<Map<String, Object>>(), new ArrayList<Map<String, Object>>());

    private BiServer(int port, String user, String password) throws IOException {
        this.user = user;
        this.passwordMd5 = DigestUtils.md5Hex(password);
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Arguments: port, the REST account's user code and password, then the reports. */
    public static void main(String[] args) throws IOException {
        BiServer s = start(Integer.parseInt(args[0]), args[1], args[2], Arrays.copyOfRange(args, 3, args.length));
        System.out.println("BI analysis server stand-in listening on http://localhost:" + s.getPort() + " with "
                + (args.length - 3) + " reports");
    }

    /** Starts the server on this port (0: any free one) with this REST account and these reports. */
    @SuppressWarnings("unchecked")
    public static BiServer start(int port, String user, String password, String... reports) throws IOException {
        BiServer s = new BiServer(port, user, password);
        for (String report : reports) {
            List<Map<String, Object>> folders = s.trees.get(report.startsWith("mobile:") ? 1 : 0);
            String[] path = report.substring(report.indexOf(':') + 1).split("/");
            Map<String, Object> folder = null;
            for (int i = 0; i < path.length - 1; i++) {
                folder = s.child(folders, path[i]);
                folders = (List<Map<String, Object>>) folder.get("Folders");
            }
            ((List<Map<String, Object>>) folder.get("Reports")).add(node(path[path.length - 1]));
        }
        return s;
    }

    /** The folder 'id=name' among these, added when it is not there yet. */
    private Map<String, Object> child(List<Map<String, Object>> folders, String idAndName) {
        Map<String, Object> folder = node(idAndName);
        for (Map<String, Object> f : folders) {
            if (f.get("Id").equals(folder.get("Id"))) {
                return f;
            }
        }
        folder.put("Reports", new ArrayList<Map<String, Object>>());
        folder.put("Folders", new ArrayList<Map<String, Object>>());
        folders.add(folder);
        return folder;
    }

    private static Map<String, Object> node(String idAndName) {
        Map<String, Object> node = new LinkedHashMap<String, Object>();
        node.put("Id", idAndName.substring(0, idAndName.indexOf('=')));
        node.put("Name", idAndName.substring(idAndName.indexOf('=') + 1));
        return node;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = new LinkedHashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            q.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String ticket = q.get("ticket");
        if (path.startsWith("/api/Portal/A8SSO")) {
            if (ticket == null || ticket.trim().isEmpty()) {
                answer(exchange, 200, "text/plain", "SSOFAIL");
            } else {
                tickets.add(ticket);
                answer(exchange, 200, "text/plain", "SSOOK");
            }
        } else if (path.equals("/api/Report/GetDocumentTreeByTicket")) {
            if (ticket == null || !tickets.contains(ticket)) {
                answer(exchange, 401, "text/plain", "ticket not accepted");
            } else {
                answer(exchange, 200, "application/json", mapper.writeValueAsString(trees.get(Integer.parseInt(q.get("type")))));
            }
        } else if (path.equals("/api/Portal/Login")) {
            if (user.equals(q.get("userCode")) && passwordMd5.equalsIgnoreCase(String.valueOf(q.get("passwordMd5")))) {
                answer(exchange, 200, "application/json", mapper.writeValueAsString(Collections.singletonMap("UserToken", UUID.randomUUID().toString())));
            } else {
                answer(exchange, 401, "text/plain", "unknown account");
            }
        } else {
            answer(exchange, 404, "text/plain", "");
        }
    }

    private static void answer(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}

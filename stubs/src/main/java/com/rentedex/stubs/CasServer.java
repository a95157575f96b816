// Stand-in for the CAS sign-on server that the integration platform (001_rentedex) signs members in with through its
// REST ticket interface (CasServiceManager): a small HTTP server on this machine, its address the CAS setting
// cas_switch/cas_server_url (http://localhost:<port>/cas/). Its accounts (login name and password) are given at its start.
//   POST /cas/v1/tickets username, password     201 and a form whose action is .../v1/tickets/<TGT>, a new ticket-granting
//                                                ticket of that account; 401 for a wrong name or password
//   POST /cas/v1/tickets/<TGT> service          200 and a new service ticket (ST-...) as the body, for a TGT it gave;
//                                                404 for another one
// Anything else is answered 404.
package com.rentedex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.IOUtils;

public final class CasServer {

    private static final String TICKETS = "/cas/v1/tickets";

    private final HttpServer server;
    /** login name -> password */
    private final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
    /** TGT -> the login name it was given to */
    private final Map<String, String> grants = new ConcurrentHashMap<String, String>();
    private final AtomicInteger count = new AtomicInteger();

    private CasServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext(TICKETS, this::serve);
        server.start();
    }

    /** Arguments: port, then the accounts as loginName=password. */
    public static void main(String[] args) throws IOException {
        CasServer s = start(Integer.parseInt(args[0]));
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            s.getAccounts().put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        System.out.println("CAS stand-in listening on http://localhost:" + s.getPort() + "/cas/ with " + s.getAccounts().size() + " accounts");
    }

    /** Starts the server on this port (0: any free one), without accounts. */
    public static CasServer start(int port) throws IOException {
        return new CasServer(port);
    }

    /** Its accounts: login name -> password. */
    public Map<String, String> getAccounts() {
        return accounts;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 404, "");
            return;
        }
        Map<String, String> form = form(exchange);
        if (TICKETS.equals(path)) {
            String name = form.get("username");
            if (name == null || !String.valueOf(form.get("password")).equals(accounts.get(name))) {
                answer(exchange, 401, "error.authentication.credentials.bad");
                return;
            }
            String tgt = "TGT-" + count.incrementAndGet() + "-" + UUID.randomUUID().toString().replace("-", "");
            grants.put(tgt, name);
            String action = "http://" + exchange.getRequestHeaders().getFirst("Host") + TICKETS + "/" + tgt;
            answer(exchange, 201, "<!DOCTYPE HTML PUBLIC \"-//IETF//DTD HTML 2.0//EN\"><html><head><title>201 Created</title></head><body>"
                    + "<h1>TGT Created</h1><form action=\"" + action + "\" method=\"POST\">Service:<input type=\"text\" name=\"service\" value=\"\">"
                    + "<br><input type=\"submit\" value=\"Submit\"></form></body></html>");
        } else if (path.startsWith(TICKETS + "/") && grants.containsKey(path.substring(TICKETS.length() + 1))) {
            answer(exchange, 200, "ST-" + count.incrementAndGet() + "-" + UUID.randomUUID().toString().replace("-", ""));
        } else {
            answer(exchange, 404, "");
        }
    }

    /** The form parameters of the request's body. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (status == 201 ? "text/html" : "text/plain") + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}

// Stand-in for the platform's own web services (SOAP at /rentedex/services/...) that 010_rentedex's DEE reader WSRead
// calls at the address its flow names: authorityService's authenticate answers a token for a user name with the
// services' password (setting webservice.password of the platform), else -1; any other service's exportFlow2(token,
// flowId) answers the data of that flow, as the platform exports it, for a token it gave, else a fault. The flows'
// data are given as arguments flowId=xml (or by flow()). Run: java -cp ... com.rentedex.stubs.PlatformServicesServer
// port password [flowId=xml ...].
package com.rentedex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public final class PlatformServicesServer {

    private final HttpServer server;
    private final String password;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** the exported data of each flow, by its id */
    private final Map<String, String> flows = new ConcurrentHashMap<String, String>();

    private PlatformServicesServer(int port, String password) throws IOException {
        this.password = password;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/rentedex/services/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        PlatformServicesServer s = start(Integer.parseInt(args[0]), args[1]);
        for (int i = 2; i < args.length; i++) {
            s.flow(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
        }
        System.out.println("platform web services stand-in listening on http://localhost:" + s.getPort());
    }

    /** Starts the services on this port (0: any free one) with this password. */
    public static PlatformServicesServer start(int port, String password) throws IOException {
        return new PlatformServicesServer(port, password);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Holds the exported data (XML) of the flow of this id. */
    public void flow(String flowId, String xml) {
        flows.put(flowId, xml);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        String answer;
        if (exchange.getRequestURI().getPath().endsWith("/authorityService")) {
            boolean known = StringUtils.isNotBlank(tag(body, "userName")) && password.equals(tag(body, "password"));
            String token = known ? UUID.randomUUID().toString() : "-1";
            if (known) {
                tokens.add(token);
            }
            answer = "<ns:authenticateResponse xmlns:ns=\"http://impl.services.v3x.rentedex.com\" xmlns:ax21=\"http://services.v3x.rentedex.com/xsd\">"
                    + "<ns:return><ax21:id>" + token + "</ax21:id></ns:return></ns:authenticateResponse>";
        } else if (!tokens.contains(tag(body, "token"))) {
            answer = fault("no valid token");
        } else if (!flows.containsKey(tag(body, "flowId"))) {
            answer = fault("no flow " + tag(body, "flowId"));
        } else {
            answer = "<ns:exportFlow2Response xmlns:ns=\"http://impl.services.v3x.rentedex.com\"><ns:return>"
                    + StringEscapeUtils.escapeXml(flows.get(tag(body, "flowId"))) + "</ns:return></ns:exportFlow2Response>";
        }
        byte[] bytes = ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>" + answer
                + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String fault(String why) {
        return "<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>" + StringEscapeUtils.escapeXml(why) + "</faultstring></soapenv:Fault>";
    }

    /** The text of the request's element of this name, "" where none. */
    private static String tag(String body, String name) {
        return StringEscapeUtils.unescapeXml(StringUtils.defaultString(StringUtils.substringBetween(body, "<" + name + ">", "</" + name + ">")));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}

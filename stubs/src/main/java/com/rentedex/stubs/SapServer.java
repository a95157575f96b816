// Stand-in for the SAP system that 010_rentedex's organisation sync (OrgSyncSAPDataSource, SapApiImpl) and 001's SAP
// interfaces (SapJcoProcessor) call through JCo: a small HTTP server on this machine that the JCo stand-in
// (com.sap.conn.jco.SapSystem) asks, at port 3300 + the destination's system number (the setting jco.portbase moves the
// 3300). It holds one client, its users (user=password) and two function modules: the organisation function (its name
// as the setting plugin_orgsync.orgsync.jco.sapmethedname gives it) and BAPI_TRANSACTION_COMMIT.
//   GET  /rfc/                  sign-in (Authorization: Basic user:password, header sap-client): 200, else 401 and why
//   GET  /rfc/<function>        200 for a function it holds, 404 for another
//   POST /rfc/<function>        a call: <function><INPUT>import fields</INPUT><TABLES>tables</TABLES></function>; answers
//                               <function><OUTPUT>export fields</OUTPUT><TABLES>tables</TABLES></function>: the organisation
//                               function its tables (ET_O units, ET_D departments, ET_C levels, ET_S posts, ET_P persons,
//                               ET_U users, ET_PJ persons' posts), every row with all its fields, whatever IM_TYPE (A all,
//                               B changes since IM_DATE IM_TIME: the data file holds no change dates, so all); the commit
//                               nothing
// Its tables come from a data file: a line "TABLE: FIELD|FIELD|..." begins a table, each line after it is a row
// "value|value|..."; # begins a comment.
package com.rentedex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public final class SapServer {

    private static final String COMMIT = "BAPI_TRANSACTION_COMMIT";

    private final HttpServer server;
    private final String client;
    private final String function;
    /** user -> password */
    private final Map<String, String> users = new ConcurrentHashMap<String, String>();
    /** table -> its field names, then its rows */
    private final Map<String, List<String[]>> tables = new LinkedHashMap<String, List<String[]>>();

    private SapServer(int port, String client, String function, InputStream data) throws IOException {
        this.client = client;
        this.function = function;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(data, StandardCharsets.UTF_8))) {
            List<String[]> table = null;
            for (String line; (line = in.readLine()) != null;) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).matches("[A-Z_0-9]+")) {
                    table = new ArrayList<String[]>();
                    table.add(line.substring(colon + 1).trim().split("\\|", -1));
                    tables.put(line.substring(0, colon), table);
                } else {
                    table.add(line.split("\\|", -1));
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/rfc/", this::serve);
        server.start();
    }

    /** Arguments: port, client, the organisation function's name, the data file, then the users as user=password. */
    public static void main(String[] args) throws IOException {
        SapServer s = start(Integer.parseInt(args[0]), args[1], args[2], new java.io.FileInputStream(args[3]));
        for (int i = 4; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            s.getUsers().put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        StringBuilder held = new StringBuilder();
        for (Map.Entry<String, List<String[]>> table : s.tables.entrySet()) {
            held.append(' ').append(table.getKey()).append(' ').append(table.getValue().size() - 1);
        }
        System.out.println("SAP stand-in listening on localhost:" + s.getPort() + ", client " + args[1] + ", " + s.getUsers().size()
                + " users, functions " + args[2] + " (tables" + held + ") and " + COMMIT);
    }

    /** Starts the server on this port (0: any free one), without users, with the tables of the data. */
    public static SapServer start(int port, String client, String function, InputStream data) throws IOException {
        return new SapServer(port, client, function, data);
    }

    /** Its users: user -> password. */
    public Map<String, String> getUsers() {
        return users;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/rfc/".length());
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String login = auth == null || !auth.startsWith("Basic ") ? ":"
                : new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        String user = login.substring(0, Math.max(login.indexOf(':'), 0));
        if (!client.equals(exchange.getRequestHeaders().getFirst("sap-client"))) {
            answer(exchange, 401, "Client " + exchange.getRequestHeaders().getFirst("sap-client") + " is not available in this system");
        } else if (!users.containsKey(user) || !users.get(user).equals(login.substring(login.indexOf(':') + 1))) {
            answer(exchange, 401, "Name or password is incorrect (repeat logon)");
        } else if (name.isEmpty()) {
            answer(exchange, 200, "");
        } else if (!name.equals(function) && !name.equals(COMMIT)) {
            answer(exchange, 404, "Function module \"" + name + "\" not found");
        } else if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 200, "");
        } else {
            try {
                DocumentHelper.parseText(IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8));
            } catch (DocumentException e) {
                answer(exchange, 500, "call not readable: " + e.getMessage());
                return;
            }
            Document result = DocumentHelper.createDocument();
            Element root = result.addElement(name);
            root.addElement("OUTPUT");
            Element answered = root.addElement("TABLES");
            if (!name.equals(COMMIT)) {
                for (Map.Entry<String, List<String[]>> table : tables.entrySet()) {
                    Element rows = answered.addElement(table.getKey());
                    String[] fields = table.getValue().get(0);
                    for (String[] row : table.getValue().subList(1, table.getValue().size())) {
                        Element item = rows.addElement("item");
                        for (int i = 0; i < fields.length; i++) {
                            item.addElement(fields[i]).setText(i < row.length ? row[i] : "");
                        }
                    }
                }
            }
            answer(exchange, 200, result.asXML());
        }
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (text.startsWith("<?xml") ? "text/xml" : "text/plain") + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}

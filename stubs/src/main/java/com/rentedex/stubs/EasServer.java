// Stand-in for the EAS ERP's web services that 010_rentedex's EAS voucher definition calls (through the EAS client
// stand-in), a small HTTP server on this machine; the account's address in the voucher plug-in points at it:
// - /ormrpc/services/EASLogin: a login of an EAS user (given as arguments code=password) into a data centre; answers a
//   session;
// - /ormrpc/services/WSGLWebServiceFacade: the voucher import of a session: the lines of each voucher (company, period,
//   number) are entered where every line names an account and the debits equal the credits; one result record a
//   voucher: status||company||period||voucher type||message||voucher number (status 0000: entered).
package com.rentedex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class EasServer {

    private final HttpServer server;
    private final Map<String, String> users = new ConcurrentHashMap<String, String>();
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    private final Map<String, Integer> entered = new ConcurrentHashMap<String, Integer>();

    private EasServer(int port, String... userArgs) throws IOException {
        for (String user : userArgs) {
            users.put(user.substring(0, user.indexOf('=')), user.substring(user.indexOf('=') + 1));
        }
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        String[] rest = new String[Math.max(0, args.length - 1)];
        System.arraycopy(args, Math.min(1, args.length), rest, 0, rest.length);
        EasServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18112, rest);
        System.out.println("EAS web services stand-in listening on http://localhost:" + s.getPort());
    }

    /** Starts the server on this port (0: any free one) with these users (code=password). */
    public static EasServer start(int port, String... users) throws IOException {
        return new EasServer(port, users);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            Element request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(IOUtils.toByteArray(exchange.getRequestBody()))).getDocumentElement();
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/EASLogin")) {
                answer = login(request);
            } else if (path.endsWith("/WSGLWebServiceFacade")) {
                answer = importVoucher(exchange.getRequestHeaders().getFirst("SessionId"), request);
            } else {
                answer = "<fault>no service " + StringEscapeUtils.escapeXml(path) + "</fault>";
            }
        } catch (Exception e) {
            answer = "<fault>" + StringEscapeUtils.escapeXml(String.valueOf(e.getMessage())) + "</fault>";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String login(Element login) {
        String password = users.get(login.getAttribute("userName"));
        if (password == null || !password.equals(login.getAttribute("password"))) {
            return "<fault>user " + StringEscapeUtils.escapeXml(login.getAttribute("userName")) + " or its password is wrong</fault>";
        }
        if (login.getAttribute("dcName").isEmpty()) {
            return "<fault>no data centre named</fault>";
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, login.getAttribute("userName"));
        return "<sessionId>" + session + "</sessionId>";
    }

    private String importVoucher(String session, Element request) {
        if (session == null || !sessions.containsKey(session)) {
            return "<fault>not logged in</fault>";
        }
        Map<String, List<Element>> vouchers = new LinkedHashMap<String, List<Element>>();
        NodeList lines = request.getElementsByTagName("line");
        for (int i = 0; i < lines.getLength(); i++) {
            Element line = (Element) lines.item(i);
            String key = text(line, "companyNumber") + "||" + text(line, "periodYear") + "-" + text(line, "periodNumber") + "||"
                    + text(line, "voucherType") + "||" + text(line, "voucherNumber");
            vouchers.computeIfAbsent(key, k -> new ArrayList<Element>()).add(line);
        }
        StringBuilder answer = new StringBuilder("<importVoucherReturn>");
        for (Map.Entry<String, List<Element>> voucher : vouchers.entrySet()) {
            String[] head = voucher.getKey().split("\\|\\|");
            String result = check(voucher.getValue());
            if (result == null) {
                String number = head[0] + "-" + head[1] + "-" + entered.merge(head[0] + head[1], 1, Integer::sum);
                result = "0000||" + head[0] + "||" + head[1] + "||" + head[2] + "||imported||" + number;
            }
            answer.append("<return>").append(StringEscapeUtils.escapeXml(result)).append("</return>");
        }
        return answer.append("</importVoucherReturn>").toString();
    }

    /** Why the voucher's lines can't be entered, null where they can. */
    private static String check(List<Element> lines) {
        BigDecimal debit = BigDecimal.ZERO;
        BigDecimal credit = BigDecimal.ZERO;
        for (Element line : lines) {
            String head = text(line, "companyNumber") + "||" + text(line, "periodYear") + "-" + text(line, "periodNumber") + "||"
                    + text(line, "voucherType") + "||";
            if (text(line, "accountNumber").isEmpty()) {
                return "0101||" + head + "line " + text(line, "entrySeq") + " names no account";
            }
            if ("1".equals(text(line, "entryDC"))) {
                debit = debit.add(new BigDecimal(text(line, "debitAmount")));
            } else {
                credit = credit.add(new BigDecimal(text(line, "creditAmount")));
            }
        }
        if (debit.compareTo(credit) != 0) {
            Element first = lines.get(0);
            return "0102||" + text(first, "companyNumber") + "||" + text(first, "periodYear") + "-" + text(first, "periodNumber") + "||"
                    + text(first, "voucherType") + "||debit " + debit.stripTrailingZeros().toPlainString() + " differs from credit "
                    + credit.stripTrailingZeros().toPlainString();
        }
        return null;
    }

    private static String text(Element line, String name) {
        NodeList found = line.getElementsByTagName(name);
        return found.getLength() == 0 ? "" : found.item(0).getTextContent();
    }
}

// Stand-in for the U8 ERP's web services that 044_apps calls, a small HTTP server on this machine (settings
// u8.message.service.url, u8.server.url.prefix, u8business.webService.url.prefix, and the web address of a U8 server):
// - /U8Application/OAPostMessageService.asmx: the message centre (SOAP PostMessage): it checks the operator of the
//   logininfo and the receiver of the header, keeps the message for the receiver and answers an empty result, else the
//   error; GET /U8Application/messages?receiver=x lists what a receiver was sent;
// - /user/services/ReadBusinessService: the operators (Axis RPC findUser, checkPassword);
// - /U8SL/Services/LoginService.svc/Login: the sign-in of U8's web reports (JSON), answering a token for an operator, and
//   their pages /u8sl/...;
// - /EFU8WebService/U8WebService.asmx/U8WebServiceDI: the data import (form field context, an ufinterface document):
//   roottag login checks an operator; any other roottag enters a voucher and answers its number (roottag-0001 ...),
//   refusing one without a header; a general-ledger voucher (roottag voucher) is entered where its debits equal its
//   credits and answers its u8voucher_id; GET /EFU8WebService/vouchers counts the vouchers entered of each roottag.
// The operators are given as arguments code=password:name.
package com.rentedex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class U8Server {

    private final HttpServer server;
    /** operator code -> {password, name} */
    private final Map<String, String[]> operators = new ConcurrentHashMap<String, String[]>();
    /** receiver -> subjects of the messages sent to them */
    private final Map<String, List<String>> messages = new ConcurrentHashMap<String, List<String>>();
    /** roottag -> vouchers entered */
    private final Map<String, Integer> vouchers = new ConcurrentHashMap<String, Integer>();

    private U8Server(int port, String... operatorArgs) throws IOException {
        for (String arg : operatorArgs) {
            String code = arg.substring(0, arg.indexOf('='));
            String rest = arg.substring(arg.indexOf('=') + 1);
            int colon = rest.indexOf(':');
            operators.put(code, colon < 0 ? new String[] {rest, code} : new String[] {rest.substring(0, colon), rest.substring(colon + 1)});
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        String[] rest = new String[Math.max(0, args.length - 1)];
        System.arraycopy(args, Math.min(1, args.length), rest, 0, rest.length);
        U8Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18102, rest);
        System.out.println("U8 web services stand-in listening on http://localhost:" + s.getPort());
    }

    /** Starts the server on this port (0: any free one) with these operators (code=password:name). */
    public static U8Server start(int port, String... operators) throws IOException {
        return new U8Server(port, operators);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        String answer;
        String type = "text/xml; charset=utf-8";
        try {
            if (path.endsWith("/OAPostMessageService.asmx")) {
                answer = soap("PostMessageResponse xmlns=\"http://tempuri.org/\"", "PostMessageResult", postMessage(parse(body)));
            } else if (path.endsWith("/U8Application/messages")) {
                String query = exchange.getRequestURI().getRawQuery();
                String receiver = query == null ? "" : URLDecoder.decode(query.replaceFirst("^receiver=", ""), "UTF-8");
                List<String> sent = messages.get(receiver);
                answer = String.valueOf(sent == null ? new ArrayList<String>() : sent);
                type = "text/plain; charset=utf-8";
            } else if (path.startsWith("/u8sl/")) {
                answer = "<html><body>U8 web reports</body></html>";
                type = "text/html; charset=utf-8";
            } else if (path.endsWith("/EFU8WebService/vouchers")) {
                answer = String.valueOf(new java.util.TreeMap<String, Integer>(vouchers));
                type = "text/plain; charset=utf-8";
            } else if (path.endsWith("/ReadBusinessService")) {
                answer = readBusiness(parse(body));
            } else if (path.endsWith("/LoginService.svc/Login")) {
                answer = reportLogin(body);
                type = "application/json; charset=utf-8";
            } else if (path.endsWith("/U8WebServiceDI")) {
                String context = "";
                for (String pair : body.split("&")) {
                    if (pair.startsWith("context=")) {
                        context = URLDecoder.decode(pair.substring(8), "UTF-8");
                    }
                }
                answer = dataImport(parse(context));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (Exception e) {
            answer = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
                    + "<faultcode>soap:Client</faultcode><faultstring>" + StringEscapeUtils.escapeXml(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The message centre: "" when the message was taken, else why not. */
    private String postMessage(Document request) throws Exception {
        Document login = parse(text(request, "logininfo"));
        String error = checkOperator(text(login, "userid"), text(login, "pass"));
        if (error != null) {
            return error;
        }
        Document header = parse(text(request, "header"));
        // the receiver in the channel it is assigned to: Portal (the portal's message centre) or IM (instant messages)
        NodeList assigned = header.getElementsByTagNameNS("*", "Assigned");
        Element channel = assigned.getLength() == 0 ? null : firstElement(assigned.item(0));
        String receiver = channel == null ? "" : channel.getTextContent().trim();
        if (receiver.isEmpty()) {
            return "no receiver";
        }
        Document message = parse(text(request, "message"));
        String content = text(message, "Content").isEmpty() ? message.getDocumentElement().getTextContent().trim() : text(message, "Content");
        messages.computeIfAbsent(receiver, r -> new ArrayList<String>())
                .add(channel.getLocalName() + ": " + text(header, "Subject") + " | " + content);
        return "";
    }

    /** The operators' service (Axis RPC, SOAP encoding). */
    private String readBusiness(Document request) {
        Element operation = firstElement(request.getElementsByTagNameNS("*", "Body").item(0));
        List<String> args = new ArrayList<String>();
        for (org.w3c.dom.Node n = operation.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                args.add(n.getTextContent());
            }
        }
        String name = operation.getLocalName();
        String value;
        if ("checkPassword".equals(name)) {
            value = "<checkPasswordReturn xsi:type=\"xsd:int\">" + (checkOperator(args.get(1), args.get(2)) == null ? 0 : 1)
                    + "</checkPasswordReturn>";
        } else if ("findUser".equals(name)) {
            String[] op = operators.get(args.get(1));
            if (op == null) {
                value = "<findUserReturn xsi:nil=\"true\"/>";
            } else {
                StringBuilder items = new StringBuilder();
                for (String item : new String[] {"U" + args.get(1), args.get(1), op[1], args.get(0)}) {
                    items.append("<item xsi:type=\"xsd:string\">").append(StringEscapeUtils.escapeXml(item)).append("</item>");
                }
                value = "<findUserReturn xsi:type=\"soapenc:Array\" soapenc:arrayType=\"xsd:string[4]\">" + items + "</findUserReturn>";
            }
        } else {
            throw new IllegalArgumentException("no operation " + name);
        }
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                + "<soapenv:Body><ns1:" + name + "Response soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:ns1=\"urn:u8\">"
                + value + "</ns1:" + name + "Response></soapenv:Body></soapenv:Envelope>";
    }

    /** The web reports' sign-in: a token for a known operator. */
    private String reportLogin(String json) {
        String user = field(json, "UserId");
        String error = checkOperator(user, field(json, "Password"));
        if (error != null) {
            return "{\"Success\":false,\"Message\":\"" + error + "\"}";
        }
        String token = "<ufsoft><user>" + user + "</user><datasource>" + field(json, "DataSource") + "</datasource><date>"
                + field(json, "OperDate") + "</date></ufsoft>";
        return "{\"Success\":true,\"Token\":\"" + token.replace("/", "\\/") + "\"}";
    }

    /** The data import: a login check, or a voucher entered. */
    private String dataImport(Document context) {
        Element root = context.getDocumentElement();
        String rootTag = root.getAttribute("roottag");
        String item;
        if ("login".equals(rootTag)) {
            Element login = (Element) root.getElementsByTagName("login").item(0);
            String error = login == null ? "no login" : checkOperator(login.getAttribute("user"), login.getAttribute("password"));
            item = error == null ? "<item succeed=\"0\" dsc=\"ok\"/>" : "<item succeed=\"1\" dsc=\"" + StringEscapeUtils.escapeXml(error) + "\"/>";
        } else if (root.getElementsByTagName("header").getLength() == 0 && root.getElementsByTagName("voucher_head").getLength() == 0
                || root.getElementsByTagName("entry").getLength() == 0) {
            item = "<item succeed=\"1\" dsc=\"voucher " + StringEscapeUtils.escapeXml(rootTag) + " has no header\"/>";
        } else if ("voucher".equals(rootTag)) {
            String unbalanced = unbalanced(root);
            if (unbalanced != null) {
                item = "<item succeed=\"1\" dsc=\"" + StringEscapeUtils.escapeXml(unbalanced) + "\"/>";
            } else {
                int number = vouchers.merge(rootTag, 1, Integer::sum);
                item = "<item succeed=\"0\" u8voucher_id=\"" + number + "\" dsc=\"entered\"/>";
            }
        } else {
            int number = vouchers.merge(rootTag, 1, Integer::sum);
            item = "<item succeed=\"0\" key=\"" + StringEscapeUtils.escapeXml(rootTag) + String.format("-%04d", number) + "\" dsc=\"entered by "
                    + StringEscapeUtils.escapeXml(root.getAttribute("operator")) + "\"/>";
        }
        return "<ufinterface roottag=\"" + StringEscapeUtils.escapeXml(rootTag) + "\">" + item + "</ufinterface>";
    }

    /** A general-ledger voucher's debit and credit totals (natural_debit_currency, natural_credit_currency of its entries):
     *  null when they are equal, else why not. */
    private static String unbalanced(Element root) {
        java.math.BigDecimal debit = java.math.BigDecimal.ZERO;
        java.math.BigDecimal credit = java.math.BigDecimal.ZERO;
        NodeList entries = root.getElementsByTagName("entry");
        for (int i = 0; i < entries.getLength(); i++) {
            Element entry = (Element) entries.item(i);
            debit = debit.add(amount(entry, "natural_debit_currency"));
            credit = credit.add(amount(entry, "natural_credit_currency"));
        }
        return debit.compareTo(credit) == 0 ? null : "debit " + debit.stripTrailingZeros().toPlainString() + " differs from credit "
                + credit.stripTrailingZeros().toPlainString();
    }

    private static java.math.BigDecimal amount(Element entry, String tag) {
        NodeList list = entry.getElementsByTagName(tag);
        String text = list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
        return text.isEmpty() ? java.math.BigDecimal.ZERO : new java.math.BigDecimal(text);
    }

    private String checkOperator(String code, String password) {
        String[] op = operators.get(code);
        if (op == null) {
            return "unknown operator " + code;
        }
        return op[0].equals(password) ? null : "wrong password for operator " + code;
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\\"", "\"").replace("\\\\", "\\") : "";
    }

    private static String soap(String response, String result, String value) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
                + response + "><" + result + ">" + StringEscapeUtils.escapeXml(value) + "</" + result + "></"
                + response.substring(0, response.indexOf(' ')) + "></soap:Body></soap:Envelope>";
    }

    private static Document parse(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.trim().getBytes(StandardCharsets.UTF_8)));
    }

    /** The text of the first element of this local name, "" if none. */
    private static String text(Document doc, String localName) {
        NodeList found = doc.getElementsByTagNameNS("*", localName);
        return found.getLength() == 0 ? "" : found.item(0).getTextContent().trim();
    }

    private static Element firstElement(org.w3c.dom.Node parent) {
        for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("empty body");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0;) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}

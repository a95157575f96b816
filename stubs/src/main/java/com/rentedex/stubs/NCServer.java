// Stand-in for the NC ERP's query web service that 010_rentedex calls (settings plugin_ntp.nc.server.url.prefix, or the
// address of an NC account set), a small HTTP server on this machine:
// - /uapws/service/nc.itf.rentedex.querybusi.IqueryBusiness (Axis RPC, SOAP encoding): findUser(account set, user code)
//   answers the user {id, code, name, account set} or nil for an unknown one; checkPassword(user code, password, tag)
//   answers 1 for the user's password, else 0.
// - /service/XChangeServlet: the data exchange that the NC voucher definitions post vouchers to: a voucher whose debits
//   equal its credits is entered and its id answered (successful Y, content), else successful N and why.
// The users are given as arguments code=password:name.
package com.rentedex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class NCServer {

    private final HttpServer server;
    /** user code -> {password, name} */
    private final Map<String, String[]> users = new ConcurrentHashMap<String, String[]>();

    private NCServer(int port, String... userArgs) throws IOException {
        for (String arg : userArgs) {
            String code = arg.substring(0, arg.indexOf('='));
            String rest = arg.substring(arg.indexOf('=') + 1);
            int colon = rest.indexOf(':');
            users.put(code, colon < 0 ? new String[] {rest, code} : new String[] {rest.substring(0, colon), rest.substring(colon + 1)});
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/uapws/service/nc.itf.rentedex.querybusi.IqueryBusiness", this::handle);
        server.createContext("/service/XChangeServlet", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        String[] rest = new String[Math.max(0, args.length - 1)];
        System.arraycopy(args, Math.min(1, args.length), rest, 0, rest.length);
        NCServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18097, rest);
        System.out.println("NC query service stand-in listening on http://localhost:" + s.getPort());
    }

    /** Starts the server on this port (0: any free one) with these users (code=password:name). */
    public static NCServer start(int port, String... users) throws IOException {
        return new NCServer(port, users);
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
            answer = exchange.getRequestURI().getPath().endsWith("/service/XChangeServlet") ? exchange(read(exchange.getRequestBody()))
                    : query(read(exchange.getRequestBody()));
        } catch (Exception e) {
            answer = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body><soapenv:Fault>"
                    + "<faultcode>soapenv:Client</faultcode><faultstring>" + StringEscapeUtils.escapeXml(String.valueOf(e.getMessage()))
                    + "</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private final Map<String, Integer> vouchers = new ConcurrentHashMap<String, Integer>();

    /** The data exchange: a voucher is entered where its entries' debits equal their credits; answers its id (company
     *  and number), else why not. */
    private String exchange(String body) throws Exception {
        Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
        // NC 5 entries (entry: natural_debit_currency, natural_credit_currency), NC 6 ones (item: localdebitamount,
        // localcreditamount)
        boolean nc6 = request.getElementsByTagName("entry").getLength() == 0;
        org.w3c.dom.NodeList entries = request.getElementsByTagName(nc6 ? "item" : "entry");
        java.math.BigDecimal debit = java.math.BigDecimal.ZERO;
        java.math.BigDecimal credit = java.math.BigDecimal.ZERO;
        for (int i = 0; i < entries.getLength(); i++) {
            debit = debit.add(amount((Element) entries.item(i), nc6 ? "localdebitamount" : "natural_debit_currency"));
            credit = credit.add(amount((Element) entries.item(i), nc6 ? "localcreditamount" : "natural_credit_currency"));
        }
        String why = request.getElementsByTagName("voucher_head").getLength() == 0 || entries.getLength() == 0 ? "no voucher head or entries"
                : debit.compareTo(credit) != 0 ? "debit " + debit.stripTrailingZeros().toPlainString() + " differs from credit "
                        + credit.stripTrailingZeros().toPlainString() : null;
        if (why != null) {
            return "<ufinterface successful=\"N\"><sendresult><resultcode>-1</resultcode><resultdescription>" + StringEscapeUtils.escapeXml(why)
                    + "</resultdescription></sendresult></ufinterface>";
        }
        String company = request.getElementsByTagName("company").getLength() > 0 ? request.getElementsByTagName("company").item(0).getTextContent()
                : request.getDocumentElement().getAttribute("orgcode");
        int number = vouchers.merge(company, 1, Integer::sum);
        return "<ufinterface successful=\"Y\"><sendresult><resultcode>1</resultcode><resultdescription>ok</resultdescription><content>"
                + StringEscapeUtils.escapeXml(company) + String.format("-%04d", number) + "</content></sendresult></ufinterface>";
    }

    private static java.math.BigDecimal amount(Element entry, String tag) {
        org.w3c.dom.NodeList list = entry.getElementsByTagName(tag);
        String text = list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
        return text.isEmpty() ? java.math.BigDecimal.ZERO : new java.math.BigDecimal(text);
    }

    private String query(String body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document request = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
        Element operation = firstElement(request.getElementsByTagNameNS("*", "Body").item(0));
        List<String> args = new ArrayList<String>();
        for (Node n = operation.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                args.add(n.getTextContent());
            }
        }
        String name = operation.getLocalName();
        String value;
        if ("checkPassword".equals(name)) {
            String[] user = users.get(args.get(0));
            value = "<checkPasswordReturn xsi:type=\"xsd:int\">" + (user != null && user[0].equals(args.get(1)) ? 1 : 0) + "</checkPasswordReturn>";
        } else if ("findUser".equals(name)) {
            String[] user = users.get(args.get(1));
            if (user == null) {
                value = "<findUserReturn xsi:nil=\"true\"/>";
            } else {
                StringBuilder items = new StringBuilder();
                for (String item : new String[] {"U" + args.get(1), args.get(1), user[1], args.get(0)}) {
                    items.append("<item xsi:type=\"xsd:string\">").append(StringEscapeUtils.escapeXml(item)).append("</item>");
                }
                value = "<findUserReturn xsi:type=\"soapenc:Array\" soapenc:arrayType=\"xsd:string[4]\">" + items + "</findUserReturn>";
            }
        } else {
            throw new IllegalArgumentException("no operation " + name);
        }
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                + "<soapenv:Body><ns1:" + name + "Response soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\""
                + " xmlns:ns1=\"http://querybusi.rentedex.itf.nc/IqueryBusiness\">" + value + "</ns1:" + name
                + "Response></soapenv:Body></soapenv:Envelope>";
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("no operation in the request");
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

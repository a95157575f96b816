// Stand-in for the NC ERP's query web service that 010_rentedex calls (settings plugin_ntp.nc.server.url.prefix, or the
// address of an NC account set), a small HTTP server on this machine:
// - /uapws/service/nc.itf.rentedex.querybusi.IqueryBusiness (Axis RPC, SOAP encoding): findUser(account set, user code)
//   answers the user {id, code, name, account set} or nil for an unknown one; checkPassword(user code, password, tag)
//   answers 1 for the user's password, else 0; readNCPeding(user keys, account set, handled flag, earliest sent time)
//   answers, as NC's one JSON cell, the messages of those users sent since that time (all are unhandled);
//   readAllAccountInfo() answers the account sets, a row {code, name} each.
// - /service/XChangeServlet: the data exchange that the NC voucher definitions post vouchers to: a voucher whose debits
//   equal its credits is entered and its id answered (successful Y, content), else successful N and why.
// - /service/OABus: NC's check of an OA bill before it is sent (action, savecheck, content): a holiday register whose
//   holiday has a filled field, or a form export (formExport) with a filled value, answers OK, else why not. Asked for
//   the length of a leave or trip (a person pk_psndoc, begindate, enddate), it answers the length in days (whole days
//   counted with both ends for dates, days of 24 hours for times) in the body and the header daysorhours; where the
//   dates hold none, why, without the header.
// - /service/AttendanceServlet: the attendance records booked in NC (action BOOKATTENDANCE, attendance: records onetime
//   of corp, code, date yyyy-MM-dd, time HH:mm:ss, flag 0 in or 1 out): all valid ones are booked and "Re OK" answered,
//   else why not.
// - /service/RegisterServlet (NC 5: key, usercode, accountcode) and /service/ssoRegServlet (NC 6: userCode, busiCenter):
//   the sign-on of a user of an account set: for a user and account set it holds, NC 5 answers the key it was given and
//   NC 6 a new sign-on key; else "Error:" and why not.
// The users are given as arguments code=password:name, the account sets as @code:name.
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
    /** account set code -> name, in the order given */
    private final Map<String, String> accountSets = new java.util.LinkedHashMap<String, String>();
    /** messages: {key, user key, type, title, content, sent time} */
    private final List<String[]> messages = new java.util.concurrent.CopyOnWriteArrayList<String[]>();

    private NCServer(int port, String... userArgs) throws IOException {
        for (String arg : userArgs) {
            if (arg.startsWith("@")) {
                int colon = arg.indexOf(':');
                accountSets.put(colon < 0 ? arg.substring(1) : arg.substring(1, colon), arg.substring(colon < 0 ? 1 : colon + 1));
                continue;
            }
            String code = arg.substring(0, arg.indexOf('='));
            String rest = arg.substring(arg.indexOf('=') + 1);
            int colon = rest.indexOf(':');
            users.put(code, colon < 0 ? new String[] {rest, code} : new String[] {rest.substring(0, colon), rest.substring(colon + 1)});
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/uapws/service/nc.itf.rentedex.querybusi.IqueryBusiness", this::handle);
        server.createContext("/service/XChangeServlet", this::handle);
        server.createContext("/service/OABus", this::handle);
        server.createContext("/service/AttendanceServlet", this::handle);
        server.createContext("/service/RegisterServlet", this::handle);
        server.createContext("/service/ssoRegServlet", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        String[] rest = new String[Math.max(0, args.length - 1)];
        System.arraycopy(args, Math.min(1, args.length), rest, 0, rest.length);
        NCServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18097, rest);
        System.out.println("NC query service stand-in listening on http://localhost:" + s.getPort());
    }

    /** Starts the server on this port (0: any free one) with these users (code=password:name) and account sets (@code:name). */
    public static NCServer start(int port, String... users) throws IOException {
        return new NCServer(port, users);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Sends a message in NC to the user with this key (type 0 an alert, 1 a message, 2 a pending item); answers its key. */
    public String message(String userPk, String type, String title, String content) {
        String key = "M" + (messages.size() + 1);
        messages.add(new String[] {key, userPk, type, title, content, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())});
        return key;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            String path = exchange.getRequestURI().getPath();
            String body = read(exchange.getRequestBody());
            Map<String, String> form = path.startsWith("/service/OABus") || path.startsWith("/service/AttendanceServlet") ? form(body) : null;
            if (path.endsWith("/service/RegisterServlet") || path.endsWith("/service/ssoRegServlet")) {
                form = form(body);
                form.putAll(form(String.valueOf(exchange.getRequestURI().getRawQuery())));
                answer = signOn(path.endsWith("/service/ssoRegServlet"), form);
            } else if (path.endsWith("/service/OABus") && form.containsKey("begindate")) {
                String[] length = length(form);
                if (length[0] != null) {
                    exchange.getResponseHeaders().set("daysorhours", length[0]);
                }
                answer = length[0] != null ? length[0] : length[1];
            } else {
                answer = path.endsWith("/service/XChangeServlet") ? exchange(body) : path.endsWith("/service/OABus") ? check(form)
                        : path.endsWith("/service/AttendanceServlet") ? book(form) : query(body);
            }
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

    /** The sign-on of a user of an account set: NC 5 answers the key it was given, NC 6 a new key; else "Error:" and why. */
    private String signOn(boolean nc6, Map<String, String> form) {
        String accountSet = form.get(nc6 ? "busiCenter" : "accountcode");
        String user = form.get(nc6 ? "userCode" : "usercode");
        if (!accountSets.containsKey(accountSet)) {
            return "Error:no account set " + accountSet;
        }
        if (!users.containsKey(user)) {
            return "Error:no user " + user + " in account set " + accountSet;
        }
        return nc6 ? java.util.UUID.randomUUID().toString() : String.valueOf(form.get("key"));
    }

    /** The values of a posted form by name. */
    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new java.util.LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** The check before an OA bill is sent: OK for a holiday register whose holiday has a filled field, or a form export
     *  with a filled value, else why not. */
    private static String check(Map<String, String> form) throws Exception {
        String content = form.containsKey("content") ? form.get("content") : "";
        Document bill = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
        org.w3c.dom.NodeList holidays = bill.getElementsByTagName("holiday");
        org.w3c.dom.NodeList fields = holidays.getLength() > 0 ? holidays.item(0).getChildNodes() : bill.getElementsByTagName("value");
        for (int i = 0; i < fields.getLength(); i++) {
            if (fields.item(i) instanceof Element && !fields.item(i).getTextContent().trim().isEmpty()) {
                return "OK";
            }
        }
        return holidays.getLength() > 0 ? "the holiday register has no filled field" : "the bill has no filled field";
    }

    /** The length in days from begindate to enddate of a person's leave or trip: {length, null}, else {null, why}. */
    private static String[] length(Map<String, String> form) {
        if (org.apache.commons.lang.StringUtils.isBlank(form.get("pk_psndoc"))) {
            return new String[] {null, "no person"};
        }
        String begin = String.valueOf(form.get("begindate")).trim();
        String end = String.valueOf(form.get("enddate")).trim();
        boolean times = begin.length() > 10 || end.length() > 10;
        java.util.Date from = date(begin, times);
        java.util.Date to = date(end, times);
        if (from == null || to == null) {
            return new String[] {null, "no dates " + begin + " to " + end};
        }
        if (to.before(from)) {
            return new String[] {null, "the end " + end + " is before the begin " + begin};
        }
        long day = 24L * 3600 * 1000;
        java.math.BigDecimal days = times ? java.math.BigDecimal.valueOf(to.getTime() - from.getTime()).divide(java.math.BigDecimal.valueOf(day), 2,
                java.math.RoundingMode.HALF_UP) : java.math.BigDecimal.valueOf((to.getTime() - from.getTime()) / day + 1);
        return new String[] {days.stripTrailingZeros().toPlainString(), null};
    }

    /** The date of this text (yyyy-MM-dd, with times also yyyy-MM-dd HH:mm[:ss], a date alone at its start), or null. */
    private static java.util.Date date(String text, boolean times) {
        for (String pattern : times ? new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"} : new String[] {"yyyy-MM-dd"}) {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(pattern);
            format.setLenient(false);
            format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            java.text.ParsePosition at = new java.text.ParsePosition(0);
            java.util.Date date = format.parse(text, at);
            if (date != null && at.getIndex() == text.length()) {
                return date;
            }
        }
        return null;
    }

    /** attendance records booked: {corp, code, date, time, flag} */
    private final List<String[]> bookings = new java.util.concurrent.CopyOnWriteArrayList<String[]>();

    /** The attendance records booked in NC for this staff code: "date time flag" each. */
    public List<String> bookings(String code) {
        List<String> found = new ArrayList<String>();
        for (String[] b : bookings) {
            if (b[1].equals(code)) {
                found.add(b[2] + " " + b[3] + " " + b[4]);
            }
        }
        return found;
    }

    /** Books the attendance records of the request where every one is valid: "Re OK", else why not. */
    private String book(Map<String, String> form) throws Exception {
        if (!"BOOKATTENDANCE".equals(form.get("action"))) {
            return "no action " + form.get("action");
        }
        String xml = form.containsKey("attendance") ? form.get("attendance") : "";
        org.w3c.dom.NodeList records = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getElementsByTagName("onetime");
        List<String[]> booked = new ArrayList<String[]>();
        for (int i = 0; i < records.getLength(); i++) {
            String[] booking = new String[5];
            String[] tags = {"corp", "code", "date", "time", "flag"};
            for (int t = 0; t < tags.length; t++) {
                org.w3c.dom.NodeList list = ((Element) records.item(i)).getElementsByTagName(tags[t]);
                booking[t] = list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
            }
            if (booking[1].isEmpty() || date(booking[2], false) == null || !booking[3].matches("([01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d") || !booking[4].matches("[01]")) {
                return "not a valid attendance record: " + String.join(" ", booking);
            }
            booked.add(booking);
        }
        if (booked.isEmpty()) {
            return "no attendance record";
        }
        bookings.addAll(booked);
        return "Re OK\r\n";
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
        List<Element> argElements = new ArrayList<Element>();
        for (Node n = operation.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                args.add(n.getTextContent());
                argElements.add((Element) n);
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
        } else if ("readNCPeding".equals(name)) {
            Element keys = argElements.get(0);
            if (keys.hasAttribute("href")) {
                keys = referenced(request, keys.getAttribute("href").substring(1));
            }
            List<String> userPks = new ArrayList<String>();
            for (Node n = keys.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    userPks.add(n.getTextContent());
                }
            }
            String since = args.size() > 3 ? args.get(3) : "";
            StringBuilder json = new StringBuilder("[");
            for (String[] m : "Y".equals(args.get(2)) ? new ArrayList<String[]>() : messages) {
                if (userPks.contains(m[1]) && (since.isEmpty() || m[5].compareTo(since) >= 0)) {
                    json.append(json.length() > 1 ? "," : "").append(String.format("{\"messagePK\":%s,\"userPK\":%s,\"type\":%s,\"title\":%s,"
                            + "\"content\":%s,\"sentDate\":%s,\"corpPK\":%s}", json(m[0]), json(m[1]), json(m[2]), json(m[3]), json(m[4]), json(m[5]),
                            json(args.get(1))));
                }
            }
            value = "<readNCPedingReturn xsi:type=\"soapenc:Array\" soapenc:arrayType=\"xsd:string[][1]\"><item xsi:type=\"soapenc:Array\""
                    + " soapenc:arrayType=\"xsd:string[1]\"><item xsi:type=\"xsd:string\">" + StringEscapeUtils.escapeXml(json.append("]").toString())
                    + "</item></item></readNCPedingReturn>";
        } else if ("readAllAccountInfo".equals(name)) {
            StringBuilder rows = new StringBuilder();
            for (Map.Entry<String, String> set : accountSets.entrySet()) {
                rows.append("<item xsi:type=\"soapenc:Array\" soapenc:arrayType=\"xsd:string[2]\">");
                for (String cell : new String[] {set.getKey(), set.getValue()}) {
                    rows.append("<item xsi:type=\"xsd:string\">").append(StringEscapeUtils.escapeXml(cell)).append("</item>");
                }
                rows.append("</item>");
            }
            value = "<readAllAccountInfoReturn xsi:type=\"soapenc:Array\" soapenc:arrayType=\"xsd:string[][" + accountSets.size() + "]\">" + rows
                    + "</readAllAccountInfoReturn>";
        } else {
            throw new IllegalArgumentException("no operation " + name);
        }
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                + "<soapenv:Body><ns1:" + name + "Response soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\""
                + " xmlns:ns1=\"http://querybusi.rentedex.itf.nc/IqueryBusiness\">" + value + "</ns1:" + name
                + "Response></soapenv:Body></soapenv:Envelope>";
    }

    /** The element of the request with this id (a value sent apart from its operation). */
    private static Element referenced(Document request, String id) {
        org.w3c.dom.NodeList all = request.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            if (id.equals(((Element) all.item(i)).getAttribute("id"))) {
                return (Element) all.item(i);
            }
        }
        throw new IllegalArgumentException("no value " + id + " in the request");
    }

    private static String json(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : String.valueOf(text).toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return out.append('"').toString();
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

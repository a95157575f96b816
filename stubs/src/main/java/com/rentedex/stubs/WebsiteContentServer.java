// Stand-in for the web site's content service that 009_rentedex's websiteIntegrate plug-in calls (setting
// websiteIntegrate.domain; SOAP 1.1 rpc calls at /services/ContentServer, one string parameter: a <Recordsets> message).
// addContent keeps the content of the message's Recordset (its CONTENT_ID must be new and its CONTENT_TITLE given), with
// its picture and attachments (Base64 <value> and <filename>); uploadFile keeps the attachment and answers its path on the
// site (<filePath>). The answers are the site's messages that the plug-in reads. Run: java -cp ...
// com.rentedex.stubs.WebsiteContentServer [port]  (default 18094).
package com.rentedex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public final class WebsiteContentServer {

    private final HttpServer server;
    /** Each content by CONTENT_ID: its leaf fields, with the file names of its picture and attachments. */
    private final Map<String, Map<String, String>> contents = new LinkedHashMap<String, Map<String, String>>();
    /** Each file kept, by its path on the site. */
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

    private WebsiteContentServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/services/ContentServer", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        WebsiteContentServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18094);
        System.out.println("web site stand-in listening on http://localhost:" + s.getPort() + "/services/ContentServer");
    }

    /** Starts the server on this port (0: any free one). */
    public static WebsiteContentServer start(int port) throws IOException {
        return new WebsiteContentServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The contents kept, by CONTENT_ID. */
    public synchronized Map<String, Map<String, String>> getContents() {
        return new LinkedHashMap<String, Map<String, String>>(contents);
    }

    /** The files kept, by path. */
    public synchronized Map<String, byte[]> getFiles() {
        return new LinkedHashMap<String, byte[]>(files);
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1;) {
            body.write(buffer, 0, n);
        }
        String operation;
        String message;
        try {
            SAXReader reader = new SAXReader();
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element call = (Element) reader.read(new StringReader(new String(body.toByteArray(), StandardCharsets.UTF_8)))
                    .getRootElement().element("Body").elements().get(0);
            operation = call.getName();
            message = call.elements().isEmpty() ? "" : ((Element) call.elements().get(0)).getText();
        } catch (Exception e) {
            reply(exchange, 500, "<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>" + StringEscapeUtils.escapeXml(String.valueOf(e))
                    + "</faultstring></soapenv:Fault>");
            return;
        }
        String answer = "addContent".equals(operation) ? addContent(message) : "uploadFile".equals(operation) ? uploadFile(message) : null;
        if (answer == null) {
            reply(exchange, 500, "<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>no operation " + StringEscapeUtils.escapeXml(operation)
                    + "</faultstring></soapenv:Fault>");
            return;
        }
        reply(exchange, 200, "<" + operation + "Response><" + operation + "Return xsi:type=\"xsd:string\">" + StringEscapeUtils.escapeXml(answer)
                + "</" + operation + "Return></" + operation + "Response>");
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] answer = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body>" + body
                + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    /** The Recordset of the message, null where the message is not XML. */
    private static Element recordset(String message) {
        try {
            SAXReader reader = new SAXReader();
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = reader.read(new StringReader(message));
            return doc.getRootElement().element("Recordset");
        } catch (Exception e) {
            return null;
        }
    }

    private synchronized String addContent(String message) {
        Element recordset = recordset(message);
        if (recordset == null) {
            return "<result>不符合xml语法规范！</result>";
        }
        String id = recordset.elementTextTrim("CONTENT_ID");
        if (recordset.elementTextTrim("CONTENT_TITLE") == null || recordset.elementTextTrim("CONTENT_TITLE").isEmpty()) {
            return "<result>标题不能为空！</result>";
        }
        if (contents.containsKey(id)) {
            return "<result>内容已存在！</result>";
        }
        Map<String, String> content = new LinkedHashMap<String, String>();
        List<String> attachments = new ArrayList<String>();
        for (Object child : recordset.elements()) {
            Element field = (Element) child;
            if ("pictures".equals(field.getName()) || "attachment".equals(field.getName())) {
                String path = keep(field);
                if ("pictures".equals(field.getName())) {
                    content.put("picture", path);
                } else {
                    attachments.add(path);
                }
            } else if ("expand".equals(field.getName())) {
                content.put(field.elementTextTrim("name"), field.elementTextTrim("value"));
            } else {
                content.put(field.getName(), field.getText());
            }
        }
        content.put("attachments", String.join(",", attachments));
        contents.put(id, content);
        return "<result>内容添加成功！</result>";
    }

    private synchronized String uploadFile(String message) {
        Element recordset = recordset(message);
        if (recordset == null) {
            return "<result>不符合xml语法规范！</result>";
        }
        Element attachment = recordset.element("attachment");
        if (attachment == null) {
            return "<result>附件不能为空！</result>";
        }
        return "<filePath>" + keep(attachment) + "</filePath>";
    }

    /** Keeps the file of a value/filename element and gives its path on the site. */
    private String keep(Element file) {
        String path = "/upload/" + (files.size() + 1) + "/" + file.elementTextTrim("filename");
        files.put(path, Base64.getDecoder().decode(file.elementTextTrim("value")));
        return path;
    }
}

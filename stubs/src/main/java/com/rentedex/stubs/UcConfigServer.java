// Stand-in for UC's configuration web service (SOAP 1.1 over HTTP, namespace urn:ucconfig, path /services/ucconfig),
// which 024_rentedex's UCConfigManagerImpl calls: get-value answers the options kept (stUCOption), set-value keeps the
// psUCOption it is given, operate-uc-server starts or stops UC (its nUcStatus), get-directoryinfo checks a directory on
// this machine, test-port whether a port is free here, test-httpurl whether host:port answers; each answers nResult
// (0: yes/done, 1: no). Run: java -cp ... com.rentedex.stubs.UcConfigServer [port [doc root]]  (default 40011, the
// first of the ports the client tries; the host is the UC setting uc_s2s_host).
package com.rentedex.stubs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class UcConfigServer {

    private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String NS = "urn:ucconfig";

    private final HttpServer server;
    private final Map<String, String> options = new LinkedHashMap<String, String>();

    private UcConfigServer(int port, String docRoot) throws IOException {
        new File(docRoot).mkdirs();
        options.put("szDocRoot", docRoot);
        options.put("nUcStatus", "0");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/services/ucconfig", this::handle);
        server.start();
    }

    public static UcConfigServer start(int port, String docRoot) throws IOException {
        return new UcConfigServer(port, docRoot);
    }

    public static void main(String[] args) throws Exception {
        UcConfigServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 40011,
                args.length > 1 ? args[1] : new File(".").getCanonicalPath());
        System.out.println("UC configuration service on port " + server.getPort());
        Thread.currentThread().join();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Document answer;
        try (InputStream in = exchange.getRequestBody()) {
            Element body = new SAXReader().read(in).getRootElement().element("Body");
            Element call = body == null ? null : (Element) body.elements().get(0);
            answer = envelope();
            Element response = answer.getRootElement().element("Body").addElement("ns:" + call.getName() + "Response", NS);
            if ("get-value".equals(call.getName())) {
                Element option = response.addElement("stUCOption");
                synchronized (options) {
                    for (Map.Entry<String, String> e : options.entrySet()) {
                        option.addElement(e.getKey()).setText(e.getValue());
                    }
                }
            } else {
                response.addElement("nResult").setText(operate(call.getName(), call));
            }
        } catch (Exception e) {
            status = 500;
            answer = envelope();
            Element fault = answer.getRootElement().element("Body").addElement("soapenv:Fault", SOAP);
            fault.addElement("faultcode").setText("soapenv:Client");
            fault.addElement("faultstring").setText(String.valueOf(e.getMessage()));
        }
        byte[] bytes = answer.asXML().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Document envelope() {
        Document doc = DocumentHelper.createDocument();
        doc.addElement("soapenv:Envelope", SOAP).addElement("soapenv:Body", SOAP);
        return doc;
    }

    private String operate(String operation, Element call) {
        switch (operation) {
        case "set-value": {
            Element option = call.element("psUCOption");
            if (option == null) {
                return "1";
            }
            synchronized (options) {
                for (Object child : option.elements()) {
                    options.put(((Element) child).getName(), ((Element) child).getText());
                }
            }
            return "0";
        }
        case "operate-uc-server": {
            String name = call.elementTextTrim("name");
            if (!"start".equals(name) && !"stop".equals(name)) {
                return "1";
            }
            synchronized (options) {
                options.put("nUcStatus", "start".equals(name) ? "1" : "0");
            }
            return "0";
        }
        case "get-directoryinfo": {
            String path = call.elementTextTrim("path");
            File dir = new File(path == null ? "" : path);
            return path != null && !path.isEmpty() && dir.isDirectory() && dir.canWrite() ? "0" : "1";
        }
        case "test-port": {
            try (ServerSocket free = new ServerSocket(Integer.parseInt(call.elementTextTrim("nPort")))) {
                return "0";
            } catch (IOException | NumberFormatException e) {
                return "1";
            }
        }
        case "test-httpurl": {
            String url = call.elementTextTrim("pHttpUrl").replaceFirst("^https?://", "");
            int colon = url.lastIndexOf(':');
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(url.substring(0, colon), Integer.parseInt(url.substring(colon + 1))), 3000);
                return "0";
            } catch (IOException | RuntimeException e) {
                return "1";
            }
        }
        default:
            throw new IllegalArgumentException("unknown operation " + operation);
        }
    }
}

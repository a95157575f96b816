// Stand-in for the outside data exchange (DEE) server that 022_rentedex's tasks marked outside run on (setting
// dee.server.url, with the account dee.server.authCode and dee.server.authPwd): a small HTTP server on this machine
// that knows the flows it is started with (id=name). Every request carries the account; a wrong one is refused (code
// 901). code/check checks the account; execute runs a known flow (unknown: code 903) and answers a document with the
// flow's id and name and the parameters it was given; download answers a package (zip) with dee.xml listing the asked
// flows; upload keeps the packages sent (multipart) in its folder. Answers are JSON with code 200 when done.
package com.rentedex.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang.StringEscapeUtils;

public final class DeeServer {

    private final HttpServer server;
    private final ObjectMapper mapper = new ObjectMapper();
    private final String authCode;
    private final String authPwd;
    private final File folder;
    private final Map<String, String> flows = new LinkedHashMap<String, String>();

    private DeeServer(int port, String authCode, String authPwd, File folder, String... flows) throws IOException {
        this.authCode = authCode;
        this.authPwd = authPwd;
        this.folder = folder;
        for (String flow : flows) {
            this.flows.put(flow.substring(0, flow.indexOf('=')), flow.substring(flow.indexOf('=') + 1));
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/dee/", this::handle);
        server.start();
    }

    /** port authCode authPwd folder [flowId=name ...] */
    public static void main(String[] args) throws IOException {
        String[] flows = new String[Math.max(args.length - 4, 0)];
        System.arraycopy(args, Math.min(4, args.length), flows, 0, flows.length);
        DeeServer s = start(Integer.parseInt(args[0]), args[1], args[2], new File(args[3]), flows);
        System.out.println("DEE server stand-in listening on http://localhost:" + s.getPort() + "/dee/");
    }

    /** Starts the server on this port (0: any free one) with this account, its folder and its flows (id=name). */
    public static DeeServer start(int port, String authCode, String authPwd, File folder, String... flows) throws IOException {
        return new DeeServer(port, authCode, authPwd, folder, flows);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String function = exchange.getRequestURI().getPath().substring("/dee/".length());
        byte[] request = read(exchange.getRequestBody());
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, Object> fields = contentType.startsWith("multipart/")
                ? multipart(request, contentType.substring(contentType.indexOf("boundary=") + 9))
                : mapper.readValue(request, Map.class);
        if (!authCode.equals(fields.get("authCode")) || !authPwd.equals(fields.get("authPwd"))) {
            answer(exchange, 200, json(901, "wrong account"));
        } else if (function.equals("code/check")) {
            answer(exchange, 200, json(200, null));
        } else if (function.equals("execute")) {
            execute(exchange, fields);
        } else if (function.equals("download")) {
            download(exchange, String.valueOf(fields.get("flowIds")));
        } else if (function.equals("upload")) {
            folder.mkdirs();
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                if (field.getValue() instanceof byte[]) {
                    Files.write(new File(folder, new File(field.getKey()).getName()).toPath(), (byte[]) field.getValue());
                }
            }
            answer(exchange, 200, json(200, null));
        } else {
            answer(exchange, 404, ("no function " + function).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void execute(HttpExchange exchange, Map<String, Object> request) throws IOException {
        String flowId = String.valueOf(request.get("flowId"));
        if (!flows.containsKey(flowId)) {
            answer(exchange, 200, json(903, "no flow " + flowId));
            return;
        }
        StringBuilder xml = new StringBuilder("<root><flow><row><id>").append(escape(flowId)).append("</id><name>")
                .append(escape(flows.get(flowId))).append("</name></row></flow><parameters><row>");
        Map<?, ?> parameters = (Map<?, ?>) request.get("parameters");
        for (Map.Entry<?, ?> parameter : parameters.entrySet()) {
            if (parameter.getValue() != null && !(parameter.getValue() instanceof Map)) {
                xml.append('<').append(parameter.getKey()).append('>').append(escape(parameter.getValue().toString()))
                        .append("</").append(parameter.getKey()).append('>');
            }
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("code", 200);
        answer.put("data", xml.append("</row></parameters></root>").toString());
        answer(exchange, 200, mapper.writeValueAsBytes(answer));
    }

    private void download(HttpExchange exchange, String flowIds) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><dee><flows>");
        for (String id : flowIds.split(",")) {
            if (!flows.containsKey(id.trim())) {
                answer(exchange, 404, ("no flow " + id).getBytes(StandardCharsets.UTF_8));
                return;
            }
            xml.append("<flow id=\"").append(escape(id.trim())).append("\" name=\"").append(escape(flows.get(id.trim()))).append("\"/>");
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("dee.xml"));
            out.write(xml.append("</flows></dee>").toString().getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        answer(exchange, 200, zip.toByteArray());
    }

    /** The parts of a multipart body: text fields as text, files (those with a filename) as bytes. */
    private static Map<String, Object> multipart(byte[] body, String boundary) {
        Map<String, Object> fields = new HashMap<String, Object>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headersEnd < 0 || nameAt < 0 || nameAt > headersEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            byte[] value = part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            boolean file = part.substring(0, headersEnd).contains("filename=\"");
            fields.put(name, file ? value : new String(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private byte[] json(int code, String errorMsg) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("code", code);
        answer.put("errorMsg", errorMsg);
        return mapper.writeValueAsBytes(answer);
    }

    private static String escape(String text) {
        return StringEscapeUtils.escapeXml(text);
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

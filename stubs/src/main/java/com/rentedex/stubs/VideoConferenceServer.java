// Stand-in for the video conference server that 009_rentedex's videoconference plug-in calls (plug-in setting
// videoconference.url): a small HTTP server on this machine. It takes XML messages at /integration/xml, checks the
// account of each (userName and password, settings videoconference.server.user and .password, default admin/admin),
// keeps the meetings it is asked to create (createReserveMeeting, by a new confKey) and changes those it is asked to
// update (updateFixedMeeting); it answers SUCCESS with the meeting, or FAILURE with an exceptionID: 0x0000001 bad
// account, 0x0600001 no such meeting, XML_Error_10001 not a message it knows. The heartbeat only connects to its port.
package com.rentedex.stubs;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang.StringEscapeUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public final class VideoConferenceServer {

    private final HttpServer server;
    /** Each meeting by confKey: its fields. */
    private final Map<String, Map<String, String>> meetings = new ConcurrentHashMap<String, Map<String, String>>();
    private final AtomicLong keys = new AtomicLong(100000);

    private VideoConferenceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/integration/xml", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        VideoConferenceServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18093);
        System.out.println("video conference stand-in listening on http://localhost:" + s.getPort() + "/integration/xml");
    }

    /** Starts the server on this port (0: any free one). */
    public static VideoConferenceServer start(int port) throws IOException {
        return new VideoConferenceServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The meetings kept, by confKey. */
    public Map<String, Map<String, String>> getMeetings() {
        return meetings;
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1;) {
            body.write(buffer, 0, n);
        }
        byte[] answer = answer(new String(body.toByteArray(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private String answer(String xml) {
        Element header;
        Element body;
        try {
            SAXReader reader = new SAXReader();
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = reader.read(new StringReader(xml));
            header = doc.getRootElement().element("header");
            body = doc.getRootElement().element("body");
        } catch (Exception e) {
            return failure("XML_Error_10001");
        }
        if (header == null || body == null) {
            return failure("XML_Error_10001");
        }
        SystemProperties settings = SystemProperties.getInstance();
        if (!settings.getProperty("videoconference.server.user", "admin").equals(header.elementTextTrim("userName"))
                || !settings.getProperty("videoconference.server.password", "admin").equals(header.elementTextTrim("password"))) {
            return failure("0x0000001");
        }
        String action = header.elementTextTrim("action");
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (Object child : body.elements()) {
            Element field = (Element) child;
            if (field.elements().isEmpty()) {
                fields.put(field.getName(), field.getTextTrim());
            }
        }
        if ("createReserveMeeting".equals(action)) {
            String confKey = String.valueOf(keys.incrementAndGet());
            fields.put("confKey", confKey);
            meetings.put(confKey, fields);
            return success(confKey, fields);
        } else if ("updateFixedMeeting".equals(action)) {
            Map<String, String> meeting = meetings.get(fields.get("confKey"));
            if (meeting == null) {
                return failure("0x0600001");
            }
            meeting.putAll(fields);
            return success(fields.get("confKey"), meeting);
        }
        return failure("XML_Error_10001");
    }

    private static String success(String confKey, Map<String, String> meeting) {
        StringBuilder answer = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Message><header><result>SUCCESS</result></header><body>");
        answer.append("<confId>").append(confKey).append("</confId>");
        for (Map.Entry<String, String> field : meeting.entrySet()) {
            answer.append('<').append(field.getKey()).append('>').append(StringEscapeUtils.escapeXml(field.getValue())).append("</").append(field.getKey()).append('>');
        }
        return answer.append("</body></Message>").toString();
    }

    private static String failure(String exceptionId) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Message><header><result>FAILURE</result><exceptionID>" + exceptionId
                + "</exceptionID></header></Message>";
    }
}

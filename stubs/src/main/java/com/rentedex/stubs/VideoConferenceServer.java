// Stand-in for the video conference server that 009_rentedex's videoconference plug-in calls (plug-in setting
// videoconference.url): a small HTTP server on this machine. It takes XML messages at /integration/xml, checks the
// account of each (userName and password, settings videoconference.server.user and .password, default admin/admin),
// keeps the meetings it is asked to create (createReserveMeeting, by a new confKey) and changes, deletes and starts those
// it is asked to (updateFixedMeeting, deleteMeeting, startMeeting: the host's address); anyone may join a meeting that
// it keeps (joinMeeting, no account: userName is the attendee; the attendee's address). It keeps the users it is asked
// to save (saveUser, by loginName, with a new userId). It answers SUCCESS with the meeting or user, or FAILURE with an
// exceptionID: 0x0000001 bad account, 0x0600001 no such meeting, XML_Error_10001 not a message it knows. The heartbeat
// only connects to its port.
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
import java.net.URLEncoder;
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
    /** Each user by loginName: its fields. */
    private final Map<String, Map<String, String>> users = new ConcurrentHashMap<String, Map<String, String>>();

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

    /** The users kept, by loginName. */
    public Map<String, Map<String, String>> getUsers() {
        return users;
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

    private String answer(String xml) throws IOException {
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
        String action = header.elementTextTrim("action");
        if (!"joinMeeting".equals(action) && (!settings.getProperty("videoconference.server.user", "admin").equals(header.elementTextTrim("userName"))
                || !settings.getProperty("videoconference.server.password", "admin").equals(header.elementTextTrim("password")))) {
            return failure("0x0000001");
        }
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
        } else if ("deleteMeeting".equals(action) || "startMeeting".equals(action) || "joinMeeting".equals(action)) {
            String confKey = fields.get("confKey");
            Map<String, String> meeting = "deleteMeeting".equals(action) ? meetings.remove(confKey) : meetings.get(confKey);
            if (meeting == null) {
                return failure("0x0600001");
            }
            Map<String, String> answer = new LinkedHashMap<String, String>(meeting);
            if ("startMeeting".equals(action)) {
                meeting.put("status", "started");
                answer.put("url", "http://localhost:" + getPort() + "/meeting/" + confKey + "?role=host");
            } else if ("joinMeeting".equals(action)) {
                answer.put("url", "http://localhost:" + getPort() + "/meeting/" + confKey + "?name=" + URLEncoder.encode(header.elementTextTrim("userName"), "UTF-8"));
            }
            return success(confKey, answer);
        } else if ("saveUser".equals(action) && fields.get("loginName") != null && !fields.get("loginName").isEmpty()) {
            Map<String, String> user = users.get(fields.get("loginName"));
            if (user == null) {
                user = new LinkedHashMap<String, String>();
                user.put("userId", String.valueOf(keys.incrementAndGet()));
                users.put(fields.get("loginName"), user);
            }
            user.putAll(fields);
            return success(user);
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

    private static String success(Map<String, String> fields) {
        StringBuilder answer = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Message><header><result>SUCCESS</result></header><body>");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            answer.append('<').append(field.getKey()).append('>').append(StringEscapeUtils.escapeXml(field.getValue())).append("</").append(field.getKey()).append('>');
        }
        return answer.append("</body></Message>").toString();
    }

    private static String failure(String exceptionId) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Message><header><result>FAILURE</result><exceptionID>" + exceptionId
                + "</exceptionID></header></Message>";
    }
}

// Stand-in for the video conference server that 009_rentedex's videoconference plug-in calls (plug-in setting
// videoconference.url): a small HTTP server on this machine. It takes XML messages at /integration/xml, checks the
// account of each (userName and password, settings videoconference.server.user and .password, default admin/admin),
// keeps the meetings it is asked to create (createReserveMeeting, by a new confKey) and changes, deletes and starts those
// it is asked to (updateFixedMeeting, deleteMeeting, startMeeting: the host's address); anyone may join a meeting that
// it keeps (joinMeeting, no account: userName is the attendee; the attendee's address). It keeps the users it is asked
// to save (saveUser, by loginName, with a new userId). It answers SUCCESS with the meeting or user, or FAILURE with an
// exceptionID: 0x0000001 bad account, 0x0600001 no such meeting, XML_Error_10001 not a message it knows. The heartbeat
// only connects to its port.
// It also takes the JSON requests of 045_videoconference's V263Driver at /rest/...: a login (the same account) gives a
// userSign that the other calls must carry; it keeps the meetings it is asked to create (createMeeting: a new meetingId
// with a host and a guest passcode), changes (modifyConf: the creator stays a party) and cancels them (cancelConf), and
// gives a party of a meeting, found by e-mail or telephone, its address (getShortUrl: partyRole 1 only for the host), and
// anyone with the guest passcode the guests' address (getShortUrlBoning). It answers errorCode 0 with the values, or
// errorCode 10001 bad account, 10002 bad userSign, 20001 no such meeting, 20002 not a party (or not the host), 20003
// wrong passcode, 10000 not a request it knows.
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
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import com.fasterxml.jackson.databind.ObjectMapper;

public final class VideoConferenceServer {

    private final HttpServer server;
    /** Each meeting by confKey: its fields. */
    private final Map<String, Map<String, String>> meetings = new ConcurrentHashMap<String, Map<String, String>>();
    private final AtomicLong keys = new AtomicLong(100000);
    /** Each user by loginName: its fields. */
    private final Map<String, Map<String, String>> users = new ConcurrentHashMap<String, Map<String, String>>();
    /** Each meeting of the REST interface by meetingId: the fields it was created with, its passcodes. */
    private final Map<String, Map<String, Object>> conferences = new ConcurrentHashMap<String, Map<String, Object>>();
    private final Random passcodes = new Random();

    private VideoConferenceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/integration/xml", this::handle);
        server.createContext("/rest/", this::handleRest);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        VideoConferenceServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18093);
        System.out.println("video conference stand-in listening on http://localhost:" + s.getPort() + " (/integration/xml, /rest/)");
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

    /** The meetings of the REST interface, by meetingId. */
    public Map<String, Map<String, Object>> getConferences() {
        return conferences;
    }

    private void handleRest(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1;) {
            body.write(buffer, 0, n);
        }
        String path = exchange.getRequestURI().getPath();
        byte[] answer = new ObjectMapper().writeValueAsBytes(restAnswer(path.substring(path.lastIndexOf('/') + 1), body.toByteArray()));
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> restAnswer(String action, byte[] body) throws IOException {
        Map<String, Object> request;
        try {
            request = new ObjectMapper().readValue(body, Map.class);
        } catch (IOException e) {
            return restError(10000);
        }
        SystemProperties settings = SystemProperties.getInstance();
        String user = settings.getProperty("videoconference.server.user", "admin");
        String password = settings.getProperty("videoconference.server.password", "admin");
        String sign = DigestUtils.sha1Hex(user + ":" + password);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("errorCode", 0);
        if ("login".equals(action)) {
            if (!user.equals(request.get("loginName")) || !password.equals(request.get("pwd"))) {
                return restError(10001);
            }
            answer.put("userSign", sign);
            return answer;
        }
        if (!sign.equals(request.get("userSign"))) {
            return restError(10002);
        }
        request.remove("userSign");
        String meetingId = String.valueOf(request.get("getShortUrlBoning".equals(action) ? "confid" : "meetingId"));
        if ("createMeeting".equals(action)) {
            meetingId = String.valueOf(keys.incrementAndGet());
            request.put("meetingId", meetingId);
            request.put("hostPassCode", String.format("%06d", passcodes.nextInt(1000000)));
            request.put("guestPassCode", String.format("%06d", passcodes.nextInt(1000000)));
            conferences.put(meetingId, request);
            answer.put("meetingId", meetingId);
            answer.put("hostPassCode", request.get("hostPassCode"));
            answer.put("guestPassCode", request.get("guestPassCode"));
            answer.put("hostShortUrl", address(meetingId, request.get("hostPassCode"), null));
            return answer;
        }
        Map<String, Object> meeting = conferences.get(meetingId);
        if (meeting == null) {
            return restError(20001);
        }
        answer.put("meetingId", meetingId);
        if ("modifyConf".equals(action)) {
            List<Map<String, Object>> parties = (List<Map<String, Object>>) request.get("partyList");
            for (Map<String, Object> party : (List<Map<String, Object>>) meeting.get("partyList")) {
                if (parties != null && "1".equals(String.valueOf(party.get("isCreator")))) {
                    parties.add(party);
                }
            }
            meeting.putAll(request);
        } else if ("cancelConf".equals(action)) {
            conferences.remove(meetingId);
        } else if ("getShortUrl".equals(action)) {
            boolean host = "1".equals(String.valueOf(request.get("partyRole")));
            for (Map<String, Object> party : (List<Map<String, Object>>) meeting.get("partyList")) {
                if ((matches(party.get("partyEmail"), request.get("email")) || matches(party.get("phoneNumber"), request.get("phoneNumber")))
                        && (!host || "1".equals(String.valueOf(party.get("partyType"))))) {
                    answer.put("shortUrl", address(meetingId, meeting.get(host ? "hostPassCode" : "guestPassCode"), (String) party.get("partyName")));
                    return answer;
                }
            }
            return restError(20002);
        } else if ("getShortUrlBoning".equals(action)) {
            if (!meeting.get("guestPassCode").equals(request.get("pCode"))) {
                return restError(20003);
            }
            answer.put("shortUrl", address(meetingId, meeting.get("guestPassCode"), null));
        } else {
            return restError(10000);
        }
        return answer;
    }

    private static boolean matches(Object kept, Object asked) {
        return kept != null && !"".equals(kept) && kept.equals(asked);
    }

    private String address(String meetingId, Object passcode, String name) throws IOException {
        return "http://localhost:" + getPort() + "/m/" + meetingId + "?pcode=" + passcode + (name == null ? "" : "&name=" + URLEncoder.encode(name, "UTF-8"));
    }

    private static Map<String, Object> restError(int code) {
        Map<String, Object> error = new LinkedHashMap<String, Object>();
        error.put("errorCode", code);
        return error;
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

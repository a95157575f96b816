// Stand-in for the GKE instant-messaging server that 009_rentedex's gke plug-in calls (POST /api/gkmsapi, one XML
// request a connection). It keeps in memory what the plug-in syncs: groups (accounts and departments, by code), users
// (by account, with their password and groups) and the messages sent to them, and answers each request from them:
// add, change, delete and read groups and users, change a password, check a sign-in passport (the user's account and
// current password), take a message for a user. Run: java -cp ... com.rentedex.stubs.GkeServer [port]  (default 8900).
package com.rentedex.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public final class GkeServer {

    private final ServerSocket socket;
    /** Each group by code: its attributes (name, parent_code, sign ...). */
    private final Map<String, Map<String, String>> ugs = new LinkedHashMap<String, Map<String, String>>();
    /** Each user by account: its attributes (name, pwd, ug_code ...). */
    private final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>();
    /** The groups of each user, by account. */
    private final Map<String, Set<String>> memberships = new LinkedHashMap<String, Set<String>>();
    /** The messages taken, each: receiver, sender, body. */
    private final List<String[]> messages = new ArrayList<String[]>();

    private GkeServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(new Runnable() {
            public void run() {
                while (!socket.isClosed()) {
                    try (Socket client = socket.accept()) {
                        serve(client);
                    } catch (IOException e) {
                        if (!socket.isClosed()) {
                            System.err.println("gke: " + e);
                        }
                    }
                }
            }
        }, "gke-server");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts the server on the port (0: any free port). */
    public static GkeServer start(int port) throws IOException {
        return new GkeServer(port);
    }

    public static void main(String[] args) throws Exception {
        GkeServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8900);
        System.out.println("GKE server on port " + server.getPort());
        Thread.currentThread().join();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
    }

    /** The messages taken, each: receiver account, sender account, body. */
    public synchronized List<String[]> getMessages() {
        return new ArrayList<String[]>(messages);
    }

    /** The groups kept, by code. */
    public synchronized Map<String, Map<String, String>> getUgs() {
        return new LinkedHashMap<String, Map<String, String>>(ugs);
    }

    /** The users kept, by account. */
    public synchronized Map<String, Map<String, String>> getUsers() {
        return new LinkedHashMap<String, Map<String, String>>(users);
    }

    private void serve(Socket client) throws IOException {
        client.setSoTimeout(5000);
        InputStream in = client.getInputStream();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            byte[] h = head.toByteArray();
            int n = h.length;
            if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') {
                break;
            }
        }
        int length = 0;
        for (String line : new String(head.toByteArray(), StandardCharsets.ISO_8859_1).split("\r\n")) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        byte[] body = new byte[length];
        for (int read = 0; read < length;) {
            int n = in.read(body, read, length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        String answer = answer(new String(body, StandardCharsets.UTF_8));
        byte[] content = answer.getBytes(StandardCharsets.UTF_8);
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-Length: " + content.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(content);
        out.flush();
    }

    private synchronized String answer(String xml) {
        Element request;
        try {
            SAXReader reader = new SAXReader();
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = reader.read(new StringReader(xml));
            request = doc.getRootElement();
        } catch (Exception e) {
            return response("", "", "1", "");
        }
        String type = request.attributeValue("type");
        String subtype = request.attributeValue("subtype");
        Element message = request.element("message");
        Element ug = message == null ? null : message.element("ug");
        Element user = message == null ? null : message.element("user");
        String key = type + "/" + subtype;
        if ("ug/addug".equals(key) || "ug/updug".equals(key)) {
            Map<String, String> attributes = attributes(ug);
            if ("ug/updug".equals(key) && !ugs.containsKey(attributes.get("code"))) {
                return response(type, subtype, "1", "");
            }
            Map<String, String> kept = ugs.containsKey(attributes.get("code")) ? ugs.get(attributes.get("code")) : new LinkedHashMap<String, String>();
            kept.putAll(attributes);
            ugs.put(attributes.get("code"), kept);
            return response(type, subtype, "0", "");
        } else if ("ug/delug".equals(key)) {
            return response(type, subtype, ugs.remove(ug.attributeValue("code")) == null ? "1" : "0", "");
        } else if ("ug/getuginfo".equals(key)) {
            Map<String, String> found = ugs.get(ug.attributeValue("code"));
            return found == null ? response(type, subtype, "1", "") : response(type, subtype, "0", "<ugs>" + element("ug", found) + "</ugs>");
        } else if ("ug/getallugs".equals(key)) {
            return response(type, subtype, "0", ugList(null));
        } else if ("ug/getchildug".equals(key)) {
            return response(type, subtype, "0", ugList(ug.attributeValue("code")));
        } else if ("ug/getchilduser".equals(key)) {
            StringBuilder list = new StringBuilder("<users>");
            for (Map.Entry<String, Set<String>> membership : memberships.entrySet()) {
                if (membership.getValue().contains(ug.attributeValue("code")) && users.containsKey(membership.getKey())) {
                    list.append(element("user", users.get(membership.getKey())));
                }
            }
            return response(type, subtype, "0", list.append("</users>").toString());
        } else if ("ug/addusertoug".equals(key) || "ug/deluserfromug".equals(key)) {
            String account = user == null ? null : user.attributeValue("account");
            if (account == null || !users.containsKey(account)) {
                return response(type, subtype, "1", "");
            }
            if ("ug/addusertoug".equals(key)) {
                memberships.get(account).add(ug.attributeValue("code"));
            } else {
                memberships.get(account).remove(ug.attributeValue("code"));
            }
            return response(type, subtype, "0", "");
        } else if ("ug/getuserugs".equals(key)) {
            Set<String> codes = memberships.get(user.attributeValue("account"));
            if (codes == null) {
                return response(type, subtype, "1", "");
            }
            StringBuilder list = new StringBuilder("<ugs>");
            for (String code : codes) {
                if (ugs.containsKey(code)) {
                    list.append(element("ug", ugs.get(code)));
                }
            }
            return response(type, subtype, "0", list.append("</ugs>").toString());
        } else if ("user/adduser".equals(key) || "user/upduser".equals(key)) {
            Map<String, String> attributes = attributes(user);
            String account = attributes.get("account");
            if ("user/upduser".equals(key) && !users.containsKey(account)) {
                return response(type, subtype, "1", "");
            }
            Map<String, String> kept = users.containsKey(account) ? users.get(account) : new LinkedHashMap<String, String>();
            kept.putAll(attributes);
            users.put(account, kept);
            Set<String> groups = new LinkedHashSet<String>();
            for (String code : String.valueOf(attributes.get("ug_code")).split("\\|")) {
                if (ugs.containsKey(code)) {
                    groups.add(code);
                }
            }
            memberships.put(account, groups);
            return response(type, subtype, "0", "");
        } else if ("user/deluser".equals(key)) {
            memberships.remove(user.attributeValue("account"));
            return response(type, subtype, users.remove(user.attributeValue("account")) == null ? "1" : "0", "");
        } else if ("user/getuser".equals(key)) {
            Map<String, String> found = users.get(user.attributeValue("account"));
            return found == null ? response(type, subtype, "1", "") : response(type, subtype, "0", "<users>" + element("user", found) + "</users>");
        } else if ("user/getalluser".equals(key)) {
            StringBuilder list = new StringBuilder("<users>");
            for (Map<String, String> found : users.values()) {
                list.append(element("user", found));
            }
            return response(type, subtype, "0", list.append("</users>").toString());
        } else if ("user/modpass".equals(key)) {
            Map<String, String> found = users.get(user.attributeValue("account"));
            if (found == null) {
                return response(type, subtype, "1", "");
            }
            String md5 = user.attributeValue("md5_pwd");
            found.put("pwd", md5 != null ? md5 : user.attributeValue("pwd"));
            return response(type, subtype, "0", "");
        } else if ("login/passport".equals(key)) {
            String account = user.attributeValue("GID");
            Map<String, String> found = users.get(account);
            String passport = user.elementText("passport");
            if (found == null || passport == null || !passport.equals(found.get("pwd"))) {
                return response(type, subtype, "1", "");
            }
            return "<response type=\"login\" subtype=\"passport\"><result code=\"0\" /><account>" + StringEscapeUtils.escapeXml(account)
                    + "</account></response>";
        } else if ("im/".equals(key)) {
            String receiver = message.element("receivers").element("receiver").attributeValue("account");
            if (!users.containsKey(receiver)) {
                return response(type, subtype, "1", "");
            }
            messages.add(new String[] {receiver, message.element("sender").attributeValue("account"), message.elementText("htmlbody")});
            return response(type, subtype, "0", "");
        } else if ("notify/syncall".equals(key)) {
            return response(type, subtype, "0", "");
        }
        return response(type, subtype, "1", "");
    }

    /** The groups below the code (all of them where code is null), each group once, parents first. */
    private String ugList(String code) {
        StringBuilder list = new StringBuilder("<ugs>");
        Set<String> below = new LinkedHashSet<String>();
        if (code == null) {
            below.addAll(ugs.keySet());
        } else {
            List<String> queue = new ArrayList<String>();
            queue.add(code);
            while (!queue.isEmpty()) {
                String parent = queue.remove(0);
                for (Map.Entry<String, Map<String, String>> entry : ugs.entrySet()) {
                    if (parent.equals(entry.getValue().get("parent_code")) && below.add(entry.getKey())) {
                        queue.add(entry.getKey());
                    }
                }
            }
        }
        for (String found : below) {
            list.append(element("ug", ugs.get(found)));
        }
        return list.append("</ugs>").toString();
    }

    private static Map<String, String> attributes(Element element) {
        Map<String, String> attributes = new LinkedHashMap<String, String>();
        for (int i = 0; element != null && i < element.attributeCount(); i++) {
            attributes.put(element.attribute(i).getName(), element.attribute(i).getValue());
        }
        return attributes;
    }

    private static String element(String name, Map<String, String> attributes) {
        StringBuilder element = new StringBuilder("<").append(name);
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            element.append(' ').append(attribute.getKey()).append("=\"").append(StringEscapeUtils.escapeXml(attribute.getValue())).append('"');
        }
        return element.append(" />").toString();
    }

    private static String response(String type, String subtype, String code, String content) {
        return "<response type=\"" + type + "\" subtype=\"" + subtype + "\"><result code=\"" + code + "\" /><message>" + content
                + "</message></response>";
    }
}

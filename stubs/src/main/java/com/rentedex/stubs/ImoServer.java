// Stand-in for the IMO instant-messaging server that 009_rentedex's imo plug-in calls (setting imo.host: host and port):
// a small HTTP server on this machine. It takes form posts and keeps in memory what the plug-in syncs: departments (did,
// name, pdid; pdid 0 is the root), users (uid, account, name, did, mobile, email, pwd) and the table of A8 ids and IMO ids.
//   /OpenPlatform/sync/adddept.php (name, pdid) -> {"did":..}     upddept.php (did, name, pdid)   deldept.php (did; empty only)
//   /OpenPlatform/sync/adduser.php (account, name, did ...) -> {"uid":..}   upduser.php (uid ...)   deluser.php (uid, did)
//   /OpenPlatform/sync/modpass.php (xml: a modpass request)   notify.php (msg)
//   /OpenPlatform/sync/getsync.php (type=dept|user, and fields to match) -> [ ... the matching records ]
//   /Customize/rentedexImo/manageImoData.php (a8id, a8type, imoid, evno: 0 get, 1 set, 2 remove by a8id, 3 clear, 4 remove by imoid)
// The sync calls answer {"result":"true"} or {"result":"false"}; the table answers the IMO id, "true" or "false".
// Run: java -cp ... com.rentedex.stubs.ImoServer [port]  (default 18096).
package com.rentedex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.json.JSONArray;
import org.json.JSONObject;

public final class ImoServer {

    private final HttpServer server;
    /** Each department by did: its fields. */
    private final Map<String, Map<String, String>> depts = new LinkedHashMap<String, Map<String, String>>();
    /** Each user by uid: its fields. */
    private final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>();
    /** The IMO id of each A8 id, by a8type + ":" + a8id. */
    private final Map<String, String> ids = new LinkedHashMap<String, String>();
    /** The messages of the notify calls. */
    private final List<String> notices = new ArrayList<String>();
    private long lastId = 0;

    private ImoServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/OpenPlatform/sync/", this::handle);
        server.createContext("/Customize/rentedexImo/manageImoData.php", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ImoServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18096);
        System.out.println("IMO stand-in listening on http://localhost:" + s.getPort());
    }

    /** Starts the server on this port (0: any free one). */
    public static ImoServer start(int port) throws IOException {
        return new ImoServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The departments kept, by did. */
    public synchronized Map<String, Map<String, String>> getDepts() {
        return new LinkedHashMap<String, Map<String, String>>(depts);
    }

    /** The users kept, by uid. */
    public synchronized Map<String, Map<String, String>> getUsers() {
        return new LinkedHashMap<String, Map<String, String>>(users);
    }

    /** The messages of the notify calls taken. */
    public synchronized List<String> getNotices() {
        return new ArrayList<String>(notices);
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1;) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : new String(body.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        byte[] answer = answer(path.substring(path.lastIndexOf('/') + 1), form).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private synchronized String answer(String page, Map<String, String> form) {
        if ("manageImoData.php".equals(page)) {
            return ids(form);
        }
        String did = form.get("did");
        String pdid = form.get("pdid");
        if ("adddept.php".equals(page)) {
            if (isBlank(form.get("name")) || !isParent(pdid)) {
                return result(false);
            }
            String newDid = String.valueOf(++lastId);
            depts.put(newDid, fields(form, "did", newDid, "name", "pdid"));
            return new JSONObject().put("did", newDid).toString();
        } else if ("upddept.php".equals(page)) {
            if (!depts.containsKey(did) || isBlank(form.get("name")) || !isParent(pdid) || isBelow(pdid, did)) {
                return result(false);
            }
            depts.get(did).putAll(fields(form, "did", did, "name", "pdid"));
            return result(true);
        } else if ("deldept.php".equals(page)) {
            if (!depts.containsKey(did) || !match(depts, "pdid", did).isEmpty() || !match(users, "did", did).isEmpty()) {
                return result(false);
            }
            depts.remove(did);
            return result(true);
        } else if ("adduser.php".equals(page)) {
            if (isBlank(form.get("account")) || !depts.containsKey(did) || !match(users, "account", form.get("account")).isEmpty()) {
                return result(false);
            }
            String uid = String.valueOf(++lastId);
            users.put(uid, fields(form, "uid", uid, "account", "name", "did", "mobile", "email"));
            return new JSONObject().put("uid", uid).toString();
        } else if ("upduser.php".equals(page)) {
            String uid = form.get("uid");
            List<Map<String, String>> sameAccount = match(users, "account", form.get("account"));
            if (!users.containsKey(uid) || !depts.containsKey(did) || isBlank(form.get("account"))
                    || (!sameAccount.isEmpty() && sameAccount.get(0) != users.get(uid))) {
                return result(false);
            }
            users.get(uid).putAll(fields(form, "uid", uid, "account", "name", "did", "mobile", "email"));
            return result(true);
        } else if ("deluser.php".equals(page)) {
            Map<String, String> user = users.get(form.get("uid"));
            if (user == null || !user.get("did").equals(did)) {
                return result(false);
            }
            users.remove(form.get("uid"));
            return result(true);
        } else if ("modpass.php".equals(page)) {
            return result(modpass(form.get("xml")));
        } else if ("notify.php".equals(page)) {
            notices.add(String.valueOf(form.get("msg")));
            return result(true);
        } else if ("getsync.php".equals(page)) {
            Map<String, Map<String, String>> kind = "dept".equals(form.get("type")) ? depts : "user".equals(form.get("type")) ? users : null;
            if (kind == null) {
                return result(false);
            }
            JSONArray found = new JSONArray();
            for (Map<String, String> record : kind.values()) {
                boolean matches = true;
                for (Map.Entry<String, String> field : form.entrySet()) {
                    if (!field.getKey().matches("cid|appKey|appcid|type") && !field.getValue().equals(record.get(field.getKey()))) {
                        matches = false;
                    }
                }
                if (matches) {
                    JSONObject json = new JSONObject();
                    for (Map.Entry<String, String> field : record.entrySet()) {
                        if (!"pwd".equals(field.getKey())) {
                            json.put(field.getKey(), field.getValue());
                        }
                    }
                    found.put(json);
                }
            }
            return found.toString();
        }
        return result(false);
    }

    /** The table of A8 ids and IMO ids. */
    private String ids(Map<String, String> form) {
        String key = form.get("a8type") + ":" + form.get("a8id");
        String evno = String.valueOf(form.get("evno"));
        if ("0".equals(evno)) {
            return ids.containsKey(key) ? ids.get(key) : "false";
        } else if ("1".equals(evno)) {
            if (isBlank(form.get("a8id")) || isBlank(form.get("imoid"))) {
                return "false";
            }
            ids.put(key, form.get("imoid"));
            return "true";
        } else if ("2".equals(evno)) {
            return ids.remove(key) == null ? "false" : "true";
        } else if ("3".equals(evno)) {
            ids.clear();
            return "true";
        } else if ("4".equals(evno)) {
            boolean removed = false;
            for (Iterator<Map.Entry<String, String>> it = ids.entrySet().iterator(); it.hasNext();) {
                Map.Entry<String, String> entry = it.next();
                if (entry.getKey().startsWith(form.get("a8type") + ":") && entry.getValue().equals(form.get("imoid"))) {
                    it.remove();
                    removed = true;
                }
            }
            return removed ? "true" : "false";
        }
        return "false";
    }

    /** Sets the password of the user whose account the modpass request names (its MD5 where it gives one). */
    private boolean modpass(String xml) {
        try {
            SAXReader reader = new SAXReader();
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = reader.read(new StringReader(xml));
            Element user = doc.getRootElement().element("message").element("user");
            if (!"modpass".equals(doc.getRootElement().attributeValue("subtype"))) {
                return false;
            }
            List<Map<String, String>> found = match(users, "account", user.attributeValue("account"));
            String pwd = user.attributeValue("md5_pwd") != null ? user.attributeValue("md5_pwd") : user.attributeValue("pwd");
            if (found.isEmpty() || isBlank(pwd)) {
                return false;
            }
            found.get(0).put("pwd", pwd);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** "0" (the root) or a department that exists. */
    private boolean isParent(String pdid) {
        return "0".equals(pdid) || depts.containsKey(pdid);
    }

    /** Whether the department pdid is did itself or below it. */
    private boolean isBelow(String pdid, String did) {
        for (String at = pdid; at != null && !"0".equals(at); at = depts.containsKey(at) ? depts.get(at).get("pdid") : null) {
            if (at.equals(did)) {
                return true;
            }
        }
        return false;
    }

    private static List<Map<String, String>> match(Map<String, Map<String, String>> records, String field, String value) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> record : records.values()) {
            if (value != null && value.equals(record.get(field))) {
                found.add(record);
            }
        }
        return found;
    }

    private static Map<String, String> fields(Map<String, String> form, String idName, String id, String... names) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put(idName, id);
        for (String name : names) {
            fields.put(name, form.containsKey(name) ? form.get(name) : "");
        }
        return fields;
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String result(boolean ok) {
        return new JSONObject().put("result", String.valueOf(ok)).toString();
    }
}

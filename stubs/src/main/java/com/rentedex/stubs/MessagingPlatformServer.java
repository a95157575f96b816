// Stand-in for the outside servers that 017_rentedex's messaging integration calls (settings weixin.url, weixin.mpUrl,
// dingding.api.url, feishu.api.url, weixin.qyapi.url): a small HTTP server on this machine that plays
//  - the integration's own server (/api/...: the OA's REST account, its organisation pushed page by page or one item at
//    a time, the messages sent, the mobile navigation; /menuController/getLoginName for the codes of its PC sign-in;
//    /cgi-bin/gettoken and /cgi-bin/get_jsapi_ticket of the enterprise account; /user/ssoLogout);
//  - the mini programs' server (.../authorize/release and .../authorize/getQrcode);
//  - the two messaging platforms' open interfaces: the one with errcode answers (/gettoken, /department/..., /user/...,
//    /get_jsapi_ticket, /topapi/message/...) and the one with code answers (/open-apis/...).
// The corporations (apps) it knows, with their secrets, are given at start ("corpId=secret"); each has its own
// directory of departments (the root is 1, or 0 on /open-apis) and users, made by the calls. A user signs in on a
// platform with a code that /sns/code?corpid=...&userid=... hands out (once usable); the integration's server hands out
// codes for OA login names with /menuController/code?loginName=....
package com.rentedex.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class MessagingPlatformServer {

    /** A corporation's (or app's) directory: departments by id and users by id. */
    public static final class Directory {
        public final Map<String, Map<String, Object>> departments = new ConcurrentHashMap<String, Map<String, Object>>();
        public final Map<String, Map<String, Object>> users = new ConcurrentHashMap<String, Map<String, Object>>();
    }

    private final HttpServer server;
    private final ObjectMapper json = new ObjectMapper();
    private final AtomicLong ids = new AtomicLong(1000);
    private final Map<String, String> secrets = new ConcurrentHashMap<String, String>();
    private final Map<String, Directory> directories = new ConcurrentHashMap<String, Directory>();
    /** token -> corporation (app) */
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    /** sign-in code -> corporation|user id, or the OA login name */
    private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    /** what was sent: one map a message (the platform's body, or a message of the integration's batches) */
    private final List<Map<String, Object>> messages = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    /** the integration's server: the OA's organisation by corporation (department and member items by OA id) */
    private final Map<String, Map<String, Object>> pushed = new ConcurrentHashMap<String, Map<String, Object>>();
    private final Map<String, String> navigations = new ConcurrentHashMap<String, String>();

    private MessagingPlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        MessagingPlatformServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18071);
        for (int i = 1; i < args.length; i++) {
            String[] corp = args[i].split("=", 2);
            s.register(corp[0], corp[1]);
        }
        System.out.println("messaging platform stand-in listening on http://localhost:" + s.getPort() + " for " + s.secrets.keySet());
    }

    /** Starts the server on this port (0: any free one). */
    public static MessagingPlatformServer start(int port) throws IOException {
        return new MessagingPlatformServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Makes a corporation (app) known, with its secret. */
    public void register(String corpId, String secret) {
        secrets.put(corpId, secret);
        directories.putIfAbsent(corpId, new Directory());
    }

    public Directory getDirectory(String corpId) {
        return directories.get(corpId);
    }

    public List<Map<String, Object>> getMessages() {
        return messages;
    }

    /** Keeps a message sent, and prints it (the server's log of what it delivered). */
    private void deliver(Map<String, Object> message) throws IOException {
        messages.add(message);
        System.out.println("delivered: " + json.writeValueAsString(message));
    }

    /** A sign-in code of the platform's user of the corporation. */
    public String issueCode(String corpId, String userId) {
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, corpId + "|" + userId);
        return code;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        String body = read(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, Object> in = new LinkedHashMap<String, Object>();
        if (type.contains("json") && !body.isEmpty()) {
            in.putAll(json.readValue(body, Map.class));
        } else {
            params.putAll(form(body));
        }
        in.putAll(params);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        Object answer;
        try {
            answer = answer(path, in, auth == null ? null : auth.replaceFirst("^Bearer ", ""), exchange.getRequestHeaders().getFirst("oa_url"));
        } catch (RuntimeException e) {
            answer = error(40035, "bad request: " + e);
        }
        byte[] out = (answer instanceof String ? (String) answer : json.writeValueAsString(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (answer instanceof String ? "text/plain" : "application/json") + "; charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream o = exchange.getResponseBody()) {
            o.write(out);
        }
    }

    @SuppressWarnings("unchecked")
    private Object answer(String path, Map<String, Object> in, String bearer, String oaUrl) throws IOException {
        if (path.startsWith("/open-apis/")) {
            return openApi(path.substring("/open-apis".length()), in, bearer);
        }
        if (path.startsWith("/api/") || path.startsWith("/menuController/") || path.startsWith("/cgi-bin/") || path.equals("/user/ssoLogout")
                || path.contains("/authorize/")) {
            return integration(path, in, oaUrl);
        }
        if (path.equals("/sns/code")) {
            return ok("code", issueCode(str(in, "corpid"), str(in, "userid")));
        }
        if (path.equals("/gettoken")) {
            String corp = in.containsKey("corpid") ? str(in, "corpid") : str(in, "appkey");
            String secret = in.containsKey("corpsecret") ? str(in, "corpsecret") : str(in, "appsecret");
            return secret != null && secret.equals(secrets.get(corp)) ? ok("access_token", token(corp), "expires_in", 7200)
                    : error(40089, "invalid corpid or corpsecret");
        }
        String corp = tokens.get(String.valueOf(in.get("access_token")));
        if (corp == null) {
            return error(40014, "invalid access_token");
        }
        Directory d = directories.get(corp);
        if (path.equals("/user/getuserinfo")) {
            String user = codes.remove(String.valueOf(in.get("code")));
            return user != null && user.startsWith(corp + "|") ? ok("userid", user.substring(corp.length() + 1)) : error(40078, "invalid code");
        }
        if (path.equals("/get_jsapi_ticket")) {
            return ok("ticket", "ticket-" + sha1(corp + in.get("access_token")), "expires_in", 7200);
        }
        if (path.startsWith("/topapi/message/")) {
            for (String user : str(in, "userid_list").split(",")) {
                if (!d.users.containsKey(user)) {
                    return error(60121, "user not found: " + user);
                }
            }
            Map<String, Object> message = new LinkedHashMap<String, Object>(in);
            message.remove("access_token");
            message.put("corpid", corp);
            deliver(message);
            return ok("task_id", messages.size());
        }
        if (path.startsWith("/department/")) {
            Object dept = department(path.substring("/department/".length()), in, d, "1");
            if (dept instanceof List) {
                return ok("department", dept);
            }
            if (((Map<?, ?>) dept).containsKey("errcode")) {
                return dept;
            }
            Map<String, Object> answer = ok();
            answer.putAll((Map<String, Object>) dept);
            return answer;
        }
        if (path.startsWith("/user/")) {
            return user(path.substring("/user/".length()), in, d, "userid");
        }
        return error(40035, "unknown interface " + path);
    }

    private Object department(String action, Map<String, Object> in, Directory d, String root) {
        String id = in.containsKey("id") ? str(in, "id") : str(in, "department_id");
        if (action.equals("list") || action.equals("simple/list")) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> dept : d.departments.values()) {
                if (below(d, dept, id, !"false".equals(String.valueOf(in.get("fetch_child"))), root)) {
                    list.add(dept);
                }
            }
            return list;
        }
        if (action.equals("create") || action.equals("add")) {
            String parent = String.valueOf(in.containsKey("parentid") ? in.get("parentid") : in.get("parent_id"));
            if (!parent.equals(root) && !d.departments.containsKey(parent)) {
                return error(60003, "parent department " + parent + " not found");
            }
            for (Map<String, Object> dept : d.departments.values()) {
                if (parent.equals(String.valueOf(dept.get("parentid"))) && String.valueOf(in.get("name")).equals(dept.get("name"))) {
                    return error(60008, "department name should be unique under same department");
                }
            }
            if (id != null && d.departments.containsKey(id)) {
                return error(60009, "custom_id is already exist");
            }
            if (id == null) {
                id = String.valueOf(ids.incrementAndGet());
            }
            Map<String, Object> dept = new LinkedHashMap<String, Object>();
            dept.put("id", id);
            dept.put("name", in.get("name"));
            dept.put("parentid", parent);
            dept.put("order", in.get("order"));
            d.departments.put(id, dept);
            return dept;
        }
        Map<String, Object> dept = d.departments.get(String.valueOf(id));
        if (dept == null) {
            return error(60003, "department " + id + " not found");
        }
        if (action.equals("update")) {
            for (String field : new String[] {"name", "order"}) {
                if (in.get(field) != null) {
                    dept.put(field, in.get(field));
                }
            }
            Object parent = in.containsKey("parentid") ? in.get("parentid") : in.get("parent_id");
            if (parent != null) {
                dept.put("parentid", String.valueOf(parent));
            }
            return dept;
        }
        if (action.equals("delete")) {
            for (Map<String, Object> other : d.departments.values()) {
                if (id.equals(other.get("parentid"))) {
                    return error(60006, "department " + id + " has departments below it");
                }
            }
            for (Map<String, Object> user : d.users.values()) {
                if (((List<?>) user.get("department")).contains(id)) {
                    return error(60005, "department " + id + " has users");
                }
            }
            d.departments.remove(id);
            return Collections.emptyMap();
        }
        return dept; // get, info/get
    }

    private boolean below(Directory d, Map<String, Object> dept, String ancestor, boolean deep, String root) {
        String parent = String.valueOf(dept.get("parentid"));
        if (parent.equals(ancestor)) {
            return true;
        }
        return deep && !parent.equals(root) && d.departments.containsKey(parent) && below(d, d.departments.get(parent), ancestor, true, root);
    }

    /** A user, whose id the request names by this field. */
    private Object user(String action, Map<String, Object> in, Directory d, String idField) {
        String id = str(in, idField);
        if (action.equals("simplelist")) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> user : d.users.values()) {
                if (((List<?>) user.get("department")).contains(str(in, "department_id"))) {
                    list.add(user);
                }
            }
            return ok("userlist", list);
        }
        if (action.equals("batchdelete")) {
            Object list = in.get("useridlist");
            for (Object user : list instanceof List ? (List<?>) list : json.convertValue(parse(String.valueOf(list)), List.class)) {
                d.users.remove(String.valueOf(user));
            }
            return ok();
        }
        if (action.equals("create") || action.equals("add")) {
            String mobile = str(in, "mobile");
            for (Map<String, Object> user : d.users.values()) {
                if (mobile != null && !mobile.isEmpty() && mobile.equals(user.get("mobile"))) {
                    return error(60104, "mobile " + mobile + " exists: user " + user.get("userid"));
                }
            }
            if (id == null || id.isEmpty()) {
                id = String.valueOf(ids.incrementAndGet());
            } else if (d.users.containsKey(id)) {
                return error(60102, "user " + id + " exists");
            }
            Map<String, Object> user = new LinkedHashMap<String, Object>();
            user.put("userid", id);
            d.users.put(id, user);
            fill(user, in, d);
            return ok("userid", id, "user_info", user);
        }
        Map<String, Object> user = d.users.get(String.valueOf(id));
        if (user == null) {
            return error(60121, "user " + id + " not found");
        }
        if (action.equals("update")) {
            fill(user, in, d);
            return ok();
        }
        if (action.equals("delete")) {
            d.users.remove(id);
            return ok();
        }
        Map<String, Object> answer = ok();
        answer.putAll(user);
        return answer;
    }

    private void fill(Map<String, Object> user, Map<String, Object> in, Directory d) {
        for (String field : new String[] {"name", "mobile", "email", "position"}) {
            if (in.get(field) != null) {
                user.put(field, in.get(field));
            }
        }
        Object departments = in.containsKey("department") ? in.get("department") : in.get("department_ids");
        List<String> list = new ArrayList<String>();
        for (Object dept : departments instanceof List ? (List<?>) departments : Collections.singletonList(departments)) {
            if (dept != null) {
                list.add(String.valueOf(dept));
            }
        }
        if (departments != null || !user.containsKey("department")) {
            user.put("department", list);
        }
    }

    /** The interface whose answers carry code and msg (and data). */
    @SuppressWarnings("unchecked")
    private Object openApi(String path, Map<String, Object> in, String bearer) throws IOException {
        if (path.startsWith("/auth/v3/")) {
            String app = str(in, "app_id");
            if (app == null || !String.valueOf(in.get("app_secret")).equals(secrets.get(app))) {
                return code(10003, "invalid app_id or app_secret", null);
            }
            Map<String, Object> answer = code(0, "ok", null);
            answer.put(path.contains("tenant") ? "tenant_access_token" : "app_access_token", token(app));
            answer.put("expire", 7200);
            return answer;
        }
        if (path.startsWith("/authen/v1/access_token")) {
            String app = tokens.get(String.valueOf(in.get("app_access_token")));
            String user = codes.remove(String.valueOf(in.get("code")));
            if (app == null || user == null || !user.startsWith(app + "|")) {
                return code(20007, "generate_access_token_fail", null);
            }
            return code(0, "success", Collections.<String, Object>singletonMap("user_id", user.substring(app.length() + 1)));
        }
        String app = tokens.get(String.valueOf(bearer));
        if (app == null) {
            return code(99991663, "invalid tenant access token", null);
        }
        Directory d = directories.get(app);
        if (path.startsWith("/jssdk/ticket/get")) {
            return code(0, "success", Collections.<String, Object>singletonMap("ticket", "ticket-" + sha1(app + bearer)));
        }
        if (path.startsWith("/message/v4/send")) {
            if (!d.users.containsKey(str(in, "user_id"))) {
                return code(10004, "user not found", null);
            }
            Map<String, Object> message = new LinkedHashMap<String, Object>(in);
            message.put("app_id", app);
            deliver(message);
            return code(0, "success", Collections.<String, Object>singletonMap("message_id", "om_" + messages.size()));
        }
        if (path.startsWith("/contact/v1/department/")) {
            Object dept = department(path.substring("/contact/v1/department/".length()), in, d, "0");
            if (dept instanceof List) {
                Map<String, Object> page = new LinkedHashMap<String, Object>();
                List<Map<String, Object>> infos = new ArrayList<Map<String, Object>>();
                for (Object each : (List<?>) dept) {
                    infos.add(openDepartment((Map<String, Object>) each));
                }
                page.put("department_infos", infos);
                page.put("has_more", false);
                return code(0, "success", page);
            }
            Map<String, Object> answer = (Map<String, Object>) dept;
            if (answer.containsKey("errcode")) {
                int errcode = (Integer) answer.get("errcode");
                return code(errcode == 60008 || errcode == 60009 ? 40013 : errcode, String.valueOf(answer.get("errmsg")), null);
            }
            return code(0, "success", answer.isEmpty() ? null
                    : Collections.<String, Object>singletonMap("department_info", openDepartment(answer)));
        }
        if (path.startsWith("/contact/v1/user/")) {
            Map<String, Object> answer = (Map<String, Object>) user(path.substring("/contact/v1/user/".length()), in, d, "employee_id");
            int errcode = (Integer) answer.get("errcode");
            return code(errcode, errcode == 0 ? "success" : String.valueOf(answer.get("errmsg")), errcode == 0 && answer.containsKey("user_info")
                    ? Collections.<String, Object>singletonMap("user_info", answer.get("user_info")) : null);
        }
        if (path.startsWith("/user/v1/batch_get_id")) {
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            for (String[] by : new String[][] {{"mobiles", "mobile", "mobile_users"}, {"emails", "email", "email_users"}}) {
                if (in.get(by[0]) != null) {
                    Map<String, Object> found = new LinkedHashMap<String, Object>();
                    for (Map<String, Object> user : d.users.values()) {
                        if (str(in, by[0]).equals(user.get(by[1]))) {
                            found.put(str(in, by[0]), Collections.singletonList(Collections.singletonMap("user_id", user.get("userid"))));
                        }
                    }
                    data.put(by[2], found.isEmpty() ? null : found);
                }
            }
            return code(0, "success", data);
        }
        if (path.startsWith("/application/v3/is_user_admin")) {
            return code(0, "success", Collections.<String, Object>singletonMap("is_app_admin", false));
        }
        return code(10003, "unknown interface " + path, null);
    }

    private Map<String, Object> openDepartment(Map<String, Object> dept) {
        Map<String, Object> info = new LinkedHashMap<String, Object>(dept);
        info.put("parent_id", dept.get("parentid"));
        info.put("open_department_id", dept.get("id"));
        return info;
    }

    /** The integration's own server and the mini programs' server. */
    @SuppressWarnings("unchecked")
    private Object integration(String path, Map<String, Object> in, String oaUrl) throws IOException {
        String corp = str(in, "corpId");
        if (path.equals("/menuController/code")) {
            String code = UUID.randomUUID().toString().replace("-", "");
            codes.put(code, str(in, "loginName"));
            return code;
        }
        if (path.equals("/menuController/getLoginName")) {
            String loginName = codes.remove(String.valueOf(in.get("temporaryCode")));
            if (loginName == null || loginName.contains("|")) {
                return error(40029, "invalid temporary code");
            }
            String encoded = Base64.getEncoder().encodeToString(URLEncoder.encode(loginName, "UTF-8").getBytes(StandardCharsets.UTF_8));
            return ok("data", Collections.singletonMap("loginName", encoded));
        }
        if (path.equals("/cgi-bin/gettoken")) {
            String c = str(in, "corpid");
            return String.valueOf(in.get("corpsecret")).equals(secrets.get(c)) ? ok("access_token", token(c), "expires_in", 7200)
                    : error(40001, "invalid credential");
        }
        if (path.equals("/cgi-bin/get_jsapi_ticket")) {
            String c = tokens.get(String.valueOf(in.get("access_token")));
            return c == null ? error(40014, "invalid access_token") : ok("ticket", "ticket-" + sha1(c + in.get("access_token")), "expires_in", 7200);
        }
        if (path.endsWith("/authorize/release")) {
            String app = str(in, "appId");
            return secrets.containsKey(app) ? "released " + app : "unknown mini program " + app;
        }
        if (path.endsWith("/authorize/getQrcode")) {
            String app = str(in, "appId");
            return secrets.containsKey(app) ? "data:image/png;base64," + Base64.getEncoder().encodeToString(sha1(app).getBytes(StandardCharsets.UTF_8))
                    : "unknown mini program " + app;
        }
        if (path.equals("/user/ssoLogout")) {
            return "";
        }
        if (path.startsWith("/api/restAccount/")) {
            String action = path.substring("/api/restAccount/".length());
            if (action.equals("testRest") || action.equals("updateRest")) {
                boolean good = in.get("restDetail") != null && oaUrl != null && oaUrl.startsWith("http");
                return action.equals("testRest") ? (good ? "ok" : "URL error") : (good ? "\"success\"" : "\"error\"");
            }
            if (action.equals("updateBottomNavigation")) {
                parse(str(in, "menus"));
                navigations.put(String.valueOf(corp), str(in, "menus"));
                return "success";
            }
            if (action.equals("getWechatSignature")) {
                String nonce = UUID.randomUUID().toString().replace("-", "");
                String time = String.valueOf(System.currentTimeMillis() / 1000);
                String account = str(in, "accountId");
                return ok("corpId", account, "timestamp", time, "nonceStr", nonce,
                        "signature", sha1("jsapi_ticket=ticket-" + account + "&noncestr=" + nonce + "&timestamp=" + time + "&url=" + in.get("url")));
            }
        }
        if (path.equals("/api/message/batchSend")) {
            for (Object message : (List<?>) parse(str(in, "messageJson"))) {
                Map<String, Object> sent = new LinkedHashMap<String, Object>((Map<String, Object>) message);
                sent.put("version", in.get("version"));
                deliver(sent);
            }
            return "1";
        }
        if (path.startsWith("/api/sync/")) {
            return sync(path.substring("/api/sync/".length()), in, oaUrl);
        }
        return "unknown interface " + path;
    }

    /** The OA's organisation pushed to the integration's server: by corporation when pushed whole, else by the OA's address. */
    private Object sync(String action, Map<String, Object> in, String oaUrl) throws IOException {
        String corp = str(in, "corpId");
        if (action.equals("checkCorpId")) {
            return secrets.containsKey(corp) ? "0" : "2";
        }
        Map<String, Object> org = pushed.computeIfAbsent(corp != null ? corp : String.valueOf(oaUrl), k -> new ConcurrentHashMap<String, Object>());
        if (action.equals("syncDepartment") || action.equals("syncMember")) {
            if (!secrets.containsKey(corp)) {
                return "2";
            }
            for (Object item : (List<?>) ((Map<?, ?>) parse(str(in, "content"))).get("data")) {
                Map<?, ?> entity = (Map<?, ?>) item;
                org.put((action.equals("syncDepartment") ? "department." : "member.") + (entity.get("id") != null ? entity.get("id") : entity.get("xtUserId")), entity);
            }
            return "1";
        }
        if (action.equals("getSyncStatus") || action.equals("getWarnMemberInfo")) {
            int departments = 0;
            List<String> warnings = new ArrayList<String>();
            for (Map.Entry<String, Object> entity : org.entrySet()) {
                if (entity.getKey().startsWith("department.")) {
                    departments++;
                } else if (String.valueOf(((Map<?, ?>) entity.getValue()).get("mobile")).isEmpty()) {
                    warnings.add(((Map<?, ?>) entity.getValue()).get("name") + " has no mobile number");
                }
            }
            return action.equals("getSyncStatus") ? "departments " + departments + ", members " + (org.size() - departments)
                    : String.join("|", warnings);
        }
        if (action.equals("member/batchDelete")) {
            for (String id : String.valueOf(in.get("xtUserIds")).split(",")) {
                org.remove("member." + id);
            }
            return "1";
        }
        String[] kindAndVerb = action.split("/");
        if (kindAndVerb.length == 2) {
            String key = kindAndVerb[0] + "." + in.get("id");
            if (kindAndVerb[0].equals("member") && String.valueOf(in.get("loginName")).isEmpty()) {
                return error(1, URLEncoder.encode("member " + in.get("name") + " has no login name", "UTF-8"), "content");
            }
            if (kindAndVerb[1].equals("delete")) {
                return org.remove(key) != null ? ok() : error(1, URLEncoder.encode(kindAndVerb[0] + " " + in.get("name") + " is not there;", "UTF-8"), "content");
            }
            org.put(key, new LinkedHashMap<String, Object>(in));
            return ok();
        }
        return "unknown interface " + action;
    }

    /** What the integration's server holds of this corporation (or the OA of this address). */
    public Map<String, Object> getPushed(String corpOrOaUrl) {
        return pushed.get(corpOrOaUrl);
    }

    private String token(String corp) {
        String token = sha1(corp + "|" + secrets.get(corp) + "|" + UUID.randomUUID());
        tokens.put(token, corp);
        return token;
    }

    private static Map<String, Object> ok(Object... pairs) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("errcode", 0);
        answer.put("errmsg", "ok");
        for (int i = 0; i < pairs.length; i += 2) {
            answer.put(String.valueOf(pairs[i]), pairs[i + 1]);
        }
        return answer;
    }

    private static Map<String, Object> error(int errcode, String errmsg, String... asField) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("errcode", errcode);
        answer.put(asField.length > 0 ? asField[0] : "errmsg", errmsg);
        return answer;
    }

    private static Map<String, Object> code(int code, String msg, Map<String, Object> data) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("code", code);
        answer.put("msg", msg);
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    private Object parse(String text) {
        try {
            return json.readValue(text, Object.class);
        } catch (IOException e) {
            throw new IllegalArgumentException("no JSON: " + text, e);
        }
    }

    private static String str(Map<String, Object> in, String name) {
        return in.get(name) == null ? null : String.valueOf(in.get(name));
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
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

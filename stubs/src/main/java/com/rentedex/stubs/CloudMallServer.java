// Stand-in for the cloud app center that 028_rentedex's cloud apps call (settings cloudapp.*): a small HTTP server on
// this machine. It keeps, in memory, the catalogue of apps given at its start (id=name,price,file type,category,tags),
// the mall accounts bound to members (mobile -> uid), the OAuth codes and tokens it issues, the custom orders, the
// members' collections and imports, and the service messages it writes for the orders; it prints each SMS code it sends
// ("SMS to <mobile>: <code>"), as the phone would show it. Every answer is computed from
// the requests and this state. An app with a price is unpaid: it is bought only where a test's own call to markPaid
// says so; no request, setting or start makes a purchase.
//   /apiPortal.php?m=accountbind|customorder|oaCloud&a=...   binding, custom orders, the mall's pages (form or JSON)
//   /OAuth/authorize.php, /OAuth/token.php                   OAuth (authorization code, refresh token) for the client of the
//                                                            settings cloudapp.clientId and cloudapp.clientSecret; the member's
//                                                            uid comes encoded with the client secret
//   /rest/ucenter/proxy, /rest/mall/index?action=..., /rest/index/index?action=appLicenseUpdate   the mall's REST API
//   /mall/goods_file.php?act=..., /mall/files/<id>/<name>    download tokens and the apps' files
//   /service/message.do?method=...                           service messages
//   /obs/api/file/...                                        file storage
package com.rentedex.stubs;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.springframework.util.DigestUtils;

public final class CloudMallServer {

    private static final ObjectMapper JSON = new ObjectMapper();
    /** The OAuth client registered here: the settings cloudapp.clientId and cloudapp.clientSecret. */
    private static final String CLIENT_ID = SystemProperties.getInstance().getProperty("cloudapp.clientId");
    private static final String CLIENT_SECRET = SystemProperties.getInstance().getProperty("cloudapp.clientSecret");

    private final HttpServer server;
    private final AtomicLong sequence = new AtomicLong(10000000);
    /** id -> app: name, price, fileType (1 business package, 2 skin, 3 space picture), category, tags, sales */
    private final Map<String, Map<String, Object>> goods = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, Object>>());
    /** mobile -> mall account: uid, mobile, oaAccount, realname, orgName, dogNo, manager, servicecode */
    private final Map<String, Map<String, Object>> accounts = new ConcurrentHashMap<String, Map<String, Object>>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    /** code, access token or refresh token -> uid */
    private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<String, String>();
    /** order goods id -> corpId, goodsId: the purchases */
    private final Map<String, String[]> purchases = Collections.synchronizedMap(new LinkedHashMap<String, String[]>());
    private final Map<String, Map<String, Object>> orders = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, Object>>());
    private final Map<String, Set<String>> collections = new ConcurrentHashMap<String, Set<String>>();
    private final Map<String, List<String>> imports = new ConcurrentHashMap<String, List<String>>();
    /** download token -> goods id */
    private final Map<String, String> downloadTokens = new ConcurrentHashMap<String, String>();
    /** service code -> messages: id, title, read */
    private final Map<String, List<Map<String, Object>>> messages = new ConcurrentHashMap<String, List<Map<String, Object>>>();
    private final List<Map<String, String>> behaviors = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final Map<String, String> storedFiles = new ConcurrentHashMap<String, String>();

    private CloudMallServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Arguments: the port, then the apps as id=name,price,fileType,category[,tag|tag...]. */
    public static void main(String[] args) throws IOException {
        CloudMallServer s = start(Integer.parseInt(args[0]));
        for (String app : Arrays.copyOfRange(args, 1, args.length)) {
            String[] v = app.substring(app.indexOf('=') + 1).split(",");
            s.addGoods(app.substring(0, app.indexOf('=')), v[0], Integer.parseInt(v[1]), Integer.parseInt(v[2]), v[3],
                    v.length > 4 ? v[4].split("\\|") : new String[0]);
        }
        System.out.println("cloud app center stand-in listening on http://localhost:" + s.getPort() + " with " + s.goods.size() + " apps");
    }

    /** Starts the server on this port (0: any free one). */
    public static CloudMallServer start(int port) throws IOException {
        return new CloudMallServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Puts an app into the catalogue: its price in yuan (0 free), the kind of its file, its category and tags. */
    public void addGoods(String id, String name, int price, int fileType, String category, String... tags) {
        Map<String, Object> app = new LinkedHashMap<String, Object>();
        app.put("goods_id", id);
        app.put("goods_name", name);
        app.put("goods_price", price);
        app.put("up_file_type", fileType);
        app.put("category", category);
        app.put("tags", Arrays.asList(tags));
        app.put("sale_count", 0);
        goods.put(id, app);
    }

    /** Records that the company bought the app, and gives the id of the bought item. Only a test calls this. */
    public String markPaid(String corpId, String goodsId) {
        String orderGoodsId = String.valueOf(sequence.incrementAndGet());
        purchases.put(orderGoodsId, new String[] {corpId, goodsId});
        return orderGoodsId;
    }

    /** The mall account of this mobile (uid, manager, servicecode, ...), null where there is none. */
    public Map<String, Object> getAccount(String mobile) {
        return accounts.get(mobile);
    }

    /** The behaviours reported (obj_id, obj_table, obj_name, user_id, ...). */
    public List<Map<String, String>> getBehaviors() {
        return behaviors;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> request = request(exchange);
        Object answer;
        try {
            if (path.startsWith("/mall/files/")) {
                file(exchange, path);
                return;
            }
            if (path.equals("/OAuth/authorize.php")) {
                String code = CLIENT_ID.equals(request.get("client_id")) ? issue(codes, accountByUid(decode(String.valueOf(request.get("uid")), CLIENT_SECRET))) : null;
                String location = request.get("redirect_uri") + (String.valueOf(request.get("redirect_uri")).contains("?") ? "&" : "?")
                        + "code=" + (code == null ? "" : code) + "&state=" + request.get("state");
                exchange.getResponseHeaders().set("Location", location);
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
                return;
            }
            answer = answer(path, request);
        } catch (RuntimeException e) {
            answer = map("result", 0, "code", "5000", "message", String.valueOf(e.getMessage()));
        }
        byte[] body = (answer instanceof String ? (String) answer : JSON.writeValueAsString(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof String ? "text/plain; charset=UTF-8" : "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String path, Map<String, Object> r) {
        if (path.equals("/apiPortal.php")) {
            return portal(String.valueOf(r.get("m")), String.valueOf(r.get("a")), r);
        }
        if (path.equals("/OAuth/token.php")) {
            return token(r);
        }
        if (path.equals("/rest/ucenter/proxy")) {
            Map<String, Object> account = accountByUid(accessTokens.get(String.valueOf(r.get("access_token"))));
            if (account == null) {
                return map("result", 0, "message", "invalid access_token");
            }
            return map("result", 1, "data", map("uid", account.get("uid"), "username", account.get("mobile"), "petname",
                    account.get("realname"), "mobile", account.get("mobile"), "avatars", "/avatars/" + account.get("uid") + ".png"));
        }
        if (path.startsWith("/rest/")) {
            return rest(String.valueOf(r.get("action")), r);
        }
        if (path.equals("/mall/goods_file.php")) {
            return goodsFile(String.valueOf(r.get("act")), r);
        }
        if (path.equals("/service/message.do")) {
            return message(String.valueOf(r.get("method")), r);
        }
        if (path.equals("/obs/api/file/download_file")) {
            return storedFiles.containsKey(String.valueOf(r.get("fileId"))) ? "/obs/files/" + r.get("fileId") : "";
        }
        if (path.equals("/obs/api/file/file_upload")) {
            String id = UUID.randomUUID().toString();
            storedFiles.put(id, String.valueOf(r.get("fileId")));
            return id;
        }
        if (path.equals("/mall") || path.equals("/mall/")) {
            return "cloud app center: " + goods.size() + " apps";
        }
        return map("result", 0, "message", "no such service: " + path);
    }

    private Object portal(String m, String a, Map<String, Object> r) {
        if (m.equals("accountbind")) {
            return accountBind(a, r);
        }
        if (m.equals("customorder")) {
            return customOrder(a, r);
        }
        if (m.equals("oaCloud")) {
            return oaCloud(a, r);
        }
        return map("result", 0, "message", "no such module: " + m);
    }

    private Object accountBind(String a, Map<String, Object> r) {
        if (a.equals("send_code")) {
            String mobile = String.valueOf(r.get("param"));
            if (!mobile.matches("1\\d{10}")) {
                return map("result", 0, "message", "手机号错误: " + mobile);
            }
            String code = String.format("%06d", Math.abs(UUID.randomUUID().getLeastSignificantBits() % 1000000));
            smsCodes.put(mobile, code);
            System.out.println("SMS to " + mobile + ": " + code); // what the phone shows
            return map("result", 1, "code", code);
        }
        if (a.equals("bind")) {
            String mobile = String.valueOf(r.get("mobile"));
            if (!mobile.matches("1\\d{10}")) {
                return map("state", -1, "message", "手机号错误: " + mobile);
            }
            Map<String, Object> account = accounts.get(mobile);
            boolean rebind = account != null;
            if (account == null) {
                account = new ConcurrentHashMap<String, Object>();
                String uid = String.valueOf(sequence.incrementAndGet());
                account.put("uid", uid);
                account.put("mobile", mobile);
                account.put("servicecode", "S" + uid);
                account.put("manager", 0);
                accounts.put(mobile, account);
            }
            for (String key : new String[] {"oaAccount", "realname", "orgName", "dogNo"}) {
                account.put(key, text(r.get(key)));
            }
            Map<String, Object> answer = map("state", rebind ? 0 : 1, "userid", account.get("uid"), "servicecode",
                    account.get("servicecode"), "account", mobile);
            if (rebind) {
                answer.put("rebind", 1);
            }
            return answer;
        }
        if (a.equals("isaccout")) {
            Map<String, Object> account = accounts.get(String.valueOf(r.get("mobile")));
            boolean same = account != null && account.containsKey("dogNo") && text(account.get("dogNo")).equals(text(r.get("dogNo")));
            return map("state", same ? 0 : 1);
        }
        if (a.equals("delorguser")) {
            Map<String, Object> account = accounts.get(String.valueOf(r.get("oaAccount1")));
            if (account == null) {
                return map("state", 0, "message", "no such account");
            }
            account.remove("dogNo");
            return map("state", 1);
        }
        if (a.equals("modify_manager")) {
            Map<String, Object> account = accountByUid(String.valueOf(r.get("uid")));
            if (account == null) {
                return map("result", 0, "message", "no such account: " + r.get("uid"));
            }
            account.put("manager", Integer.parseInt(String.valueOf(r.get("manager"))));
            return map("result", 1, "uid", account.get("uid"), "manager", account.get("manager"));
        }
        return map("result", 0, "message", "no such action: " + a);
    }

    private Object token(Map<String, Object> r) {
        // a code serves once, a refresh token again and again
        boolean refresh = "refresh_token".equals(r.get("grant_type"));
        String uid = refresh ? refreshTokens.get(String.valueOf(r.get("refresh_token"))) : codes.remove(String.valueOf(r.get("code")));
        if (uid == null || !CLIENT_ID.equals(r.get("client_id")) || !CLIENT_SECRET.equals(r.get("client_secret"))) {
            return map("isSuccess", "false", "error", "invalid_grant");
        }
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        String refreshToken = refresh ? String.valueOf(r.get("refresh_token")) : UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(accessToken, uid);
        refreshTokens.put(refreshToken, uid);
        return map("access_token", accessToken, "refresh_token", refreshToken, "token_type", "bearer", "expires_in", 7200,
                "scope", r.get("scope") == null ? "" : r.get("scope"));
    }

    private Object rest(String action, Map<String, Object> r) {
        String uid = accessTokens.get(String.valueOf(r.get("access_token")));
        int page = Math.max(integer(r.get("page"), 1), 1);
        int rows = integer(r.get("list_rows"), 10);
        if (action.equals("/api/v5mall/ad")) {
            List<Object> banners = new ArrayList<Object>();
            for (Map<String, Object> app : listGoods(null, null, 1)) {
                banners.add(map("title", app.get("goods_name"), "img", "/mall/banner/" + r.get("keyword") + "/" + app.get("goods_id") + ".png"));
            }
            return map("code", "1000", "message", "ok", "data", map("keyword", r.get("keyword"), "is_use", banners.isEmpty() ? 0 : 1, "adv_list", banners));
        }
        if (action.equals("/api/v5mall/freeAreaGoodsTypeList")) {
            Set<String> types = new LinkedHashSet<String>();
            for (Map<String, Object> app : listGoods(null, null, 2)) {
                if (integer(app.get("goods_price"), 0) == 0) {
                    types.add((String) app.get("category"));
                }
            }
            return map("errorCode", 0, "msg", "ok", "data", new ArrayList<String>(types));
        }
        if (action.equals("/api/v5mall/freeAreaByTypeId") || action.equals("/api/v5mall/recommend") || action.equals("/api/v5mall/goodsList")) {
            String category = action.endsWith("freeAreaByTypeId") ? categoryOf(integer(r.get("type_id"), 0)) : categoryOf(integer(r.get("category_id"), 0));
            List<Map<String, Object>> found = listGoods(category, r.get("tag_ids"), integer(r.get("order"), 1));
            if (action.endsWith("freeAreaByTypeId")) {
                found.removeIf(app -> integer(app.get("goods_price"), 0) > 0);
            }
            return map("result_code", 0, "result_message", "ok", "data", map("count", found.size(), "list", page(found, page, rows)));
        }
        if (action.equals("/api/v5mall/goodsCategoryList")) {
            List<Object> categories = new ArrayList<Object>();
            int id = 1;
            for (String category : categories()) {
                categories.add(map("category_id", id++, "name", category));
            }
            return map("code", "1000", "message", "ok", "data", categories);
        }
        if (action.equals("/api/v5mall/goodsTagList")) {
            Set<Object> tags = new LinkedHashSet<Object>();
            for (Map<String, Object> app : listGoods(null, null, 2)) {
                tags.addAll((List<?>) app.get("tags"));
            }
            return map("code", "1000", "message", "ok", "data", tags);
        }
        if (action.equals("/rest/shop/getCaseBlockList")) {
            List<Object> blocks = new ArrayList<Object>();
            for (String category : categories()) {
                blocks.add(map("name", category, "count", listGoods(category, null, 1).size()));
            }
            return map("code", "1000", "message", "ok", "data", blocks);
        }
        if (action.equals("/api/v5mall/fileDownload")) {
            String id = String.valueOf(r.get("goods_id"));
            if (uid == null) {
                return map("errorCode", 1, "msg", "invalid access_token");
            }
            return paidOrFree(id) ? map("errorCode", 0, "msg", "ok", "data", fileUrl(id)) : map("errorCode", 2, "msg", "unpaid: " + id);
        }
        if (action.equals("/api/v5mall/buyList")) {
            List<Map<String, Object>> bought = new ArrayList<Map<String, Object>>();
            synchronized (purchases) {
                for (Map.Entry<String, String[]> purchase : purchases.entrySet()) {
                    Map<String, Object> app = goods.get(purchase.getValue()[1]);
                    if (app != null && purchase.getValue()[0].equals(String.valueOf(r.get("corp_id")))) {
                        Map<String, Object> item = new LinkedHashMap<String, Object>(app);
                        item.put("order_goods_id", purchase.getKey());
                        bought.add(item);
                    }
                }
            }
            return map("code", "1000", "message", "ok", "data", map("count", bought.size(), "list", page(bought, page, rows)));
        }
        if (action.equals("/api/v5mall/orderGoodsFileDownload")) {
            String[] purchase = purchases.get(String.valueOf(r.get("order_goods_id")));
            if (uid == null || purchase == null) {
                return map("code", "5001", "message", uid == null ? "invalid access_token" : "no such bought item: " + r.get("order_goods_id"));
            }
            return map("code", "1000", "message", "ok", "data", fileUrl(purchase[1]));
        }
        if (action.equals("appLicenseUpdate")) {
            String id = String.valueOf(r.get("goods_id"));
            return isPaid(String.valueOf(r.get("corp_id")), id) ? map("code", "1000", "message", "ok", "data", map("goods_id", id, "corp_id", r.get("corp_id")))
                    : map("code", "5001", "message", "unpaid: " + id);
        }
        if (action.equals("/api/v5mall/getUcOrgsByUid")) {
            Map<String, Object> account = accountByUid(uid);
            List<Object> orgs = new ArrayList<Object>();
            if (account != null && !text(account.get("orgName")).isEmpty()) {
                orgs.add(map("orgid", "ORG-" + account.get("uid"), "name", account.get("orgName")));
            }
            return map("code", "1000", "message", "ok", "data", orgs);
        }
        if (action.equals("/api/v5mall/getObsToken")) {
            return map("code", "1000", "message", "ok", "data", UUID.randomUUID().toString());
        }
        return map("code", "5000", "message", "no such action: " + action);
    }

    private Object customOrder(String a, Map<String, Object> r) {
        if (a.equals("submit")) {
            String id = r.get("orderId") == null ? String.valueOf(sequence.incrementAndGet()) : String.valueOf(r.get("orderId"));
            Map<String, Object> order = orders.get(id);
            if (order == null && r.get("orderId") != null) {
                return map("code", 1, "message", "no such order: " + id);
            }
            if (r.get("orderName") == null || String.valueOf(r.get("orderName")).trim().isEmpty()) {
                return map("code", 1, "message", "orderName is required");
            }
            if (order == null) {
                order = new LinkedHashMap<String, Object>();
                order.put("order_id", id);
                order.put("create_time", String.format("%tF %<tT", new Date()));
                orders.put(id, order);
            }
            order.put("order_name", r.get("orderName"));
            order.put("customize_info", r.get("customizeInfo"));
            order.put("buyer_id", r.get("buyerId"));
            order.put("buyer_name", r.get("buyerName"));
            order.put("buyer_corp_id", r.get("buyerCorpId"));
            order.put("requirement_file_name", r.get("requirementFileName"));
            order.put("requirement_file_url", r.get("requirementFileUrl"));
            order.put("order_status", "-1".equals(String.valueOf(r.get("orderStatus"))) ? -1 : 1);
            Map<String, Object> buyer = accountByUid(String.valueOf(r.get("buyerId")));
            if (buyer != null) {
                addMessage(String.valueOf(buyer.get("servicecode")), "定制订单" + order.get("order_name") + ("-1".equals(String.valueOf(order.get("order_status"))) ? "已取消" : "已提交"));
            }
            return map("code", 0, "message", "ok", "data", map("order_id", id));
        }
        if (a.equals("delete")) {
            return orders.remove(String.valueOf(r.get("order_id"))) == null ? map("code", 1, "message", "no such order: " + r.get("order_id")) : map("code", 0, "message", "ok");
        }
        if (a.equals("ls")) {
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            String text = r.get("search_text") == null ? "" : String.valueOf(r.get("search_text"));
            synchronized (orders) {
                for (Map<String, Object> order : orders.values()) {
                    if ((r.get("order_id") == null || String.valueOf(r.get("order_id")).equals(order.get("order_id")))
                            && (r.get("buyer_corp_id") == null || String.valueOf(r.get("buyer_corp_id")).equals(String.valueOf(order.get("buyer_corp_id"))))
                            && String.valueOf(order.get("order_name")).contains(text)
                            && (r.get("create_time_start") == null || String.valueOf(order.get("create_time")).compareTo(String.valueOf(r.get("create_time_start"))) >= 0)
                            && (r.get("create_time_end") == null || String.valueOf(order.get("create_time")).substring(0, 10).compareTo(String.valueOf(r.get("create_time_end"))) <= 0)) {
                        found.add(order);
                    }
                }
            }
            try {
                return map("code", "1000", "message", "ok", "data", map("order_list", JSON.writeValueAsString(
                        page(found, Math.max(integer(r.get("page"), 1), 1), integer(r.get("count_per_page"), 10))), "total_num", found.size()));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return map("code", 1, "message", "no such action: " + a);
    }

    private Object oaCloud(String a, Map<String, Object> r) {
        String uid = r.get("uid") == null ? "" : String.valueOf(r.get("uid"));
        int page = Math.max(integer(r.get("page"), 1), 1);
        int size = integer(r.get("size"), 10);
        if (a.equals("getIndexData") || a.equals("getCategoryListData") || a.equals("getServiceListData") || a.equals("getAttributeListData")
                || a.equals("getChannelListData")) {
            String category = categoryOf(integer(r.get("cid"), 0));
            List<Map<String, Object>> found = listGoods(category, null, "new".equals(r.get("type")) ? 2 : 3);
            if (r.get("attrid") != null) {
                found.removeIf(app -> !((List<?>) app.get("tags")).contains(r.get("attrid")));
            }
            return pageOf(found, page, size, "category_child_list", categories(), "channel_ad_list", new ArrayList<Object>(),
                    "service_ad_list", new ArrayList<Object>(), "fixed_goods_info", found.isEmpty() ? null : found.get(0));
        }
        if (a.equals("getIndexType")) {
            return map("result", 1, "type_list", Arrays.asList("hot", "new"));
        }
        if (a.equals("collectGoods") || a.equals("cancelCollectGoods")) {
            String id = String.valueOf(r.get("gid"));
            if (uid.isEmpty() || !goods.containsKey(id)) {
                return map("result", 0, "msg", uid.isEmpty() ? "未绑定" : "no such app: " + id);
            }
            Set<String> collected = collections.computeIfAbsent(uid, k -> Collections.synchronizedSet(new LinkedHashSet<String>()));
            boolean changed = a.equals("collectGoods") ? collected.add(id) : collected.remove(id);
            return map("result", changed ? 1 : 0, "msg", changed ? "" : "unchanged", "collect_count", collected.size());
        }
        if (a.equals("getMyAppCollectionData") || a.equals("getMyCollectDataAjax") || a.equals("getMyAppImportData")
                || a.equals("getMyAppBuyData") || a.equals("getMyAppOrgData")) {
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            Iterable<String> ids = a.equals("getMyAppImportData") ? imports.getOrDefault(uid, new ArrayList<String>())
                    : a.contains("Collect") ? collections.getOrDefault(uid, new LinkedHashSet<String>()) : new ArrayList<String>();
            if (a.equals("getMyAppBuyData")) {
                List<String> bought = new ArrayList<String>();
                synchronized (purchases) {
                    for (String[] purchase : purchases.values()) {
                        bought.add(purchase[1]);
                    }
                }
                ids = bought;
            }
            for (String id : ids) {
                if (goods.containsKey(id)) {
                    found.add(goods.get(id));
                }
            }
            if (a.equals("getMyCollectDataAjax")) {
                size = integer(r.get("dataSize"), 1);
                page = integer(r.get("allNum"), 0) / Math.max(size, 1) + 1;
            }
            return pageOf(found, page, size);
        }
        if (a.equals("getPushOaGoodsInfo")) {
            Map<String, Object> app = goods.get(String.valueOf(r.get("gid")));
            return app == null ? map("result", 0, "msg", "no such app: " + r.get("gid"))
                    : map("result", 1, "goods_info", app, "is_collect", collections.getOrDefault(uid, new LinkedHashSet<String>()).contains(app.get("goods_id")) ? 1 : 0);
        }
        if (a.equals("insertImportRecord")) {
            if (!goods.containsKey(String.valueOf(r.get("gid")))) {
                return map("result", 0, "msg", "no such app: " + r.get("gid"));
            }
            imports.computeIfAbsent(uid, k -> Collections.synchronizedList(new ArrayList<String>())).add(String.valueOf(r.get("gid")));
            goods.get(String.valueOf(r.get("gid"))).merge("sale_count", 1, (x, y) -> (Integer) x + (Integer) y);
            return map("result", 1);
        }
        if (a.equals("behavior")) {
            Map<String, String> behavior = new LinkedHashMap<String, String>();
            for (Map.Entry<String, Object> entry : r.entrySet()) {
                behavior.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            behaviors.add(behavior);
            return map("result", 1, "count", behaviors.size());
        }
        return map("result", 0, "msg", "no such action: " + a);
    }

    private Object goodsFile(String act, Map<String, Object> r) {
        String id = String.valueOf(r.get("id"));
        if (act.equals("cloudaap_down_token")) {
            if (accountByUid(String.valueOf(r.get("uid"))) == null || !goods.containsKey(id)) {
                return map("state", 1, "msg", "非法参数");
            }
            if (!paidOrFree(id)) {
                return map("state", 1, "msg", "unpaid: " + id);
            }
            return map("token", issue(downloadTokens, id));
        }
        if (act.equals("cloudaap_down_file")) {
            if (!id.equals(downloadTokens.remove(String.valueOf(r.get("token"))))) {
                return map("state", 1, "msg", "invalid token");
            }
            String url = fileUrl(id);
            return map("url", url.substring(url.indexOf("/mall/") + 6), "down_url", url, "file_type", goods.get(id).get("up_file_type"));
        }
        if (act.equals("cloudaap_down_fail")) {
            List<String> imported = imports.get(String.valueOf(r.get("uid")));
            return map("state", imported != null && imported.remove(id) ? 0 : 1);
        }
        return map("state", 1, "msg", "no such act: " + act);
    }

    private Object message(String method, Map<String, Object> r) {
        List<Map<String, Object>> list = messages.getOrDefault(String.valueOf(r.get("catcha")), new ArrayList<Map<String, Object>>());
        if (method.equals("getMessages")) {
            List<Object> unread = new ArrayList<Object>();
            for (Map<String, Object> message : list) {
                if (!Boolean.TRUE.equals(message.get("read"))) {
                    unread.add(message);
                }
            }
            return map("result", 1, "count", unread.size(), "messages", unread);
        }
        if (method.equals("signAllMsgReaded")) {
            for (Map<String, Object> message : list) {
                message.put("read", true);
            }
            return map("result", 1, "count", list.size());
        }
        if (method.equals("deleteMessgaes")) {
            int removed = 0;
            for (List<Map<String, Object>> each : messages.values()) {
                for (Map<String, Object> message : new ArrayList<Map<String, Object>>(each)) {
                    if (String.valueOf(message.get("id")).equals(String.valueOf(r.get("id"))) && each.remove(message)) {
                        removed++;
                    }
                }
            }
            return map("result", removed > 0 ? 1 : 0, "count", removed);
        }
        return map("result", 0, "message", "no such method: " + method);
    }

    /** An app's file: a business package (a zip with its manifest) or a picture. */
    private void file(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.substring("/mall/files/".length()).split("/");
        Map<String, Object> app = goods.get(parts[0]);
        if (app == null || !paidOrFree(parts[0])) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String manifest = "goods_id=" + app.get("goods_id") + "\nname=" + app.get("goods_name") + "\ncategory=" + app.get("category") + "\n";
        if (integer(app.get("up_file_type"), 1) == 1) {
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("biz.properties"));
                zip.write(manifest.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } else {
            bytes.write(manifest.getBytes(StandardCharsets.UTF_8));
        }
        exchange.sendResponseHeaders(200, bytes.size());
        try (OutputStream out = exchange.getResponseBody()) {
            bytes.writeTo(out);
        }
    }

    private String fileUrl(String id) {
        Map<String, Object> app = goods.get(id);
        String name = integer(app.get("up_file_type"), 1) == 1 ? "downloadEgg-" + id + ".zip" : "picture-" + id + ".png";
        return "http://localhost:" + getPort() + "/mall/files/" + id + "/" + name;
    }

    private boolean paidOrFree(String id) {
        Map<String, Object> app = goods.get(id);
        if (app == null) {
            return false;
        }
        if (integer(app.get("goods_price"), 0) == 0) {
            return true;
        }
        synchronized (purchases) {
            for (String[] purchase : purchases.values()) {
                if (purchase[1].equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isPaid(String corpId, String id) {
        synchronized (purchases) {
            for (String[] purchase : purchases.values()) {
                if (purchase[0].equals(corpId) && purchase[1].equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void addMessage(String serviceCode, String title) {
        messages.computeIfAbsent(serviceCode, k -> Collections.synchronizedList(new ArrayList<Map<String, Object>>()))
                .add(map("id", String.valueOf(sequence.incrementAndGet()), "title", title, "read", false));
    }

    /** The apps of the category (all: null) carrying every tag asked for, by order: 1 catalogue, 2 newest, 3 most sold. */
    private List<Map<String, Object>> listGoods(String category, Object tagIds, int order) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        Set<String> wanted = new LinkedHashSet<String>();
        if (tagIds instanceof Map) {
            for (Object tags : ((Map<?, ?>) tagIds).values()) {
                wanted.addAll(Arrays.asList(String.valueOf(tags).split(",")));
            }
        }
        synchronized (goods) {
            for (Map<String, Object> app : goods.values()) {
                if ((category == null || category.equals(app.get("category"))) && ((List<?>) app.get("tags")).containsAll(wanted)) {
                    found.add(app);
                }
            }
        }
        if (order == 2) {
            Collections.reverse(found);
        } else if (order == 3) {
            found.sort(Comparator.comparing((Map<String, Object> app) -> integer(app.get("sale_count"), 0)).reversed());
        }
        return found;
    }

    private List<String> categories() {
        Set<String> categories = new LinkedHashSet<String>();
        synchronized (goods) {
            for (Map<String, Object> app : goods.values()) {
                categories.add((String) app.get("category"));
            }
        }
        return new ArrayList<String>(categories);
    }

    /** The category of this number (from 1, in the order first seen), null for 0 or none. */
    private String categoryOf(int id) {
        List<String> categories = categories();
        return id < 1 || id > categories.size() ? null : categories.get(id - 1);
    }

    private Map<String, Object> pageOf(List<Map<String, Object>> found, int page, int size, Object... more) {
        Map<String, Object> answer = map("result", 1, "goods_list", page(found, page, size), "page_count",
                (found.size() + Math.max(size, 1) - 1) / Math.max(size, 1), "category_list", categories(), "hot_key_words", "");
        answer.putAll(map(more));
        return answer;
    }

    private static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.min((page - 1) * Math.max(size, 1), list.size());
        return new ArrayList<T>(list.subList(from, Math.min(from + Math.max(size, 1), list.size())));
    }

    private Map<String, Object> accountByUid(String uid) {
        for (Map<String, Object> account : accounts.values()) {
            if (account.get("uid").equals(uid)) {
                return account;
            }
        }
        return null;
    }

    private static String issue(Map<String, String> store, Object value) {
        if (value instanceof Map) {
            value = ((Map<?, ?>) value).get("uid");
        }
        if (value == null) {
            return null;
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        store.put(key, String.valueOf(value));
        return key;
    }

    /** The text that the OA side encoded with the shared key (4 characters of salt, then the Base64 of the bytes of a
     *  10-digit expiry, an 8-character check and the text, XOR the MD5 blocks of key:salt:n); "" where it does not check out. */
    static String decode(String token, String key) {
        if (token == null || token.length() < 4) {
            return "";
        }
        byte[] bytes;
        try {
            bytes = Base64.getUrlDecoder().decode(token.substring(4));
        } catch (IllegalArgumentException e) {
            return "";
        }
        byte[] stream = new byte[0];
        for (int i = 0, block = 0; i < bytes.length; i++) {
            if (i % 16 == 0) {
                stream = DigestUtils.md5Digest((key + ":" + token.substring(0, 4) + ":" + block++).getBytes(StandardCharsets.UTF_8));
            }
            bytes[i] ^= stream[i % 16];
        }
        String plain = new String(bytes, StandardCharsets.UTF_8);
        if (plain.length() < 18 || !plain.substring(0, 10).matches("\\d{10}")) {
            return "";
        }
        long until = Long.parseLong(plain.substring(0, 10));
        String text = plain.substring(18);
        boolean checked = plain.substring(10, 18).equals(DigestUtils.md5DigestAsHex((text + key).getBytes(StandardCharsets.UTF_8)).substring(0, 8));
        return checked && (until == 0 || until >= System.currentTimeMillis() / 1000) ? text : "";
    }

    /** The value as text, "" for none. */
    private static String text(Object value) {
        return value == null || "null".equals(value) ? "" : String.valueOf(value);
    }

    private static int integer(Object value, int otherwise) {
        try {
            return value == null ? otherwise : (int) Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return map;
    }

    /** The query's parameters, then the body's (a form or a JSON object); "params", a JSON object, adds its own. */
    private static Map<String, Object> request(HttpExchange exchange) throws IOException {
        Map<String, Object> request = new LinkedHashMap<String, Object>();
        form(exchange.getRequestURI().getRawQuery(), request);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        String body = new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            request.putAll(JSON.readValue(body, new TypeReference<Map<String, Object>>() { }));
        } else {
            form(body, request);
        }
        Object params = request.get("params");
        if (params instanceof String && ((String) params).trim().startsWith("{")) {
            params = JSON.readValue((String) params, new TypeReference<Map<String, Object>>() { });
        }
        if (params instanceof Map) {
            for (Map.Entry<?, ?> param : ((Map<?, ?>) params).entrySet()) {
                request.put(String.valueOf(param.getKey()), param.getValue());
            }
        }
        return request;
    }

    private static void form(String text, Map<String, Object> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }
}

// Stand-in for the car-hire service's gateway that 013_rentedex's didicar plug-in calls (setting didicar.cloud.url):
// a small HTTP server on this machine. It registers enterprises (key, secret, telephone), each with the deposit given
// at its start; hands out a token to a request signed with the enterprise's secret, which the calls on units and
// order details must carry (header token); keeps the money that an enterprise allots to its accounts and departments
// (units), from its deposit or from the unit above, with each unit's details; names the cities given at its start and
// their car services; prices a ride by the distance between its two points; takes, lists, shows and cancels orders,
// charging the unit that pays, else the enterprise. Answers are JSON: errmsg "success" ("SUCCESS" on the ride calls
// suggest, calculateprice, order, cancel, getOrderDetail), else the error, with its errno where it has one.
package com.rentedex.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.util.DigestUtils;

public final class CarHireServer {

    /** What the plug-in adds to the text it signs. */
    private static final String SIGN_SALT = "<SIGN_SALT>";
    private static final String SPECIAL = "201";
    private static final String EXPRESS = "301";
    /** The car levels of each car service: comfort, luxury, business and preferred cars; express cars. */
    private static final Map<String, List<String>> LEVELS = new LinkedHashMap<String, List<String>>();
    /** The tariff of each level: a start price and a price a kilometre. */
    private static final Map<String, BigDecimal[]> TARIFF = new LinkedHashMap<String, BigDecimal[]>();

    static {
        LEVELS.put(SPECIAL, Arrays.asList("100", "200", "400", "500"));
        LEVELS.put(EXPRESS, Arrays.asList("600"));
        String[][] tariff = {{"100", "12", "2.9"}, {"200", "20", "4.8"}, {"400", "15", "3.5"}, {"500", "10", "2.5"}, {"600", "8", "1.8"}};
        for (String[] t : tariff) {
            TARIFF.put(t[0], new BigDecimal[] {new BigDecimal(t[1]), new BigDecimal(t[2])});
        }
    }

    private final HttpServer server;
    private final ObjectMapper json = new ObjectMapper();
    private final BigDecimal deposit;
    /** city code -> name, car services */
    private final Map<String, Object[]> cities = new LinkedHashMap<String, Object[]>();
    /** enterprise key -> key, secret, name, phone, primary, balance */
    private final Map<String, Map<String, Object>> enterprises = new LinkedHashMap<String, Map<String, Object>>();
    /** token -> enterprise key */
    private final Map<String, String> tokens = new LinkedHashMap<String, String>();
    private final Map<String, Map<String, Object>> units = new LinkedHashMap<String, Map<String, Object>>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<String, Map<String, Object>>();
    private int sequence;

    private CarHireServer(int port, BigDecimal deposit, String... cities) throws IOException {
        this.deposit = deposit;
        for (String city : cities) {
            String[] codeAndName = city.split("=", 2);
            String[] nameAndServices = codeAndName[1].split(":", 2);
            this.cities.put(codeAndName[0], new Object[] {nameAndServices[0],
                    Arrays.asList((nameAndServices.length > 1 ? nameAndServices[1] : SPECIAL + "," + EXPRESS).split(","))});
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** port deposit city...: each city code=Name[:car service,...] (201 special cars, 301 express cars; both where none is given). */
    public static void main(String[] args) throws IOException {
        CarHireServer s = start(Integer.parseInt(args[0]), new BigDecimal(args[1]), Arrays.copyOfRange(args, 2, args.length));
        System.out.println("car-hire stand-in listening on http://localhost:" + s.getPort());
    }

    /** Starts the server on this port (0: any free one); each enterprise registered starts with the deposit. */
    public static CarHireServer start(int port, BigDecimal deposit, String... cities) throws IOException {
        return new CarHireServer(port, deposit, cities);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> request = new LinkedHashMap<String, String>();
        for (String pair : read(exchange.getRequestBody()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (IllegalArgumentException rawText) {
                    // a value sent as it is
                }
                request.put(pair.substring(0, eq), value);
            }
        }
        Object answer;
        synchronized (this) {
            try {
                answer = answer(exchange.getRequestURI().getPath(), request, exchange.getRequestHeaders().getFirst("token"));
            } catch (Exception e) {
                answer = error("bad request: " + e, "7006");
            }
        }
        byte[] body = json.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @SuppressWarnings("unchecked")
    private Object answer(String path, Map<String, String> request, String token) throws Exception {
        if (path.equals("/car/uploadenterpriseinfor")) {
            return register(request);
        }
        if (path.equals("/car/getenterpriseinfor")) {
            Map<String, Object> enterprise = enterprises.get(request.get("enterpriseKey"));
            if (enterprise == null || !enterprise.get("phone").equals(request.get("phone"))) {
                return error("no enterprise with this key and telephone", "7001");
            }
            return success("balance", money(enterprise.get("balance")));
        }
        if (path.equals("/car/accesstoken")) {
            String key = signed(request.get("clientKey"), request.get("sign"), true);
            if (key == null) {
                return error("the request is not signed with a registered enterprise's secret", "7001");
            }
            String issued = UUID.randomUUID().toString();
            tokens.put(issued, key);
            return success("accessToken", issued);
        }
        if (path.equals("/car/getCityAndCar")) {
            String key = signed(request.get("encodeKey"), request.get("sign"), false);
            return key == null ? error("the request is not signed by a registered enterprise", "7001") : cities(key);
        }
        if (path.equals("/car/userorders")) {
            String key = signed(request.get("clientKey"), request.get("sign"), false);
            return key == null ? error("the request is not signed by a registered enterprise", "7001") : orders(key, request);
        }
        if (path.equals("/car/userlimit")) {
            return monthTotal(request);
        }
        if (path.equals("/carunit/getBalanceAndDetail")) {
            Map<String, Object> unit = units.get(request.get("accountId"));
            return unit == null ? error("unit " + request.get("accountId") + " has no money allotted", "7005") : success("data", unit);
        }
        if (path.startsWith("/car/") && request.containsKey("paramJson") || path.equals("/car/suggest")) {
            Map<String, Object> param = request.containsKey("paramJson")
                    ? json.readValue(request.get("paramJson"), Map.class) : new LinkedHashMap<String, Object>(request);
            if (!enterprises.containsKey(param.get("clientKey"))) {
                return ride("clientKey " + param.get("clientKey") + " is not a registered enterprise's");
            }
            return ride(path, param);
        }
        String key = tokens.get(token);
        if (key == null) {
            return error("no valid token", "7001");
        }
        return withToken(path, request, key);
    }

    /** The enterprise's key where the text key|time is signed (MD5 of the text and the enterprise's secret, or of the
     *  text and the salt), else null. */
    private String signed(String text, String sign, boolean withSecret) {
        String key = text == null ? "" : text.split("\\|")[0];
        Map<String, Object> enterprise = enterprises.get(key);
        if (enterprise == null) {
            return null;
        }
        String expected = md5(text + (withSecret ? enterprise.get("secret") : SIGN_SALT));
        return expected.equals(sign) ? key : null;
    }

    private Object register(Map<String, String> request) {
        String key = request.get("enterpriseKey");
        if (isEmpty(key) || isEmpty(request.get("enterpriseSecret")) || isEmpty(request.get("phone"))) {
            return error("an enterprise needs its key, secret and telephone", "7006");
        }
        Map<String, Object> enterprise = enterprises.get(key);
        if (enterprise == null) {
            enterprise = new LinkedHashMap<String, Object>();
            enterprise.put("primary", "E" + (enterprises.size() + 1));
            enterprise.put("balance", deposit);
            enterprises.put(key, enterprise);
        } else if (!enterprise.get("primary").equals(request.get("primary"))) {
            return error("key " + key + " is registered to another enterprise", "7001");
        }
        enterprise.put("name", request.get("enterpriseName"));
        enterprise.put("secret", request.get("enterpriseSecret"));
        enterprise.put("phone", request.get("phone"));
        return success("primary", enterprise.get("primary"));
    }

    private Object cities(String key) {
        Map<String, Object> cityCars = new LinkedHashMap<String, Object>();
        Map<String, Object> special = new LinkedHashMap<String, Object>();
        Map<String, Object> express = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object[]> city : cities.entrySet()) {
            Map<String, Object> cars = new LinkedHashMap<String, Object>();
            Map<String, Object> name = new LinkedHashMap<String, Object>();
            name.put("name", city.getValue()[0]);
            name.put("letter", String.valueOf(city.getValue()[0]).substring(0, 1).toUpperCase());
            for (Object service : (List<?>) city.getValue()[1]) {
                cars.put(String.valueOf(service), LEVELS.get(service));
                (SPECIAL.equals(service) ? special : express).put(city.getKey(), name);
            }
            cityCars.put(city.getKey(), cars);
        }
        Map<String, Object> answer = success("cacheCityCar", cityCars);
        answer.put("quickCarCity", express);
        answer.put("specialCarCity", special);
        String issued = UUID.randomUUID().toString();
        tokens.put(issued, key);
        answer.put("accessToken", issued);
        return answer;
    }

    @SuppressWarnings("unchecked")
    private Object ride(String path, Map<String, Object> param) throws Exception {
        String key = String.valueOf(param.get("clientKey"));
        if (path.equals("/car/suggest")) {
            String input = String.valueOf(param.get("input")).toLowerCase();
            Map<String, Object> places = new LinkedHashMap<String, Object>();
            for (Map<String, Object> order : orders.values()) {
                if (order.get("clientKey").equals(key) && order.get("city").equals(param.get("city"))) {
                    for (String end : new String[] {"start", "end"}) {
                        String name = String.valueOf(order.get(end + "Address"));
                        if (name.toLowerCase().contains(input)) {
                            places.put(name, order.get(end + "Point"));
                        }
                    }
                }
            }
            List<Object> found = new ArrayList<Object>();
            for (Map.Entry<String, Object> place : places.entrySet()) {
                Map<String, Object> p = new LinkedHashMap<String, Object>((Map<String, Object>) place.getValue());
                p.put("name", place.getKey());
                found.add(p);
            }
            return rideSuccess("places", found);
        }
        if (path.equals("/car/calculateprice") || path.equals("/car/order")) {
            Object[] city = cities.get(String.valueOf(param.get("city")));
            String rule = String.valueOf(param.get("rule"));
            String level = String.valueOf(param.get("require_level"));
            if (city == null || !((List<?>) city[1]).contains(rule) || !LEVELS.get(rule).contains(level)) {
                return ride("no car service " + rule + " of level " + level + " in city " + param.get("city"));
            }
            double km = distance(param);
            BigDecimal[] tariff = TARIFF.get(level);
            BigDecimal price = tariff[0].add(tariff[1].multiply(BigDecimal.valueOf(km))).setScale(2, RoundingMode.HALF_UP);
            if (path.equals("/car/calculateprice")) {
                Map<String, Object> answer = rideSuccess("price", money(price));
                answer.put("distance", BigDecimal.valueOf(km).setScale(2, RoundingMode.HALF_UP).toString());
                return answer;
            }
            return order(param, price);
        }
        Map<String, Object> order = orders.get(String.valueOf(param.get("orderid")));
        if (order == null || !order.get("clientKey").equals(key)) {
            return ride("order " + param.get("orderid") + " not found");
        }
        if (path.equals("/car/cancel")) {
            if (!"ordered".equals(order.get("status"))) {
                return ride("order " + order.get("orderid") + " is " + order.get("status"));
            }
            order.put("status", "cancelled");
            pay(key, (String) order.get("payer"), ((BigDecimal) order.get("price")).negate(), order.get("memberid"), "order " + order.get("orderid") + " cancelled");
        }
        Map<String, Object> answer = rideSuccess("orderid", order.get("orderid"));
        answer.putAll(shown(order));
        return answer;
    }

    private Object order(Map<String, Object> param, BigDecimal price) throws Exception {
        String key = String.valueOf(param.get("clientKey"));
        String payer = param.get("costDept") == null ? null : String.valueOf(param.get("costDept"));
        if (payer != null && !units.containsKey(payer)) {
            return ride("unit " + payer + " has no money allotted");
        }
        BigDecimal left = payer == null ? (BigDecimal) enterprises.get(key).get("balance") : new BigDecimal((String) units.get(payer).get("availableAmount"));
        if (left.compareTo(price) < 0) {
            return ride("the ride costs " + money(price) + ", more than the " + money(left) + " left");
        }
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        order.put("orderid", "O" + (++sequence));
        order.put("clientKey", key);
        for (String[] field : new String[][] {{"userName", "userName"}, {"deptName", "deptName"}, {"phone", "passenger_phone"},
                {"startAddress", "start_name"}, {"endAddress", "end_name"}, {"requireLevel", "require_level"}, {"rule", "rule"},
                {"type", "type"}, {"memberid", "memberid"}, {"deptid", "deptid"}, {"accountid", "accountid"}, {"city", "city"},
                {"memo", "memo"}}) {
            order.put(field[0], param.get(field[1]) == null ? "" : String.valueOf(param.get(field[1])));
        }
        order.put("type", "1".equals(order.get("type")) ? "1" : "0");
        order.put("orderFrom", param.get("orderFrom") == null ? "PC" : param.get("orderFrom"));
        order.put("orderDateTime", "1".equals(order.get("type")) && param.get("departure_time") != null
                ? param.get("departure_time") : now());
        order.put("totalPrice", money(price));
        order.put("price", price);
        order.put("status", "ordered");
        order.put("payer", payer);
        order.put("startPoint", point(param.get("flat"), param.get("flng")));
        order.put("endPoint", point(param.get("tlat"), param.get("tlng")));
        orders.put((String) order.get("orderid"), order);
        pay(key, payer, price, order.get("memberid"), "order " + order.get("orderid"));
        Map<String, Object> answer = rideSuccess("orderid", order.get("orderid"));
        answer.put("price", money(price));
        return answer;
    }

    /** Charges the price to the unit (a negative price pays it back), else to the enterprise. */
    private void pay(String key, String payer, BigDecimal price, Object memberId, String description) {
        if (payer == null) {
            Map<String, Object> enterprise = enterprises.get(key);
            enterprise.put("balance", ((BigDecimal) enterprise.get("balance")).subtract(price));
        } else {
            move(units.get(payer), price.negate(), String.valueOf(memberId), description);
        }
    }

    /** The order's fields as the plug-in reads them. */
    private static Map<String, Object> shown(Map<String, Object> order) {
        Map<String, Object> shown = new LinkedHashMap<String, Object>(order);
        shown.remove("clientKey");
        shown.remove("price");
        shown.remove("payer");
        return shown;
    }

    @SuppressWarnings("unchecked")
    private Object orders(String key, Map<String, String> request) throws Exception {
        Map<String, Object> condition = isEmpty(request.get("condition")) ? Collections.<String, Object>emptyMap()
                : json.readValue(request.get("condition"), Map.class);
        List<Object> found = new ArrayList<Object>();
        for (Map<String, Object> order : orders.values()) {
            boolean match = order.get("clientKey").equals(key);
            for (Map.Entry<String, Object> c : condition.entrySet()) {
                String value = String.valueOf(c.getValue());
                if (c.getKey().equals("accountId")) {
                    match &= value.equals(order.get("accountid"));
                } else if (c.getKey().equals("deptId")) {
                    match &= ((List<Object>) c.getValue()).toString().matches(".*\\b" + order.get("deptid") + "\\b.*");
                } else if (c.getKey().equals("createTime")) {
                    String[] range = (value + "|").split("\\|", -1);
                    String day = String.valueOf(order.get("orderDateTime")).substring(0, 10);
                    match &= (range[0].isEmpty() || day.compareTo(range[0]) >= 0) && (range[1].isEmpty() || day.compareTo(range[1]) <= 0);
                } else if (order.containsKey(c.getKey())) {
                    match &= String.valueOf(order.get(c.getKey())).contains(value);
                }
            }
            if (match) {
                found.add(shown(order));
            }
        }
        Map<String, Object> answer = success("total", found.size());
        int page = Integer.parseInt(request.get("pageno"));
        int size = isEmpty(request.get("pageSize")) ? found.size() : Integer.parseInt(request.get("pageSize"));
        answer.put("order", page < 1 ? found : found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size)));
        return answer;
    }

    private Object monthTotal(Map<String, String> request) {
        String memberId = String.valueOf(request.get("memberid"));
        if (!md5(memberId + SIGN_SALT).equals(request.get("sign"))) {
            return error("the request is not signed", "7001");
        }
        String month = now().substring(0, 7);
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, Object> order : orders.values()) {
            if (memberId.split("\\|")[0].equals(order.get("memberid")) && "ordered".equals(order.get("status"))
                    && String.valueOf(order.get("orderDateTime")).startsWith(month)) {
                total = total.add((BigDecimal) order.get("price"));
            }
        }
        return success("monthTotal", money(total));
    }

    @SuppressWarnings("unchecked")
    private Object withToken(String path, Map<String, String> request, String key) throws Exception {
        String unitId = path.startsWith("/carunit/delete/") || path.startsWith("/carunit/load/")
                ? path.substring(path.lastIndexOf('/') + 1) : request.get("unitId");
        Map<String, Object> unit = units.get(unitId);
        if (unit != null && !unit.get("enterpriseClientId").equals(key)) {
            unit = null;
        }
        if (path.startsWith("/carunit/load/")) {
            return success("unit", unit);
        }
        if (path.equals("/carunit/findpage")) {
            List<Object> found = new ArrayList<Object>();
            for (Map<String, Object> u : units.values()) {
                if (u.get("enterpriseClientId").equals(key) && (isEmpty(request.get("type")) || request.get("type").equals(u.get("type")))
                        && (isEmpty(request.get("orgAccountId")) || request.get("orgAccountId").equals(u.get("orgAccountId")))
                        && (isEmpty(request.get("fromUnitId")) || request.get("fromUnitId").equals(u.get("fromUnitId")))) {
                    Map<String, Object> listed = new LinkedHashMap<String, Object>(u);
                    listed.remove("details");
                    found.add(listed);
                }
            }
            int page = Integer.parseInt(request.get("pageno"));
            int size = Integer.parseInt(request.get("pageSize"));
            Map<String, Object> answer = success("total", found.size());
            answer.put("units", found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size)));
            return answer;
        }
        if (path.equals("/car/userOrderDetail")) {
            Map<String, Object> order = orders.get(request.get("orderid"));
            if (order == null || !order.get("clientKey").equals(key)) {
                return error("order " + request.get("orderid") + " not found", null);
            }
            Map<String, Object> answer = success("orderid", order.get("orderid"));
            answer.putAll(shown(order));
            return answer;
        }
        if (path.equals("/carunit/save")) {
            Map<String, Object> given = json.readValue(request.get("didicarUnit"), Map.class);
            if (units.containsKey(String.valueOf(given.get("id")))) {
                return error("unit " + given.get("id") + " has money allotted already", "7004");
            }
            unit = new LinkedHashMap<String, Object>();
            for (String field : new String[] {"id", "orgAccountId", "path", "type", "fromUnitId", "fromUnitPath", "fromUnitType", "creator"}) {
                unit.put(field, given.get(field) == null ? "" : String.valueOf(given.get(field)));
            }
            unit.put("enterpriseClientId", key);
            unit.put("description", "");
            unit.put("aggregateAmount", "0.00");
            unit.put("availableAmount", "0.00");
            unit.put("updator", unit.get("creator"));
            unit.put("createTime", now());
            unit.put("updateTime", now());
            unit.put("details", new ArrayList<Object>());
            BigDecimal money = amount(request.get("availableAmount"));
            Object moved = money == null ? error("not an amount: " + request.get("availableAmount"), "7006")
                    : allot(key, unit, money, (String) unit.get("creator"));
            if (moved == null) {
                units.put((String) unit.get("id"), unit);
                return success("unit", unit.get("id"));
            }
            return moved;
        }
        if (unit == null) {
            return error("unit " + unitId + " has no money allotted", "7005");
        }
        if (path.equals("/car/getAvailableMoney")) {
            return success("availableAmount", unit.get("availableAmount"));
        }
        if (path.equals("/carunit/addAvailableAmount") || path.equals("/carunit/subtractAvailableAmount")) {
            BigDecimal money = amount(request.get("money"));
            if (money == null) {
                return error("not an amount: " + request.get("money"), "7006");
            }
            Object moved = allot(key, unit, path.endsWith("/addAvailableAmount") ? money : money.negate(), request.get("updator"));
            return moved == null ? success("availableAmount", unit.get("availableAmount")) : moved;
        }
        if (path.startsWith("/carunit/delete/")) {
            for (Map<String, Object> below : units.values()) {
                if (unitId.equals(below.get("fromUnitId"))) {
                    return error("unit " + below.get("id") + " has money allotted from unit " + unitId, "7006");
                }
            }
            BigDecimal left = new BigDecimal((String) unit.get("availableAmount"));
            if (left.signum() > 0) {
                allot(key, unit, left.negate(), request.get("updator"));
            }
            units.remove(unitId);
            return success("unit", unitId);
        }
        return error("no such interface: " + path, "7006");
    }

    /** Moves the money (less than 0: back) from the unit's source, the unit it was allotted from or else the enterprise,
     *  to the unit; null when done, else the error. */
    private Object allot(String key, Map<String, Object> unit, BigDecimal money, String by) {
        Map<String, Object> source = units.get(unit.get("fromUnitId"));
        BigDecimal sourceLeft = source == null ? (BigDecimal) enterprises.get(key).get("balance") : new BigDecimal((String) source.get("availableAmount"));
        BigDecimal unitLeft = new BigDecimal((String) unit.get("availableAmount"));
        if (money.compareTo(sourceLeft) > 0 || money.negate().compareTo(unitLeft) > 0) {
            return error("the money left is less than " + money.abs(), "7002");
        }
        if (source == null) {
            enterprises.get(key).put("balance", sourceLeft.subtract(money));
        } else {
            move(source, money.negate(), by, (money.signum() > 0 ? "allotted to " : "taken back from ") + unit.get("id"));
        }
        move(unit, money, by, (money.signum() > 0 ? "allotted from " : "taken back to ") + (source == null ? "the enterprise" : source.get("id")));
        unit.put("aggregateAmount", money(new BigDecimal((String) unit.get("aggregateAmount")).add(money)));
        return null;
    }

    /** Adds the money (less than 0: takes it) to the unit's available money, with a detail. */
    @SuppressWarnings("unchecked")
    private void move(Map<String, Object> unit, BigDecimal money, String by, String description) {
        unit.put("availableAmount", money(new BigDecimal((String) unit.get("availableAmount")).add(money)));
        unit.put("updator", by);
        unit.put("updateTime", now());
        Map<String, Object> detail = new LinkedHashMap<String, Object>();
        detail.put("id", "D" + (++sequence));
        detail.put("unitId", unit.get("id"));
        detail.put("type", money.signum() >= 0 ? 0 : 1);
        detail.put("money", money.abs().setScale(2, RoundingMode.HALF_UP));
        detail.put("creator", by);
        detail.put("createTime", now());
        detail.put("description", description);
        ((List<Object>) unit.get("details")).add(detail);
    }

    /** The amount written, where it is more than 0, else null. */
    private static BigDecimal amount(String text) {
        try {
            BigDecimal amount = new BigDecimal(String.valueOf(text));
            return amount.signum() > 0 ? amount : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The distance in kilometres between the ride's two points (flat, flng and tlat, tlng), over the earth's surface. */
    private static double distance(Map<String, Object> param) {
        double lat1 = Math.toRadians(Double.parseDouble(String.valueOf(param.get("flat"))));
        double lat2 = Math.toRadians(Double.parseDouble(String.valueOf(param.get("tlat"))));
        double dLng = Math.toRadians(Double.parseDouble(String.valueOf(param.get("tlng"))) - Double.parseDouble(String.valueOf(param.get("flng"))));
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Map<String, Object> point(Object lat, Object lng) {
        Map<String, Object> point = new LinkedHashMap<String, Object>();
        point.put("lat", lat);
        point.put("lng", lng);
        return point;
    }

    private static String money(Object amount) {
        return new BigDecimal(String.valueOf(amount)).setScale(2, RoundingMode.HALF_UP).toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String md5(String text) {
        return DigestUtils.md5DigestAsHex(text.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> success(String name, Object value) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("errmsg", "success");
        answer.put(name, value);
        return answer;
    }

    private static Map<String, Object> rideSuccess(String name, Object value) {
        Map<String, Object> answer = success(name, value);
        answer.put("errmsg", "SUCCESS");
        return answer;
    }

    private static Map<String, Object> ride(String message) {
        return error(message, null);
    }

    private static Map<String, Object> error(String message, String errno) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("errmsg", message);
        if (errno != null) {
            answer.put("errno", errno);
        }
        return answer;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1;) {
            body.write(buf, 0, n);
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }
}

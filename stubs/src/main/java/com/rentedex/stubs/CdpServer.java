// Stand-in for the customer data platform (CDP) that the host's CDP link (com.rentedex.cdp, setting cdp.url) sends
// records to: a small HTTP server on this machine. It keeps the records it gets (POSTed JSON: type, createDate,
// operator, data) and answers each with JSON worked out from it:
// - a reminder click (type 1; data: affairId, subject, userId, stateType, clickTime ...): the clicks it holds on the
//   affair;
// - a calculation (type 2; data: currDate yyyy-MM-dd HH:mm:ss, businessType): for business type processPress, the
//   reminder clicks per process (subject) on the day of currDate against the day before; each process whose count
//   changed gives a daily workflow-monitoring notification for the OA's table OdsMessageNotify (UP or DOWN, the
//   change in percent of the day before's count, at least 1; the threshold, the first argument after the port,
//   default 50; the members who clicked that day as its receivers), which the CDP link stores there.
// A record it can't work on (another type or business type, a bad date) is answered 400 with the reason.
package com.rentedex.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CdpServer {

    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer server;
    private final int threshold;
    /** The data of the reminder clicks received, in order. */
    private final List<Map<String, Object>> clicks = new CopyOnWriteArrayList<Map<String, Object>>();

    private CdpServer(int port, int threshold) throws IOException {
        this.threshold = threshold;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        CdpServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18087, args.length > 1 ? Integer.parseInt(args[1]) : 50);
        System.out.println("CDP stand-in listening on http://localhost:" + s.getPort() + "/cdp/record");
    }

    /** Starts the server on this port (0: any free one) with the notification threshold (percent). */
    public static CdpServer start(int port, int threshold) throws IOException {
        return new CdpServer(port, threshold);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @SuppressWarnings("unchecked")
    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            answer = mapper.writeValueAsString(answer(mapper.readValue(read(exchange.getRequestBody()), Map.class)));
        } catch (IllegalArgumentException | IOException e) {
            status = 400;
            answer = mapper.writeValueAsString(Collections.singletonMap("error", e.getMessage()));
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> answer(Map<String, Object> record) {
        Object type = record.get("type");
        Map<String, Object> data = (Map<String, Object>) record.get("data");
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("type", type);
        if (Integer.valueOf(1).equals(type) && data != null) {
            clicks.add(data);
            int onAffair = 0;
            for (Map<String, Object> click : clicks) {
                onAffair += String.valueOf(click.get("affairId")).equals(String.valueOf(data.get("affairId"))) ? 1 : 0;
            }
            answer.put("affairId", data.get("affairId"));
            answer.put("clicks", onAffair);
            return answer;
        }
        if (Integer.valueOf(2).equals(type) && data != null) {
            if (!"processPress".equals(data.get("businessType"))) {
                throw new IllegalArgumentException("unknown business type " + data.get("businessType"));
            }
            return calculate(answer, String.valueOf(data.get("currDate")));
        }
        throw new IllegalArgumentException("unknown record type " + type);
    }

    /** The reminder clicks per process on the day of currDate against the day before, and the notifications. */
    private Map<String, Object> calculate(Map<String, Object> answer, String currDate) {
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        String day;
        String before;
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(currDate);
            day = dayFormat.format(date);
            before = dayFormat.format(new Date(dayFormat.parse(day).getTime() - 12L * 60 * 60 * 1000));
        } catch (ParseException e) {
            throw new IllegalArgumentException("currDate is no date yyyy-MM-dd HH:mm:ss: " + currDate);
        }
        Map<String, int[]> counts = new TreeMap<String, int[]>();
        Map<String, Set<String>> clickers = new TreeMap<String, Set<String>>();
        for (Map<String, Object> click : clicks) {
            String clickDay = String.valueOf(click.get("clickTime")).substring(0, 10);
            String subject = String.valueOf(click.get("subject"));
            if (clickDay.equals(day) || clickDay.equals(before)) {
                if (!counts.containsKey(subject)) {
                    counts.put(subject, new int[2]);
                    clickers.put(subject, new LinkedHashSet<String>());
                }
                counts.get(subject)[clickDay.equals(day) ? 1 : 0]++;
                if (clickDay.equals(day)) {
                    clickers.get(subject).add("Member|" + click.get("userId"));
                }
            }
        }
        List<Map<String, Object>> processes = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, int[]> process : counts.entrySet()) {
            int[] count = process.getValue();
            int change = (count[1] - count[0]) * 100 / Math.max(count[0], 1);
            Map<String, Object> figures = new LinkedHashMap<String, Object>();
            figures.put("subject", process.getKey());
            figures.put("before", count[0]);
            figures.put("after", count[1]);
            figures.put("change", change);
            processes.add(figures);
            if (change != 0 && !clickers.get(process.getKey()).isEmpty()) {
                rows.add(notification(process.getKey(), before, day, change, clickers.get(process.getKey())));
            }
        }
        answer.put("day", day);
        answer.put("processes", processes);
        answer.put("table", "OdsMessageNotify");
        answer.put("rows", rows);
        return answer;
    }

    private Map<String, Object> notification(String subject, String before, String day, int change, Set<String> receivers) {
        Map<String, Object> header = new LinkedHashMap<String, Object>();
        header.put("RING_BEFOR_CYCLE", before + " 00:00:00");
        header.put("RING_AFTER_CYCLE", day + " 00:00:00");
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("MONITORING_OBJECT", 1);
        body.put("MONITORING_CYCLE", "DAY");
        body.put("TEMPLATE_SUBJECT", subject);
        body.put(change > 0 ? "UP" : "DOWN", Math.abs(change));
        body.put(change > 0 ? "INCRESS_RANGE_THRESHOLD" : "REDUCTION_RANGE_THRESHOLD", threshold);
        body.put("NOTICE_RECEIVER", String.join(",", receivers));
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        try {
            row.put("dataHeader", mapper.writeValueAsString(header));
            row.put("dataBody", mapper.writeValueAsString(body));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        row.put("dataType", 1);
        row.put("isSend", false);
        row.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return row;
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

// Stand-in for the e-contract platform that 036_manager's client (EcontractPlatform) calls (plug-in setting
// plugin_econtract.econtract.url): a small HTTP server on this machine. Each call is a JSON post to /<type>/<api> holding
// appId, appKey and param (and fileName, fileContent in Base64 for an upload); it answers {"success","code","msg","data"}.
// It keeps the files it is sent (UploadFile: a new fileId), the sign tasks it is asked to make from them (SendContract,
// or from a template: CreateReviseTask, ReviseTaskDetail gives its draft, CreateTaskByDraftId), their signers in order
// (a silent signer has signed at once; a signer asked for a sign URL joins the task), each signer's state (1 another
// signs first, 2 his turn, 3 signed) and the task's (1 signing, 2 finished, 5 cancelled). A GET of a signer's sign URL
// (or of a batch URL) signs for him when it is his turn; the task is finished when all have signed. GetTaskDetail lists
// the signers (the one asked for first), DownloadContract gives the finished task's file (a zip of several), CancelTask
// and SignCancelTask cancel a task that is not finished. The templates are those it is started with
// ('id=name|role:widget*,widget;role:...': each widget a text field, '*' required); GetTemplateList lists them,
// GetTemplateDetail gives their roles and fields. PersonCertification gives the member an address and keeps his name
// and mobile; CheckAccountInfo matches an outside signer against those. code 1 no such task, file or template, 2 the
// task's state forbids it, 3 a field missing, 4 not a call it knows.
package com.rentedex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

import com.fasterxml.jackson.databind.ObjectMapper;

public final class EcontractServer {

    private final HttpServer server;
    private final ObjectMapper json = new ObjectMapper();
    private final AtomicLong ids = new AtomicLong(7000001);
    /** Each uploaded file by fileId: its name and content. */
    private final Map<String, Object[]> files = new ConcurrentHashMap<String, Object[]>();
    /** Each task by taskId: subject, docs (fileIds), signers (maps: unionId, signOrder, signStatus), status, draftId. */
    private final Map<String, Map<String, Object>> tasks = new ConcurrentHashMap<String, Map<String, Object>>();
    /** Each template by id: name, roles (role -> its widgets, a trailing '*' required). */
    private final Map<String, Map<String, Object>> templates = new LinkedHashMap<String, Map<String, Object>>();
    /** Each certified person by mobile: his name. */
    private final Map<String, String> persons = new ConcurrentHashMap<String, String>();
    /** Each batch by batchNo: the unionId and the taskIds. */
    private final Map<String, Object[]> batches = new ConcurrentHashMap<String, Object[]>();

    private EcontractServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        EcontractServer s = start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("e-contract platform stand-in listening on http://localhost:" + s.getPort() + " with "
                + s.templates.size() + " templates");
    }

    /** Starts the server on this port (0: any free one) with these templates. */
    public static EcontractServer start(int port, String... templates) throws IOException {
        EcontractServer s = new EcontractServer(port);
        for (String t : templates) {
            String[] v = t.substring(t.indexOf('=') + 1).split("\\|");
            Map<String, Object> template = new LinkedHashMap<String, Object>();
            template.put("name", v[0]);
            Map<String, List<String>> roles = new LinkedHashMap<String, List<String>>();
            for (String role : v.length > 1 ? v[1].split(";") : new String[0]) {
                String[] r = role.split(":");
                roles.put(r[0], r.length > 1 ? Arrays.asList(r[1].split(",")) : new ArrayList<String>());
            }
            template.put("roles", roles);
            s.templates.put(t.substring(0, t.indexOf('=')), template);
        }
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private String base() {
        return "http://localhost:" + getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Object answer;
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                answer = page(exchange.getRequestURI().getPath(), exchange.getRequestURI().getQuery());
            } else {
                String path = exchange.getRequestURI().getPath();
                Map<?, ?> body = json.readValue(IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8), Map.class);
                answer = call(path.substring(path.lastIndexOf('/') + 1), body);
            }
        } catch (Exception e) {
            answer = fail("3", "bad request: " + e.getMessage());
        }
        byte[] bytes = (answer instanceof String ? (String) answer : json.writeValueAsString(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof String ? "text/plain; charset=UTF-8" : "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The pages behind the addresses it gives: a GET of /sign or /batch signs. */
    private synchronized String page(String path, String query) {
        Map<String, String> q = new LinkedHashMap<String, String>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            q.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        if (path.equals("/sign")) {
            return sign(q.get("taskId"), q.get("unionId"));
        }
        if (path.equals("/batch") && batches.containsKey(q.get("batchNo"))) {
            Object[] batch = batches.get(q.get("batchNo"));
            StringBuilder out = new StringBuilder();
            for (Object taskId : (List<?>) batch[1]) {
                out.append(sign((String) taskId, (String) batch[0])).append('\n');
            }
            return out.toString();
        }
        return path + ": " + q;
    }

    private String sign(String taskId, String unionId) {
        Map<String, Object> task = tasks.get(taskId);
        Map<String, Object> signer = task == null ? null : signer(task, unionId);
        if (signer == null || !Integer.valueOf(2).equals(signer.get("signStatus"))) {
            return "task " + taskId + ": not the turn of " + unionId;
        }
        signer.put("signStatus", 3);
        turn(task);
        return "task " + taskId + " signed by " + unionId + ", task status " + task.get("taskStatus");
    }

    @SuppressWarnings("unchecked")
    private synchronized Map<String, Object> call(String api, Map<?, ?> body) throws IOException {
        Map<String, Object> p = body.get("param") instanceof Map ? (Map<String, Object>) body.get("param") : new LinkedHashMap<String, Object>();
        String taskId = p.get("taskId") == null ? null : p.get("taskId").toString();
        Map<String, Object> task = taskId == null ? null : tasks.get(taskId);
        switch (api) {
            case "UploadFile": {
                if (body.get("fileContent") == null) {
                    return fail("3", "no file");
                }
                String fileId = "F" + ids.getAndIncrement();
                files.put(fileId, new Object[] {body.get("fileName"), Base64.getDecoder().decode((String) body.get("fileContent"))});
                return ok(map("fileId", fileId));
            }
            case "SendContract": {
                List<String> docs = new ArrayList<String>();
                for (Map<String, Object> doc : (List<Map<String, Object>>) listOf(p.get("docs"))) {
                    if (!files.containsKey(String.valueOf(doc.get("docNo")))) {
                        return fail("1", "no such file: " + doc.get("docNo"));
                    }
                    docs.add(String.valueOf(doc.get("docNo")));
                }
                if (docs.isEmpty()) {
                    return fail("3", "no docs");
                }
                return ok(map("taskId", newTask(String.valueOf(p.get("taskSubject")), docs, listOf(p.get("signers")))));
            }
            case "CreateReviseTask": {
                Map<String, Object> template = templates.get(String.valueOf(p.get("templateId")));
                if (template == null) {
                    return fail("1", "no such template: " + p.get("templateId"));
                }
                String id = newTask(String.valueOf(p.get("taskSubject")), new ArrayList<String>(), new ArrayList<Object>());
                tasks.get(id).put("taskStatus", 0);
                tasks.get(id).put("templateId", p.get("templateId"));
                tasks.get(id).put("draftId", "D" + id);
                return ok(map("taskId", id));
            }
            case "ReviseTaskDetail":
                return task == null ? fail("1", "no such task: " + taskId) : ok(map("taskId", taskId, "draftId", task.get("draftId")));
            case "CreateTaskByDraftId": {
                if (task == null || task.get("draftId") == null || !task.get("draftId").equals(p.get("draftId"))) {
                    return fail("1", "no such draft: " + p.get("draftId"));
                }
                task.put("taskStatus", 1);
                addSigners(task, listOf(p.get("signers")));
                return ok(map("taskId", taskId));
            }
            case "GetSignSentUrl":
                return task == null ? fail("1", "no such task: " + taskId) : ok(map("sentUrl", base() + "/sent?taskId=" + taskId));
            case "GetSignUrl": {
                String unionId = (String) p.get("unionId");
                if (task == null) {
                    return fail("1", "no such task: " + taskId);
                }
                if (unionId == null || unionId.isEmpty()) {
                    return fail("3", "no unionId");
                }
                if (!Integer.valueOf(1).equals(task.get("taskStatus"))) {
                    return fail("2", "task " + taskId + " is not signing: " + task.get("taskStatus"));
                }
                if (signer(task, unionId) == null) {
                    addSigner(task, unionId, false);
                }
                return ok(Arrays.asList(map("unionId", unionId, "signUrl", base() + "/sign?taskId=" + taskId + "&unionId=" + unionId)));
            }
            case "GetTaskDetail": {
                if (task == null) {
                    return fail("1", "no such task: " + taskId);
                }
                List<Object> list = new ArrayList<Object>();
                for (Map<String, Object> signer : (List<Map<String, Object>>) task.get("signers")) {
                    Map<String, Object> s = new LinkedHashMap<String, Object>(signer);
                    s.put("taskStatus", task.get("taskStatus"));
                    list.add(s.get("unionId") != null && s.get("unionId").equals(p.get("unionId")) ? 0 : list.size(), s);
                }
                return ok(map("taskId", taskId, "taskStatus", task.get("taskStatus"), "list", list));
            }
            case "DownloadContract": {
                if (task == null) {
                    return fail("1", "no such task: " + taskId);
                }
                if (!Integer.valueOf(2).equals(task.get("taskStatus"))) {
                    return fail("2", "task " + taskId + " is not finished: " + task.get("taskStatus"));
                }
                List<String> docs = (List<String>) task.get("docs");
                if (docs.size() == 1) {
                    return ok(map("fileName", taskId + ".pdf", "fileContent", Base64.getEncoder().encodeToString((byte[]) files.get(docs.get(0))[1])));
                }
                ByteArrayOutputStream zip = new ByteArrayOutputStream();
                try (ZipOutputStream out = new ZipOutputStream(zip)) {
                    for (String doc : docs) {
                        out.putNextEntry(new ZipEntry(String.valueOf(files.get(doc)[0])));
                        out.write((byte[]) files.get(doc)[1]);
                    }
                }
                return ok(map("fileName", taskId + ".zip", "fileContent", Base64.getEncoder().encodeToString(zip.toByteArray())));
            }
            case "CancelTask":
            case "SignCancelTask": {
                if (task == null) {
                    return fail("1", "no such task: " + taskId);
                }
                if (Integer.valueOf(2).equals(task.get("taskStatus")) || Integer.valueOf(5).equals(task.get("taskStatus"))) {
                    return fail("2", "task " + taskId + " cannot be cancelled: " + task.get("taskStatus"));
                }
                task.put("taskStatus", 5);
                task.put("remark", p.get("remark"));
                return ok(map("taskId", taskId, "taskStatus", 5));
            }
            case "GetTemplateList": {
                List<Object> list = new ArrayList<Object>();
                for (Map.Entry<String, Map<String, Object>> t : templates.entrySet()) {
                    list.add(map("templateId", t.getKey(), "templateName", t.getValue().get("name"), "status", 2));
                }
                return ok(map("list", list, "total", list.size()));
            }
            case "GetTemplateDetail": {
                Map<String, Object> template = templates.get(String.valueOf(p.get("templateId")));
                if (template == null) {
                    return fail("1", "no such template: " + p.get("templateId"));
                }
                List<Object> roles = new ArrayList<Object>();
                List<Object> roleWidgets = new ArrayList<Object>();
                for (Map.Entry<String, List<String>> role : ((Map<String, List<String>>) template.get("roles")).entrySet()) {
                    roles.add(map("roleName", role.getKey()));
                    List<Object> widgets = new ArrayList<Object>();
                    for (String w : role.getValue()) {
                        widgets.add(map("type", "3", "widgetName", w.replace("*", ""), "widgetValue", "", "isRequired", w.endsWith("*")));
                    }
                    roleWidgets.add(map("roleName", role.getKey(), "widgets", widgets));
                }
                return ok(map("templateId", p.get("templateId"), "roles", roles, "templateFiles", Arrays.asList(
                        map("fileId", p.get("templateId") + "-1", "fileName", template.get("name") + ".pdf", "roleWidgets", roleWidgets))));
            }
            case "GetTemplatePreviewUrl":
                return templates.containsKey(String.valueOf(p.get("templateId")))
                        ? ok(map("templateId", p.get("templateId"), "url", base() + "/template?templateId=" + p.get("templateId")))
                        : fail("1", "no such template: " + p.get("templateId"));
            case "PersonCertification": {
                Map<String, Object> member = p.get("member") instanceof Map ? (Map<String, Object>) p.get("member") : null;
                if (member == null || member.get("id") == null) {
                    return fail("3", "no member");
                }
                Object mobile = member.get("telNumber") != null ? member.get("telNumber") : member.get("mobile");
                if (mobile != null) {
                    persons.put(mobile.toString(), String.valueOf(member.get("name")));
                }
                return ok(map("url", base() + "/certify?memberId=" + member.get("id")));
            }
            case "CheckAccountInfo": {
                String name = persons.get(String.valueOf(p.get("mobile")));
                return ok(map("match", name != null && name.equals(p.get("personName")) ? 1 : 0));
            }
            case "GetBatchSignUrl": {
                List<String> ids = new ArrayList<String>();
                for (Map<String, Object> t : (List<Map<String, Object>>) listOf(p.get("signTasks"))) {
                    String id = String.valueOf(t.get("signTaskId"));
                    if (!tasks.containsKey(id) || signer(tasks.get(id), (String) p.get("personUnionId")) == null) {
                        return fail("1", "no task " + id + " of signer " + p.get("personUnionId"));
                    }
                    ids.add(id);
                }
                String batchNo = "B" + this.ids.getAndIncrement();
                batches.put(batchNo, new Object[] {p.get("personUnionId"), ids});
                return ok(map("batchNo", batchNo, "batchSignUrl", base() + "/batch?batchNo=" + batchNo));
            }
            default:
                return fail("4", "not a call it knows: " + api);
        }
    }

    private String newTask(String subject, List<String> docs, List<?> signers) {
        String taskId = String.valueOf(ids.getAndIncrement());
        Map<String, Object> task = new LinkedHashMap<String, Object>();
        task.put("taskSubject", subject);
        task.put("docs", docs);
        task.put("signers", new ArrayList<Map<String, Object>>());
        task.put("taskStatus", 1);
        tasks.put(taskId, task);
        addSigners(task, signers);
        return taskId;
    }

    /** The signers the client sends (Signers: signer.signatory.signerId, silentSign; an outside one by mobile). */
    @SuppressWarnings("unchecked")
    private void addSigners(Map<String, Object> task, List<?> signers) {
        for (Object o : signers) {
            Map<String, Object> s = (Map<String, Object>) o;
            Map<String, Object> signer = (Map<String, Object>) s.get("signer");
            Map<String, Object> signatory = signer == null ? null : (Map<String, Object>) signer.get("signatory");
            Map<String, Object> outside = (Map<String, Object>) s.get("externalSigner");
            String unionId = signatory != null ? (String) signatory.get("signerId") : outside != null ? (String) outside.get("mobile") : null;
            addSigner(task, unionId, Boolean.TRUE.equals(s.get("silentSign")));
        }
    }

    @SuppressWarnings("unchecked")
    private void addSigner(Map<String, Object> task, String unionId, boolean silent) {
        List<Map<String, Object>> signers = (List<Map<String, Object>>) task.get("signers");
        // A silent signer signs without a person: the platform lists him without a unionId.
        signers.add(map("unionId", silent ? null : unionId, "signOrder", signers.size() + 1, "signStatus", silent ? 3 : 1));
        turn(task);
    }

    /** The first signer who has not signed is next (2), the later ones wait (1); all signed: finished. */
    @SuppressWarnings("unchecked")
    private void turn(Map<String, Object> task) {
        boolean next = true;
        for (Map<String, Object> signer : (List<Map<String, Object>>) task.get("signers")) {
            if (!Integer.valueOf(3).equals(signer.get("signStatus"))) {
                signer.put("signStatus", next ? 2 : 1);
                next = false;
            }
        }
        if (next && !((List<?>) task.get("signers")).isEmpty() && Integer.valueOf(1).equals(task.get("taskStatus"))) {
            task.put("taskStatus", 2);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> signer(Map<String, Object> task, String unionId) {
        for (Map<String, Object> signer : (List<Map<String, Object>>) task.get("signers")) {
            if (unionId != null && unionId.equals(signer.get("unionId"))) {
                return signer;
            }
        }
        return null;
    }

    private static List<?> listOf(Object o) {
        return o instanceof List ? (List<?>) o : new ArrayList<Object>();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return map("success", true, "code", "0", "msg", "ok", "data", data);
    }

    private static Map<String, Object> fail(String code, String msg) {
        return map("success", false, "code", code, "msg", msg, "data", null);
    }
}

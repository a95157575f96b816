// Stand-in for the AI platform that 004_rentedex's assistant calls (the addresses in plugin/xiaoz/config/
// baiduUnit20Api.json): a small HTTP server on this machine. It hands out access tokens for a client id and secret,
// keeps robots (bots, each made on first use with a first model) with their FAQ intents, name dictionaries (slots),
// uploaded files and trained models, answers a member's question with the FAQ answer whose questions are most like it
// (only intents of a finished model count), and splits text into words for the lexical analysis (the names of the
// dictionaries are known as person names).
// Replies are JSON: {"error_code":0,"error_msg":"ok","result":...}, else the error's code and message.
// Arguments: port, seconds a training takes, then robots' FAQ intents to start with (taken as trained), each
// '<bot id>/<intent description>=<question>|<answer>;<question>|<answer>...'.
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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AiSceneServer {

    private static final int TOKEN_INVALID = 110;
    private static final int PARAMETER_INVALID = 282004;
    private static final int MODEL_IN_EFFECT = 292101;
    private static final int TRAIN_LATER = 292102;
    private static final int FILE_TOO_LARGE = 292201;
    private static final int INTENT_NAME_EXISTS = 292301;
    private static final int MAX_FILE_BYTES = 10 * 1024 * 1024;

    private final HttpServer server;
    private final ObjectMapper mapper = new ObjectMapper();
    private final long trainMillis;
    private final AtomicInteger ids = new AtomicInteger(10000);
    private final Set<String> tokens = new HashSet<String>();
    private final Map<String, Bot> bots = new HashMap<String, Bot>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    private static final class Intent {
        final Map<String, Object> fields = new LinkedHashMap<String, Object>();
        final List<String[]> faqs = new ArrayList<String[]>();
    }

    private static final class Model {
        String modelId;
        long finishAt;
        Set<String> intentIds;
    }

    private static final class Bot {
        final Map<String, Intent> intents = new LinkedHashMap<String, Intent>();
        final List<String> names = new ArrayList<String>();
        final List<Model> models = new ArrayList<Model>();
        final List<String> queries = new ArrayList<String>();
    }

    private static final class Failure extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private AiSceneServer(int port, long trainMillis, String[] presets) throws IOException {
        this.trainMillis = trainMillis;
        for (String preset : presets) {
            String botId = preset.substring(0, preset.indexOf('/'));
            String desc = preset.substring(preset.indexOf('/') + 1, preset.indexOf('='));
            Bot bot = bot(botId);
            String name = "FAQ_PRESET_" + (bot.intents.size() + 1);
            Intent intent = newIntent(bot, name, desc.substring(desc.indexOf('_') + 1), "faq", desc);
            for (String pair : preset.substring(preset.indexOf('=') + 1).split(";")) {
                intent.faqs.add(new String[] {pair.substring(0, pair.indexOf('|')), pair.substring(pair.indexOf('|') + 1)});
            }
            Model model = new Model();
            model.modelId = "M" + ids.incrementAndGet();
            model.intentIds = new HashSet<String>(bot.intents.keySet());
            bot.models.add(0, model);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        String[] presets = new String[Math.max(0, args.length - 2)];
        System.arraycopy(args, Math.min(2, args.length), presets, 0, presets.length);
        AiSceneServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18078,
                args.length > 1 ? Long.parseLong(args[1]) * 1000 : 2000, presets);
        System.out.println("AI platform stand-in listening on http://localhost:" + s.getPort());
    }

    /** Starts the server on this port (0: any free one); a training takes trainMillis. */
    public static AiSceneServer start(int port, long trainMillis, String... presets) throws IOException {
        return new AiSceneServer(port, trainMillis, presets);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The questions the robot was asked, in their order (its dialogue log). */
    public synchronized List<String> getQueries(String botId) {
        return new ArrayList<String>(bot(botId).queries);
    }

    @SuppressWarnings("unchecked")
    private void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        try {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            byte[] body = read(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            Object result;
            synchronized (this) {
                if (path.equals("/token")) {
                    result = token(query);
                } else {
                    if (!tokens.contains(query.get("access_token"))) {
                        throw new Failure(TOKEN_INVALID, "Access token invalid or no longer valid");
                    }
                    result = path.equals("/unit/file/upload")
                            ? upload(exchange.getRequestHeaders().getFirst("Content-Type"), body)
                            : answer(path, body.length == 0 ? new HashMap<String, Object>() : mapper.readValue(body, Map.class));
                }
            }
            if (path.equals("/token")) {
                reply.putAll((Map<String, Object>) result);
            } else {
                reply.put("error_code", 0);
                reply.put("error_msg", "ok");
                reply.put("result", result);
            }
        } catch (Failure e) {
            reply.put("error_code", e.code);
            reply.put("error_msg", e.getMessage());
        }
        byte[] out = mapper.writeValueAsBytes(reply);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private Map<String, Object> token(Map<String, String> query) throws Failure {
        String id = query.get("client_id");
        String secret = query.get("client_secret");
        if (isBlank(id) || isBlank(secret) || !"client_credentials".equals(query.get("grant_type"))) {
            throw new Failure(PARAMETER_INVALID, "client_id, client_secret and grant_type client_credentials are required");
        }
        String token = "t-" + Integer.toHexString((id + ":" + secret).hashCode()) + "-" + id.length();
        tokens.add(token);
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("access_token", token);
        result.put("expires_in", 2592000);
        return result;
    }

    @SuppressWarnings("unchecked")
    private Object answer(String path, Map<String, Object> request) throws Failure {
        if (path.equals("/nlp/lexer")) {
            return lexer(required(request, "text"));
        }
        if (path.equals("/unit/chat")) {
            Map<String, Object> asked = (Map<String, Object>) request.get("request");
            return chat(bot(required(request, "bot_id")), (String) request.get("bot_session"), (String) request.get("log_id"),
                    required(asked == null ? new HashMap<String, Object>() : asked, "query"));
        }
        Bot bot = bot(required(request, "botId"));
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        if (path.equals("/unit/intent/add")) {
            Map<String, Object> data = request.get("intentData") == null ? new HashMap<String, Object>()
                    : (Map<String, Object>) request.get("intentData");
            String clarifyName = (String) data.get("intentClarifyName");
            for (Intent intent : bot.intents.values()) {
                if (clarifyName != null && clarifyName.equals(intent.fields.get("intentClarifyName"))) {
                    throw new Failure(INTENT_NAME_EXISTS, "意图名称已存在: " + clarifyName);
                }
            }
            result.put("intentId", newIntent(bot, required(data, "intentName"), clarifyName, (String) data.get("intentType"),
                    (String) data.get("intentDesc")).fields.get("intentId"));
        } else if (path.equals("/unit/intent/delete")) {
            intent(bot, request).faqs.clear();
            bot.intents.remove(request.get("intentId"));
        } else if (path.equals("/unit/intent/list")) {
            List<Object> intents = new ArrayList<Object>();
            for (Intent intent : bot.intents.values()) {
                intents.add(intent.fields);
            }
            return page(request, "intents", intents);
        } else if (path.equals("/unit/faq/import")) {
            Intent intent = intent(bot, request);
            intent.faqs.clear();
            for (String line : file(required(request, "filePath")).split("\r?\n")) {
                if (!line.trim().isEmpty()) {
                    int tab = line.indexOf('\t');
                    String answer = tab < 0 ? "" : line.substring(tab + 1).replace("####n", "\n");
                    intent.faqs.add(new String[] {tab < 0 ? line : line.substring(0, tab), answer});
                }
            }
            result.put("faqCount", intent.faqs.size());
        } else if (path.equals("/unit/faq/list")) {
            List<Object> faqs = new ArrayList<Object>();
            for (String[] faq : intent(bot, request).faqs) {
                List<Object> questions = new ArrayList<Object>();
                for (String question : faq[0].split("####\\|\\|")) {
                    questions.add(one("question", question));
                }
                Map<String, Object> entry = new LinkedHashMap<String, Object>();
                entry.put("faqId", request.get("intentId") + "-" + (faqs.size() + 1));
                entry.put("faqCategory", "user");
                entry.put("faqQuestions", questions);
                entry.put("faqAnswers", faq[1].isEmpty() ? new ArrayList<Object>()
                        : Collections.singletonList(one("answer", faq[1])));
                faqs.add(entry);
            }
            return page(request, "faqList", faqs);
        } else if (path.equals("/unit/slot/list")) {
            Map<String, Object> slot = new LinkedHashMap<String, Object>();
            slot.put("slotId", 1);
            slot.put("slotName", "user_name");
            slot.put("slotClarifyName", "人名");
            slot.put("slotCategory", "user");
            slot.put("slotSysDict", new ArrayList<Object>());
            slot.put("slotType", "dict");
            slot.put("slotDictPathEfficient", bot.names.isEmpty() ? 0 : 1);
            slot.put("slotSysDictEfficient", 0);
            slot.put("valueCount", bot.names.size());
            return page(request, "slots", Collections.<Object>singletonList(slot));
        } else if (path.equals("/unit/slot/update")) {
            if (!"1".equals(String.valueOf(request.get("slotId")))) {
                throw new Failure(PARAMETER_INVALID, "no slot " + request.get("slotId"));
            }
            bot.names.clear();
            for (String name : file(required(request, "slotDictPath")).split("\r?\n")) {
                if (!name.trim().isEmpty() && !bot.names.contains(name.trim())) {
                    bot.names.add(name.trim());
                }
            }
            result.put("jobId", "J" + ids.incrementAndGet());
            result.put("valueCount", bot.names.size());
        } else if (path.equals("/unit/querySet/list")) {
            result.put("querySets", Collections.singletonList(one("querySetId", request.get("botId") + "-queries")));
        } else if (path.equals("/unit/patternSet/list")) {
            result.put("patternSets", Collections.singletonList(one("patternSetId", request.get("botId") + "-patterns")));
        } else if (path.equals("/unit/model/train")) {
            for (Model model : bot.models) {
                if (model.finishAt > System.currentTimeMillis()) {
                    throw new Failure(TRAIN_LATER, "模型训练中，请稍后再训练: " + model.modelId);
                }
            }
            Model model = new Model();
            model.modelId = "M" + ids.incrementAndGet();
            model.finishAt = System.currentTimeMillis() + trainMillis;
            model.intentIds = new HashSet<String>(bot.intents.keySet());
            bot.models.add(0, model);
            result.put("modelId", model.modelId);
            result.put("status", "training");
        } else if (path.equals("/unit/model/list")) {
            List<Object> models = new ArrayList<Object>();
            for (Model model : bot.models) {
                Map<String, Object> entry = new LinkedHashMap<String, Object>();
                entry.put("modelId", model.modelId);
                entry.put("status", model.finishAt > System.currentTimeMillis() ? "training" : "finished");
                entry.put("intentCount", model.intentIds.size());
                models.add(entry);
            }
            return models;
        } else if (path.equals("/unit/model/delete")) {
            for (Model model : new ArrayList<Model>(bot.models)) {
                if (model.modelId.equals(request.get("modelId"))) {
                    if (model.finishAt > System.currentTimeMillis() || model == bot.models.get(0)) {
                        throw new Failure(MODEL_IN_EFFECT, "模型生效中: " + model.modelId);
                    }
                    bot.models.remove(model);
                    return result;
                }
            }
            throw new Failure(PARAMETER_INVALID, "no model " + request.get("modelId"));
        } else {
            throw new Failure(PARAMETER_INVALID, "no interface " + path);
        }
        return result;
    }

    /** The answer of the bot's latest finished model to the query: the FAQ answer whose question shares the most
     *  pairs of neighbouring characters with it. */
    private Map<String, Object> chat(Bot bot, String session, String logId, String query) throws Failure {
        bot.queries.add(query);
        Model trained = null;
        for (Model model : bot.models) {
            if (model.finishAt <= System.currentTimeMillis()) {
                trained = model;
                break;
            }
        }
        String bestIntent = null;
        String bestAnswer = null;
        double best = 0;
        for (Intent intent : bot.intents.values()) {
            if (trained == null || !trained.intentIds.contains(intent.fields.get("intentId"))) {
                continue;
            }
            for (String[] faq : intent.faqs) {
                for (String question : faq[0].split("####\\|\\|")) {
                    double score = likeness(query, question);
                    if (score > best) {
                        best = score;
                        bestIntent = (String) intent.fields.get("intentName");
                        bestAnswer = faq[1];
                    }
                }
            }
        }
        Map<String, Object> action = new LinkedHashMap<String, Object>();
        action.put("confidence", Math.round(best * 100) / 100.0);
        action.put("type", best >= 0.3 ? "satisfy" : "failure");
        action.put("say", best >= 0.3 ? bestAnswer : "没有找到与“" + query + "”相关的答案");
        Map<String, Object> schema = new LinkedHashMap<String, Object>();
        schema.put("intent", best >= 0.3 ? bestIntent : null);
        schema.put("intent_confidence", action.get("confidence"));
        Map<String, Object> response = new LinkedHashMap<String, Object>();
        response.put("status", 0);
        response.put("msg", "ok");
        response.put("action_list", Collections.singletonList(action));
        response.put("schema", schema);
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("bot_session", isBlank(session) ? "session-" + ids.incrementAndGet() : session);
        result.put("log_id", logId);
        result.put("response", response);
        return result;
    }

    private static double likeness(String a, String b) {
        Set<String> pa = pairs(a);
        Set<String> pb = pairs(b);
        if (pa.isEmpty() || pb.isEmpty()) {
            return a.equals(b) ? 1 : 0;
        }
        Set<String> common = new HashSet<String>(pa);
        common.retainAll(pb);
        return 2.0 * common.size() / (pa.size() + pb.size());
    }

    private static Set<String> pairs(String text) {
        String plain = text.replaceAll("[\\p{P}\\p{S}\\s]", "").toLowerCase();
        Set<String> pairs = new HashSet<String>();
        for (int i = 0; i + 1 < plain.length(); i++) {
            pairs.add(plain.substring(i, i + 2));
        }
        return pairs;
    }

    private static final Pattern TIME = Pattern.compile(
            "\\d{4}-\\d{1,2}-\\d{1,2}|\\d+[年月日号点时分]|[今明后昨前]天|上午|下午|晚上");

    /** The text's words: names from the robots' dictionaries (nr, PER), times (t, TIME), numbers (m), runs of letters or
     *  of Chinese characters (n), punctuation (w). */
    private Map<String, Object> lexer(String text) {
        Set<String> names = new HashSet<String>();
        for (Bot bot : bots.values()) {
            names.addAll(bot.names);
        }
        List<Object> items = new ArrayList<Object>();
        int i = 0;
        while (i < text.length()) {
            String name = null;
            for (String candidate : names) {
                if (text.startsWith(candidate, i) && (name == null || candidate.length() > name.length())) {
                    name = candidate;
                }
            }
            Matcher time = TIME.matcher(text).region(i, text.length());
            char c = text.charAt(i);
            int end;
            String pos;
            String ne = "";
            if (name != null) {
                end = i + name.length();
                pos = "nr";
                ne = "PER";
            } else if (time.lookingAt()) {
                end = time.end();
                pos = "t";
                ne = "TIME";
            } else if (Character.isWhitespace(c)) {
                i++;
                continue;
            } else {
                end = i + 1;
                int kind = kind(c);
                while (kind != 3 && end < text.length() && kind(text.charAt(end)) == kind && !startsName(text, end, names)
                        && !TIME.matcher(text).region(end, text.length()).lookingAt()) {
                    end++;
                }
                pos = kind == 0 ? "m" : kind == 3 ? "w" : "n";
            }
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("item", text.substring(i, end));
            item.put("pos", pos);
            item.put("ne", ne);
            items.add(item);
            i = end;
        }
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("text", text);
        result.put("items", items);
        return result;
    }

    private static boolean startsName(String text, int at, Set<String> names) {
        for (String name : names) {
            if (text.startsWith(name, at)) {
                return true;
            }
        }
        return false;
    }

    /** 0 digit, 1 letter, 2 Chinese character, 3 anything else. */
    private static int kind(char c) {
        return Character.isDigit(c) ? 0 : c < 128 && Character.isLetter(c) ? 1 : Character.isIdeographic(c) ? 2 : 3;
    }

    /** Keeps the multipart request's file part; its path is what the other interfaces name it by. */
    private Map<String, Object> upload(String contentType, byte[] body) throws Failure {
        if (contentType == null || !contentType.contains("boundary=")) {
            throw new Failure(PARAMETER_INVALID, "a multipart file is required");
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(text);
        if (start < 4 || end < 0 || !name.find()) {
            throw new Failure(PARAMETER_INVALID, "no file part");
        }
        if (end - start > MAX_FILE_BYTES) {
            throw new Failure(FILE_TOO_LARGE, "上传文件超过" + MAX_FILE_BYTES + "字节");
        }
        String fileName = new String(name.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        String path = "unitfile://" + ids.incrementAndGet() + "/" + fileName;
        files.put(path, text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("filePath", path);
        result.put("size", end - start);
        return result;
    }

    private String file(String path) throws Failure {
        if (!files.containsKey(path)) {
            throw new Failure(PARAMETER_INVALID, "no uploaded file " + path);
        }
        return new String(files.get(path), StandardCharsets.UTF_8);
    }

    /** The robot of this id, made on first use with a first (finished) model that holds no intents yet. */
    private Bot bot(String botId) {
        if (!bots.containsKey(botId)) {
            Bot bot = new Bot();
            Model first = new Model();
            first.modelId = "M" + ids.incrementAndGet();
            first.intentIds = new HashSet<String>();
            bot.models.add(first);
            bots.put(botId, bot);
        }
        return bots.get(botId);
    }

    private Intent intent(Bot bot, Map<String, Object> request) throws Failure {
        Intent intent = bot.intents.get(required(request, "intentId"));
        if (intent == null) {
            throw new Failure(PARAMETER_INVALID, "no intent " + request.get("intentId"));
        }
        return intent;
    }

    private Intent newIntent(Bot bot, String name, String clarifyName, String type, String desc) {
        Intent intent = new Intent();
        String id = String.valueOf(ids.incrementAndGet());
        intent.fields.put("intentId", id);
        intent.fields.put("intentName", name);
        intent.fields.put("intentClarifyName", clarifyName);
        intent.fields.put("intentType", type);
        intent.fields.put("intentDesc", desc);
        intent.fields.put("intentCategory", "user");
        bot.intents.put(id, intent);
        return intent;
    }

    /** The page (pageNo from 1, pageSize) of the entries, under key, with the paging. */
    private static Map<String, Object> page(Map<String, Object> request, String key, List<Object> entries) {
        int pageNo = request.get("pageNo") == null ? 1 : Integer.parseInt(String.valueOf(request.get("pageNo")));
        int pageSize = request.get("pageSize") == null ? entries.size()
                : Integer.parseInt(String.valueOf(request.get("pageSize")));
        int from = Math.min(entries.size(), Math.max(0, (pageNo - 1) * pageSize));
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("currentPage", pageNo);
        result.put("totalCount", entries.size());
        result.put(key, new ArrayList<Object>(entries.subList(from, Math.min(entries.size(), from + pageSize))));
        return result;
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put(key, value);
        return map;
    }

    private static String required(Map<String, Object> request, String key) throws Failure {
        Object value = request.get(key);
        if (value == null || isBlank(String.valueOf(value))) {
            throw new Failure(PARAMETER_INVALID, "请求参数无效或缺失: " + key);
        }
        return String.valueOf(value);
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

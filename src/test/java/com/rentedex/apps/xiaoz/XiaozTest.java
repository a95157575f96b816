package com.rentedex.apps.xiaoz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.rentedex.apps.xiaoz.aiscene.bo.HandleError;
import com.rentedex.apps.xiaoz.aiscene.po.IntentPo;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.faq.Faq;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.impl.Unit20ApiListImpl;
import com.rentedex.apps.xiaoz.aisdk.baidu.nlp.vo.Vocabulary;
import com.rentedex.apps.xiaoz.bo.XiaozAiAppBO;
import com.rentedex.apps.xiaoz.common.Constants;
import com.rentedex.apps.xiaoz.event.XiaozAiAppChangeEvent;
import com.rentedex.apps.xiaoz.yunlian.bo.GetBaiduAppKeyTimer;
import com.rentedex.apps.xiaoz.yunlian.vo.BaiduAppKeyVo;
import com.rentedex.apps.xiaoz.yunlian.vo.BaiduUnitApp;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.ListenEvent;
import com.rentedex.stubs.AiSceneServer;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import javax.sql.DataSource;
import javax.ws.rs.core.Response;

import org.apache.commons.io.IOUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class XiaozTest {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static AiSceneServer ai;

    private Launcher launcher;
    private JdbcTemplate jdbc;

    /** The AI platform's replacement, with the preset robot S100; the assistant's configuration pointed at it. */
    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        if (ai == null) {
            ai = AiSceneServer.start(0, 300, "S100/hr_人事助手=年假有几天|入职满一年的员工每年五天年假;怎么请病假|在请假单中选择病假",
                    "S100/it_IT服务台=$$$$我是IT小助手|;电脑连不上网怎么办|先检查网线");
            File api = new File(AppContext.getCfgHome(), "plugin/xiaoz/config/baiduUnit20Api.json");
            String config = new String(Files.readAllBytes(api.toPath()), StandardCharsets.UTF_8);
            Files.write(api.toPath(), config.replace("localhost:18078", "localhost:" + ai.getPort()).getBytes(StandardCharsets.UTF_8));
        }
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        for (String table : new String[] {"IntentPo", "PresetIntentPo", "MessageTemp", "ShorthandPo"}) {
            jdbc.update("delete from " + table);
        }
    }

    /** As the cloud's check would have it passed: the keys of robot botId in the key cache, its refresh job registered. */
    private static void behindTheCheck(String botId) throws Exception {
        BaiduUnitApp unit = new BaiduUnitApp();
        unit.setUnitAPIKey("xiaoz-unit");
        unit.setUnitSecretKey("xiaoz-unit-secret");
        unit.setUnitSceneID(botId);
        BaiduAppKeyVo key = new BaiduAppKeyVo();
        key.setBaiduUnitApp(unit);
        QuartzHolder.newQuartzJob("GetBaiduAppKeyGroup", "GetBaiduAppKey", new Date(), -1, 3600000L, "getBaiduAppKeyTimer",
                new HashMap<String, String>());
        GetBaiduAppKeyTimer.getBaiduAppKeyCache().put(GetBaiduAppKeyTimer.CACHE_KEY, key);
    }

    /** Stores a file with the file service, as an upload would; returns its id. */
    private long upload(String name, byte[] content) throws Exception {
        long id = System.nanoTime();
        V3XFile file = new V3XFile(id);
        file.setFilename(name);
        file.setCreateDate(new Date());
        file.setUpdateDate(file.getCreateDate());
        file.setSize(content.length);
        ((FileManager) launcher.getContext().getBean("fileManager")).save(file);
        File stored = new File(SystemProperties.getInstance().getProperty("ctp.base.folder", "target/base") + "/upload/"
                + new SimpleDateFormat("yyyy/MM/dd").format(file.getCreateDate()) + "/" + id);
        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), content);
        return id;
    }

    /** The FAQ template that the assistant ships (in its configuration's example package). */
    private static byte[] shippedTemplate() throws Exception {
        try (ZipFile zip = new ZipFile(new File(AppContext.getCfgHome(), "plugin/xiaoz/example/qaTemplateFile.zip"))) {
            return IOUtils.toByteArray(zip.getInputStream(zip.getEntry("qaTemplate.xlsx")));
        }
    }

    /** A FAQ spreadsheet with these rows (set name, questions, answer, link, kb files) under the "faq" mark. */
    private static byte[] workbook(String[]... rows) throws Exception {
        XSSFWorkbook workbook = new XSSFWorkbook();
        Sheet sheet = workbook.createSheet();
        for (int i = 0; i < rows.length; i++) {
            Row row = sheet.createRow(i);
            for (int j = 0; j < rows[i].length; j++) {
                row.createCell(j + 1).setCellValue(rows[i][j]);
            }
        }
        Comment mark = sheet.createDrawingPatriarch().createCellComment(workbook.getCreationHelper().createClientAnchor());
        mark.setString(workbook.getCreationHelper().createRichTextString("faq"));
        sheet.getRow(0).createCell(0).setCellComment(mark);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        workbook.write(out);
        return out.toByteArray();
    }

    /** What a handler of the assistant's controller wrote, read as JSON. */
    private Map<?, ?> written(String handler, String... parameters) throws Exception {
        List<String> args = new ArrayList<String>();
        Collections.addAll(args, "/xiaoz/aiBusiness.do", handler);
        Collections.addAll(args, parameters);
        return JSON.readValue((String) launcher.call(args.toArray(new String[0])), Map.class);
    }

    private Map<?, ?> model(String handler, String... parameters) throws Exception {
        List<String> args = new ArrayList<String>();
        Collections.addAll(args, "/xiaoz/aiBusiness.do", handler);
        Collections.addAll(args, parameters);
        return (Map<?, ?>) ((Map<?, ?>) launcher.call(args.toArray(new String[0]))).get("model");
    }

    private Map<?, ?> rest(String method, String... values) throws Exception {
        List<String> args = new ArrayList<String>();
        Collections.addAll(args, "xiaozhiResource", method);
        Collections.addAll(args, values);
        return (Map<?, ?>) ((Response) launcher.call(args.toArray(new String[0]))).getEntity();
    }

    private List<IntentPo> intents() {
        return DBAgent.find("from IntentPo order by createDate");
    }

    /** The assistant's scene change events, as a listener of another app hears them. */
    public static class Heard {
        final List<XiaozAiAppChangeEvent> events = new ArrayList<XiaozAiAppChangeEvent>();

        @ListenEvent(event = XiaozAiAppChangeEvent.class)
        public void on(XiaozAiAppChangeEvent event) {
            events.add(event);
        }
    }

    @Test
    public void addFaqTurnsTheShippedTemplateIntoANewFaqSetOfTheAccount() throws Exception {
        long fileId = upload("qaTemplate.xlsx", shippedTemplate());
        Map<?, ?> added = written("addFaq", "templateFileId=" + fileId, "intentClarifyName=人事助手", "welcoming=您好", "kbsInfo=");
        assertEquals(200, added.get("code"));
        Map<?, ?> faq = (Map<?, ?>) added.get("data");
        assertEquals("new", faq.get("status"));
        assertEquals("[{tipsSetName=人事, tips=[年假有几天]}]", String.valueOf(faq.get("tipsSet")));
        assertEquals(Long.valueOf(100), intents().get(0).getAccountId());
        assertEquals("[\"人事助手\"]", model("createFagPage").get("intentClarifyNames"));
    }

    @Test
    public void faqFileWithATooLongQuestionOrAnUnknownKbFileIsRefused() throws Exception {
        StringBuilder longQuestion = new StringBuilder();
        while (longQuestion.length() < 126) {
            longQuestion.append('问');
        }
        long tooLong = upload("qa.xlsx", workbook(new String[] {"人事", longQuestion.toString(), "答案", "", ""}));
        Map<?, ?> refused = written("addFaq", "templateFileId=" + tooLong, "intentClarifyName=人事助手", "kbsInfo=");
        assertEquals(500, refused.get("code"));
        assertEquals("xz.error.qaQOverSize 1", refused.get("message"));
        long unknownKb = upload("qa.xlsx", workbook(new String[] {"人事", "年假有几天", "", "", "员工手册.pdf"}));
        refused = written("addFaq", "templateFileId=" + unknownKb, "intentClarifyName=人事助手", "kbsInfo=9|制度.pdf");
        assertEquals("xz.error.qaKbFileNameError 1 <li>员工手册.pdf</li>", refused.get("message"));
        assertTrue(intents().isEmpty());
    }

    @Test
    public void eachFaqRowBecomesOneLineOfTheTrainingText() throws Exception {
        long fileId = upload("qa.xlsx", workbook(new String[] {"人事", "年假有几天", "五天", "", ""},
                new String[] {"人事", "怎么请病假", "在请假单中选择病假", "", ""}));
        assertEquals(200, written("addFaq", "templateFileId=" + fileId, "intentClarifyName=人事助手", "kbsInfo=").get("code"));
        File text = new File(Constants.TEMP_FILE_PATH.FAQ_TEXT_TEMP, fileId + ".txt");
        assertEquals("年假有几天\t五天\r\n怎么请病假\t在请假单中选择病假\r\n", new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void faqCellsWithFormulasAreReadByTheirResult() throws Exception {
        XSSFWorkbook book = new XSSFWorkbook(new ByteArrayInputStream(workbook(new String[] {"人事", "年假有几天", "", "", ""})));
        Row row = book.getSheetAt(0).getRow(0);
        row.getCell(3).setCellFormula("\"五\"&\"天\"");
        Cell link = row.getCell(4);
        link.setCellFormula("DATE(2026,12,31)");
        CellStyle date = book.createCellStyle();
        date.setDataFormat(book.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd"));
        link.setCellStyle(date);
        book.getCreationHelper().createFormulaEvaluator().evaluateAll();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        book.write(out);
        long fileId = upload("qa.xlsx", out.toByteArray());
        assertEquals(200, written("addFaq", "templateFileId=" + fileId, "intentClarifyName=人事助手", "kbsInfo=").get("code"));
        File text = new File(Constants.TEMP_FILE_PATH.FAQ_TEXT_TEMP, fileId + ".txt");
        assertTrue(new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8).startsWith("年假有几天\t五天"));
    }

    @Test
    public void trainingSendsTheNewFaqsAndTheCheckTimerFinishesThemWhenTheModelIs() throws Exception {
        behindTheCheck("S300");
        long fileId = upload("qa.xlsx", workbook(new String[] {"报销", "差旅费怎么报销", "在费用报销单中填写差旅明细", "", ""}));
        written("addFaq", "templateFileId=" + fileId, "intentClarifyName=报销助手", "kbsInfo=");
        Heard heard = new Heard();
        EventDispatcher.addListener("heard", heard, Heard.class.getMethod("on", XiaozAiAppChangeEvent.class));

        Map<?, ?> trained = written("trainModel");
        assertEquals("模型训练中", trained.get("message"));
        IntentPo intent = intents().get(0);
        assertEquals("training", intent.getStatus());
        @SuppressWarnings("unchecked")
        Map<String, String> job = (Map<String, String>) QuartzHolder.getQuartzJob("checkModelTrainingStatusJob")[3];
        assertTrue(job.containsKey("tempFile_" + fileId));

        Thread.sleep(500);
        launcher.call("checkTrainingModelStatusTimer", "execute", JSON.writeValueAsString(job));
        assertEquals("finished", intents().get(0).getStatus());
        assertEquals("add", heard.events.get(0).getHandleType());
        assertEquals(intent.getIntentId(), heard.events.get(0).getXiaozAiAppList().get(0).getIntentId());
        assertEquals(null, QuartzHolder.getQuartzJob("checkModelTrainingStatusJob"));

        Map<?, ?> chat = JSON.readValue((String) written("chatTest", "query=差旅费如何报销", "userId=1001").get("data"), Map.class);
        List<?> actions = (List<?>) ((Map<?, ?>) chat.get("response")).get("action_list");
        assertEquals("在费用报销单中填写差旅明细", ((Map<?, ?>) actions.get(0)).get("say"));
        List<String> apps = new ArrayList<String>();
        for (Object app : (List<?>) launcher.call("xiaozApi", "getAccountAiApp")) {
            apps.add(((XiaozAiAppBO) app).getIntentClarifyName());
        }
        assertTrue(apps.contains("报销助手"));
    }

    @Test
    public void dailyChatRequestAsksTheAccountsRobot() throws Exception {
        behindTheCheck("S100");
        launcher.call("dailySendChatRequestTimer", "execute", "{}");
        List<String> asked = ai.getQueries("S100");
        assertEquals("保持沙盒环境一直运行的对话", asked.get(asked.size() - 1));
    }

    @Test
    public void presetFaqTimerFillsTheFirstPageAndAPresetDeletedByTheAccountStaysHidden() throws Exception {
        launcher.call("updatePresetFaqBusinessDataTimer", "execute",
                "{\"unitApiKey\":\"preset-faq\",\"unitSecretKey\":\"preset-faq-secret\",\"unitSceneID\":\"S100\"}");
        Map<String, Map<?, ?>> presets = new HashMap<String, Map<?, ?>>();
        FlipInfo page = (FlipInfo) launcher.call("xiaozFaqManager", "getFaqList", "{\"page\":1,\"size\":20}", "{}");
        for (Object faq : page.getData()) {
            Map<?, ?> preset = JSON.convertValue(faq, Map.class);
            presets.put((String) preset.get("faqIntentClarifyName"), preset);
        }
        assertEquals("您好，欢迎使用人事助手智能助手，请问有什么可以帮您？", presets.get("人事助手").get("welcoming"));
        assertEquals("[{tipsSetName=人事助手, tips=[年假有几天, 怎么请病假]}]", String.valueOf(presets.get("人事助手").get("tipsSet")));
        assertEquals("我是IT小助手", presets.get("IT服务台").get("welcoming"));

        launcher.call("xiaozFaqManager", "addPresetFaqDataByDeleteLabel", "[\"" + presets.get("IT服务台").get("faqIntentId") + "\"]");
        page = (FlipInfo) launcher.call("xiaozFaqManager", "getFaqList", "{\"page\":1,\"size\":20}", "{}");
        assertEquals(1, page.getData().size());
    }

    @Test
    public void rosterTimerSendsTheMembersNamesOnceUntilTheOrganisationChanges() throws Exception {
        jdbc.update("delete from ctp_config_item where config_category = 'xiaoz_baidu_synchronized_roster_category'");
        String keys = "{\"unitApiKey\":\"xiaoz-unit\",\"unitSecretKey\":\"xiaoz-unit-secret\",\"unitSceneID\":\"S200\"}";
        launcher.call("synchronizeRosterTimer", "execute", keys);
        assertEquals("1", jdbc.queryForObject("select config_value from ctp_config_item where config_category"
                + " = 'xiaoz_baidu_synchronized_roster_category'", String.class));
        List<?> words = (List<?>) launcher.call("nlpApi", "lexerCustom", "明天ZhaoLiu来3楼");
        assertEquals("ZhaoLiu", ((Vocabulary) words.get(1)).getItem());
        assertEquals("PER", ((Vocabulary) words.get(1)).getProperEntryType());
        assertEquals("TIME", ((Vocabulary) words.get(0)).getProperEntryType());
        Unit20ApiListImpl platform = new Unit20ApiListImpl("xiaoz-unit", "xiaoz-unit-secret");
        assertEquals(2, platform.getModelList("S200").size());

        launcher.call("synchronizeRosterTimer", "execute", keys);
        assertEquals(2, platform.getModelList("S200").size());
    }

    @Test
    public void theCloudsCheckOfTheServiceStaysInForce() throws Exception {
        launcher.call("getBaiduAppKeyTimer", "execute", "{\"robotCheckUrl\":\"http://localhost:" + ai.getPort() + "/robot/check\"}");
        BaiduAppKeyVo key = GetBaiduAppKeyTimer.getBaiduAppKeyCache().get(GetBaiduAppKeyTimer.CACHE_KEY);
        assertEquals("2000", key.getBaiduUnitApp().getBaiduAppError().getCode());
        assertEquals(Collections.emptyList(), launcher.call("xiaozApi", "getAccountAiApp"));
        assertTrue(String.valueOf(model("trainModelPage").get("linkError")).contains("xz.common.xiazParamsError"));

        launcher.call("aiSceneInitializer", "initialize");
        Thread.sleep(500);
        assertFalse(QuartzHolder.hasQuartzJob("DailySendChatRequestGroup", "DailySendChatRequestJob"));
    }

    @Test
    public void anIntentNameTakenOnThePlatformIsReportedAsSuch() throws Exception {
        Unit20ApiListImpl platform = new Unit20ApiListImpl("xiaoz-unit", "xiaoz-unit-secret");
        platform.addIntent("S400", "FAQ_KB_1", "Q1", "faq", "人事");
        try {
            platform.addIntent("S400", "FAQ_KB_2", "Q1", "faq", "人事");
        } catch (Exception taken) {
            assertEquals("xz.error.uploadQa", HandleError.handleErrorMessage(new BusinessException(taken)));
            return;
        }
        throw new AssertionError("a second intent of one name");
    }

    @Test
    public void longListsAreReadPageByPage() throws Exception {
        Unit20ApiListImpl platform = new Unit20ApiListImpl("xiaoz-unit", "xiaoz-unit-secret");
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 230; i++) {
            text.append("问题").append(i).append("\t答案").append(i).append("\r\n");
        }
        File file = File.createTempFile("faq", ".txt");
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        String intentId = platform.addIntent("S500", "FAQ_KB_3", "Q3", "faq", "人事").getIntentId();
        platform.importFaq("S500", intentId, platform.uploadFile(file).getFilePath());
        List<Faq> faqs = platform.getFaqList("S500", intentId);
        assertEquals(230, faqs.size());
        assertEquals("问题230", faqs.get(229).getFaqQuestions().get(0));
    }

    @Test
    public void leaveDaysAndEndFollowTheWorkCalendar() throws Exception {
        assertEquals(2.5f, rest("caclDays", "2026-12-14 09:00", "2026-12-16 13:00", "", "0").get("days"));
        assertEquals(3.0f, rest("caclDays", "2026-12-14 09:00", "2026-12-16 15:00", "", "0").get("days"));
        assertEquals("2026-12-16 13:00", rest("caclDays", "2026-12-14 09:00", "", "2.5", "1").get("end"));
        assertEquals("无效的type", rest("caclDays", "2026-12-14 09:00", "", "2.5", "2").get("msg"));
    }

    @Test
    public void leaveIsFilledIntoTheMembersLeaveTemplateAndSent() throws Exception {
        jdbc.update("delete from ctp_enum_item where ref_enumid in (4101, 4102)");
        jdbc.update("merge into ctp_enum (id, edit, enumname, enumtype) key (id) values (4101, false, '请假类型', 0),"
                + " (4102, false, '时段', 0)");
        String[][] items = {{"4101", "事假"}, {"4101", "病假"}, {"4102", "08:30"}, {"4102", "12:00"}, {"4102", "13:00"},
            {"4102", "17:30"}};
        for (int i = 0; i < items.length; i++) {
            jdbc.update("insert into ctp_enum_item (id, ref_enumid, parentId, showvalue, enumvalue, sortnumber)"
                    + " values (?, ?, ?, ?, ?, ?)", 41100 + i, Long.valueOf(items[i][0]), Long.valueOf(items[i][0]), items[i][1],
                    String.valueOf(i), i);
        }
        jdbc.update("merge into ctp_template (id, subject, module_type, FORM_APPID, WORKFLOW_ID, is_system, is_delete, templete_number, sort)"
                + " key (id) values (4100, '请假单', 1, 41, 4199, true, false, 'XZ_LEAVE', 1)");
        jdbc.update("merge into CtpTemplateAuth (id, moduleId, moduleType, authId, authType) key (id)"
                + " values (4100, 4100, 1, 100, 'Account')");
        launcher.call("formApi4Cap3", "findDataById", "0", "41");
        jdbc.update("delete from form_data where form_id = 41");
        String leave = "{\"type\":\"病假\",\"begintime\":\"2026-12-15 09:00\",\"endtime\":\"2026-12-15 18:00\",\"reason\":\"发烧\"}";

        Map<?, ?> sent = rest("sendLeave", leave);
        assertEquals(1, sent.get("success"));
        assertEquals(Boolean.TRUE, sent.get("createResult"));
        String stored = jdbc.queryForObject("select content from form_data where form_id = 41", String.class);
        Map<?, ?> data = JSON.readValue(stored, Map.class);
        Map<?, ?> fields = (Map<?, ?>) data.get("fieldValues");
        assertEquals(41101, fields.get("field0001"));
        assertEquals("41102", fields.get("field0003"));
        assertEquals("41105", fields.get("field0005"));
        assertEquals("发烧", fields.get("field0006"));
        assertEquals("1.0", fields.get("field0007"));
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("select count(*) from ctp_content_all where module_template_id = 4100"
                + " and content_data_id = ?", Integer.class, data.get("id")));

        Map<?, ?> toModify = rest("sendLeave", leave.replace("{", "{\"handleType\":\"modify\","));
        assertEquals(4100L, toModify.get("templateId"));
        assertTrue(String.valueOf(toModify.get("resultData")).contains("\"value\":\"发烧\""));

        launcher.signIn("zhaoliu");
        Map<?, ?> refused = rest("sendLeave", leave);
        assertEquals(0, refused.get("success"));
        assertEquals("3", refused.get("errorType"));
    }

    @Test
    public void shorthandsAreTheMembersOwn() throws Exception {
        long id = (Long) ((Map<?, ?>) rest("saveShorthand", "{\"content\":\"周五下午三点和财务确认年度预算以及差旅安排\"}")).get("data");
        rest("updateShorthand", "{\"id\":" + id + ",\"appId\":\"6\"}");
        rest("updateShorthand", "{\"id\":" + id + ",\"appId\":\"6\"}");
        launcher.signIn("zhangsan");
        rest("deleteShorthand", "{\"id\":" + id + "}");
        launcher.signIn("admin");
        FlipInfo mine = (FlipInfo) rest("getShorthand", "{\"pageNo\":1,\"pageSize\":10,\"title\":\"财务\"}").get("data");
        Map<?, ?> note = JSON.convertValue(mine.getData().get(0), Map.class);
        assertEquals("周五下午三点和财务确认年度预算", note.get("title"));
        assertEquals(Collections.singletonList("6"), note.get("forwardApps"));
        rest("deleteShorthand", "{\"id\":" + id + "}");
        assertEquals(0, ((FlipInfo) rest("getShorthand", "{\"pageNo\":1,\"pageSize\":10}").get("data")).getTotal());
    }

    @Test
    public void birthdayGreetingCountsTheMembersYearsInTheCompany() throws Exception {
        Map<?, ?> found = rest("getMessage", "{\"messageTypeList\":[\"culture\"],\"searchParams\":{\"startDate\":\"2030-03-08\"}}");
        Map<?, ?> greeting = JSON.convertValue(((List<?>) found.get("data")).get(0), Map.class);
        int years = Calendar.getInstance().get(Calendar.YEAR) - 2019 + 1;
        assertEquals("生日快乐，这是您在公司度过的第" + years + "个生日，感恩有您，我们一起携手前行！", greeting.get("content"));
        found = rest("getMessage", "{\"messageTypeList\":[\"culture\"],\"searchParams\":{\"startDate\":\"2030-03-09\"}}");
        assertEquals(Collections.emptyList(), found.get("data"));
    }
}

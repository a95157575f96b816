package com.rentedex.apps.dee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.dee.util.DeeRestClient;
import com.rentedex.apps.dee.util.DeeUtils;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.quartz.QuartzListener;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.workflow.event.AbstractWorkflowEvent;
import com.rentedex.ctp.workflow.event.WorkflowEventData;
import com.rentedex.ctp.workflow.event.WorkflowEventResult;
import com.rentedex.stubs.DeeServer;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;
import com.rentedex.v3x.dee.DEEClient;
import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.context.AdapterKeyName;
import com.rentedex.v3x.dee.context.Flow;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.quartz.CronTrigger;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.TriggerKey;
import org.quartz.impl.matchers.GroupMatcher;
import org.springframework.jdbc.core.JdbcTemplate;

public class DeeTest {

    private static final long PROCESS = 9100000900L;
    private static final String TASK = "<DeeTask id=\"101\" name=\"Send order to ERP\" version=\"V4.0\" isOutTask=\"%s\"><TaskParamList>"
            + "<TaskParam name=\"amount\" value=\"Amount\" display=\"Amount\" realValue=\"%s\"/>"
            + "<TaskParam name=\"channel\" value=\"web\" display=\"Channel\" realValue=\"\"/></TaskParamList></DeeTask>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Launcher launcher;
    private JdbcTemplate jdbc;
    private DeeServer server;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        for (String table : new String[] {"dee_event_bind", "dee_event_bind_tmp", "dee_service_log", "form_dee_development", "ctp_template"}) {
            jdbc.update("delete from " + table);
        }
        jdbc.update("insert into ctp_template (id, WORKFLOW_ID, FORM_APPID) values (700, ?, 3)", PROCESS);
        server = DeeServer.start(0, "rentedex", "dee123", folder.newFolder("server"), "201=Send order to ERP (outside)");
        DeeRestClient.getInstance().setServiceUrl("http://localhost:" + server.getPort() + "/dee/");
        DeeRestClient.getInstance().setAuthPwd("dee123");
    }

    @After
    public void stop() {
        server.stop();
    }

    private void bind(long id, String outside, String realValue) throws Exception {
        launcher.call("deeEventBindDao", "saveDeeEventBind",
                "{\"id\":" + id + ",\"typeId\":1,\"ext1\":" + PROCESS + ",\"content\":" + launcher.toJson(String.format(TASK, outside, realValue)) + "}");
    }

    @SuppressWarnings("unchecked")
    private List<Long> boundIds() throws Exception {
        return jdbc.queryForList("select id from dee_event_bind where ext1 = ? order by id", Long.class, PROCESS);
    }

    @Test
    public void deleteFlowPageKeepsTheTimeAsJson() throws Exception {
        Map<?, ?> out = (Map<?, ?>) launcher.call("/dee/deeDelete.do", "getFlow", "type=out", "time=9:00 \"a\"");
        assertEquals("plugin/dee/deleteFlow/deleteOutFlow", out.get("view"));
        assertEquals("{\"key\":\"9:00 \\\"a\\\"\"}", ((Map<?, ?>) out.get("model")).get("time"));
        Map<?, ?> plain = (Map<?, ?>) launcher.call("/dee/deeDelete.do", "getFlow");
        assertEquals("plugin/dee/deleteFlow/deleteFlow", plain.get("view"));
        assertEquals("{\"key\":\"no\"}", ((Map<?, ?>) plain.get("model")).get("time"));
    }

    @Test
    public void savingAFormRecordsItsTaskCountsWhichTheCheckComparesWith() throws Exception {
        launcher.call("event", "com.rentedex.ctp.form.modules.event.FlowFormSaveAllAfterEvent", "formDefinitionId=3");
        assertEquals(Arrays.asList(1, 2), jdbc.queryForList("select task_num from form_dee_development where id = 3 order by operation_id", Integer.class));
        assertEquals(Boolean.TRUE, launcher.call("formBindExtendClassEventListener", "validataDeeFormDev", "3", "302"));
        assertEquals(Boolean.FALSE, launcher.call("deeBindEventManager", "validateDeeDevNum", "3", "302", "1"));
        assertEquals(Boolean.TRUE, launcher.call("deeBindEventManager", "validateDeeDevNum", "3", "999", "5"));
        assertEquals("dee", launcher.call("formBindExtendClassEventListener", "achieveTaskType", "3", "1", "301", ""));
        assertNull(launcher.call("formBindExtendClassEventListener", "preHandler", "3", "1", "999"));
    }

    @Test
    public void startingAFlowCopiesItsTemplatesBindingsToTheSummary() throws Exception {
        bind(9100000011L, "0", "field0003");
        launcher.call("event", "com.rentedex.apps.collaboration.event.CollaborationStartEvent", "summaryId=77",
                "affair={\"id\":5,\"objectId\":77,\"templeteId\":700,\"formAppId\":3,\"formRecordid\":55}");
        launcher.call("event", "com.rentedex.apps.collaboration.event.CollaborationStartEvent", "summaryId=77",
                "affair={\"id\":5,\"objectId\":77,\"templeteId\":700,\"formAppId\":3,\"formRecordid\":55}");
        assertEquals(Arrays.asList(9100000011L), jdbc.queryForList("select event_id from dee_event_bind_tmp where summary_id = 77", Long.class));
        launcher.call("event", "com.rentedex.apps.collaboration.event.CollaborationStartEvent", "summaryId=77",
                "affair={\"id\":5,\"objectId\":77,\"formAppId\":3,\"formRecordid\":55}");
        assertEquals(0, jdbc.queryForList("select event_id from dee_event_bind_tmp where summary_id = 77", Long.class).size());
    }

    @Test
    public void savingTheFlowKeepsOnlyTheTasksItNamesAndDeletingDropsThem() throws Exception {
        bind(9100000011L, "0", "field0003");
        bind(9100000012L, "0", "field0003");
        launcher.call("event", "com.rentedex.apps.cip.business.event.BusinessDeeTaskChangeEvent", "processId=" + PROCESS, "handleType=update",
                "deeTaskId=9100000012");
        assertEquals(Arrays.asList(9100000012L), boundIds());
        launcher.call("event", "com.rentedex.apps.cip.business.event.DeleteSuperNodeEvent", "processId=" + PROCESS, "deeBindIdList=[9100000012]");
        assertEquals(0, boundIds().size());
    }

    @Test
    public void theInitializersScheduleTheTwoCleanUpJobsOnce() throws Exception {
        Scheduler scheduler = QuartzListener.getScheduler();
        launcher.call("deeQuartzInitialition", "initialize");
        assertEquals(0, scheduler.getJobKeys(GroupMatcher.jobGroupEquals("DEEJOBGROUP")).size());
        launcher.call("deeInitializer", "initialize");
        launcher.call("deeInitializer", "initialize");
        assertEquals(2, scheduler.getJobKeys(GroupMatcher.jobGroupEquals("DEEJOBGROUP")).size());
        assertEquals("0 0 3 * * ?", ((CronTrigger) scheduler.getTrigger(new TriggerKey("job_dee_clearFlowSendlog", "DEETRIGGER"))).getCronExpression());
        assertEquals("FlowSendClear", scheduler.getJobDetail(new JobKey("job_dee_clearFlowSendlog", "DEEJOBGROUP")).getJobClass().getSimpleName());
    }

    @Test
    public void workflowTasksMoveWithTheirFieldsToTheImportingForm() throws Exception {
        String task = String.format(TASK, "0", "field0009");
        launcher.call("deeApi", "importWorkflowEvents",
                "[{\"id\":9100000021,\"typeId\":1,\"ext1\":" + PROCESS + ",\"content\":" + launcher.toJson(task) + "}]", "[]");
        List<?> exported = (List<?>) launcher.call("deeApi", "exportWorkflowEvents", "[9100000021]");
        Map<?, ?> event = (Map<?, ?>) exported.get(0);
        assertTrue(event.get("content").toString().contains("realValue=\"field0003\""));
        assertEquals("101", event.get("taskId"));
        try {
            launcher.call("deeApi", "importWorkflowEvents", "[{\"typeId\":1,\"content\":\"x\"}]", "[]");
            fail();
        } catch (BusinessException e) {
            assertEquals("id,typeId,content,ext1 cannot be null!", e.getMessage());
        }
    }

    @Test
    public void aTaskParameterWhoseFieldIsGoneIsClearedOnImport() throws Exception {
        String task = String.format(TASK, "0", "field0009").replace("value=\"Amount\"", "value=\"Net (USD)\"");
        launcher.call("deeApi", "importWorkflowEvents",
                "[{\"id\":9100000022,\"typeId\":1,\"ext1\":" + PROCESS + ",\"content\":" + launcher.toJson(task) + "}]", "[]");
        Map<?, ?> event = (Map<?, ?>) ((List<?>) launcher.call("deeApi", "exportWorkflowEvents", "[9100000022]")).get(0);
        assertTrue(event.get("content").toString().contains("name=\"amount\" value=\"\""));
    }

    @Test
    public void flowPackagesGoToTheEnginesAndComeOut() throws Exception {
        File home = new File(AdapterKeyName.getInstance().getDeeHome());
        new File(home, "conf").mkdirs();
        Files.write(new File(home, "conf/dee-resource.properties").toPath(), "dee.version=V4.0\n".getBytes());
        String out = folder.newFolder("out").getPath();
        List<?> in = (List<?>) launcher.call("deeApi", "exportDeeFlowDrpFile", out, "[\"101\"]", "[\"201\"]");
        assertEquals(2, in.size());
        File outside = new File(in.get(1).toString());
        try (ZipFile zip = new ZipFile(outside)) {
            assertNotNull(zip.getEntry("dee.xml"));
        }
        launcher.call("deeApi", "importDrp2InDeeEngin", launcher.toJson(Arrays.asList(in.get(0).toString())));
        assertTrue(new File(home, "hotdeploy/" + new File(in.get(0).toString()).getName()).exists());
        launcher.call("deeApi", "importDrp2OutDeeEngin", launcher.toJson(Arrays.asList(outside.getPath())));
        assertTrue(new File(folder.getRoot(), "server/" + outside.getName()).exists());
        try {
            launcher.call("deeApi", "importDrp2InDeeEngin", "[\"" + folder.newFile("flows.zip").getPath() + "\"]");
            fail();
        } catch (BusinessException e) {
            assertEquals("dee.cap4.file.no.support", e.getMessage());
        }
        DeeRestClient.getInstance().setAuthPwd("wrong");
        try {
            launcher.call("deeApi", "exportDeeFlowDrpFile", out, "[]", "[\"201\"]");
            fail();
        } catch (BusinessException e) {
            assertEquals("dee.server.validate.error.label", e.getMessage());
        }
    }

    @Test
    public void theDailyCleanUpDropsTheLogsOlderThanTheEnginesSetting() throws Exception {
        File conf = new File(AdapterKeyName.getInstance().getDeeHome(), "conf");
        conf.mkdirs();
        Files.write(new File(conf, "config.properties").toPath(), "clearDay=7\n".getBytes());
        AdapterKeyName.getInstance().setClearLogDay(0);
        launcher.call("deeServiceLogDao", "saveDeeServiceLog", "{\"id\":1,\"taskName\":\"old\",\"createDate\":\"2020-01-01 10:00:00\"}");
        launcher.call("deeServiceLogDao", "saveDeeServiceLog", "{\"id\":2,\"taskName\":\"new\",\"createDate\":\""
                + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()) + "\"}");
        launcher.call("flowSendClear", "execute", "null");
        assertEquals(Arrays.asList("new"), jdbc.queryForList("select task_name from dee_service_log", String.class));
        assertEquals(7, AdapterKeyName.getInstance().getClearLogDay());
    }

    /** The workflow's DEE event on a node of a flow of form 3, bound to task id, with an order of this amount. */
    private WorkflowEventResult beforeStart(long id, String amount) throws Exception {
        FormApi4Cap3 forms = (FormApi4Cap3) launcher.getContext().getBean("formApi4Cap3");
        FormDataMasterBean order = new FormDataMasterBean();
        order.setId(55L);
        order.addFieldValue("field0003", amount);
        WorkflowEventData data = new WorkflowEventData();
        data.setAdvanceCfgId(String.valueOf(id));
        data.setFormApp("3");
        data.getBusinessData().put("formBean", forms.getForm(3L));
        data.getBusinessData().put("formDataBean", order);
        data.getExtData().put("EVENT_DATA", "[{\"eventCase\":\"" + id + "\",\"doOnce\":\"1\"}]");
        return ((AbstractWorkflowEvent) launcher.getContext().getBean("deeWorkflowEvent")).onBeforeStart(data);
    }

    @Test
    public void aNodesTaskRunsOnEitherEngineWithTheFormsValuesAndIsLogged() throws Exception {
        bind(9100000031L, "0", "field0003");
        bind(9100000032L, "1", "field0003");
        bind(9100000033L, "1", "field0003");
        jdbc.update("update dee_event_bind set content = replace(content, 'id=\"101\"', 'id=\"201\"') where id = 9100000032");
        assertNull(beforeStart(9100000031L, "1200"));
        assertNull(beforeStart(9100000032L, "1300"));
        List<Map<String, Object>> logs = jdbc.queryForList("select form_name, ext1, operation_state, content from dee_service_log order by ext1");
        assertEquals(Arrays.asList("Purchase order", "0", "true"), Arrays.asList(logs.get(0).get("form_name"), logs.get(0).get("ext1"),
                logs.get(0).get("operation_state")));
        assertTrue(logs.get(1).get("content").toString().contains("\"amount\":\"1300\""));
        assertEquals("dee.exedee.msg.error", beforeStart(9100000033L, "1400").getAlertMessage());
    }

    @Test
    public void aFailedCallOnTheOutsideEngineIsLoggedAsFailed() throws Exception {
        bind(9100000034L, "1", "field0003");
        beforeStart(9100000034L, "1400");
        assertEquals("false", jdbc.queryForObject("select operation_state from dee_service_log", String.class));
    }

    @Test
    public void aTaskThatFailsWithoutAReasonStillStopsTheFlow() throws Exception {
        DEEClient.deploy(new Flow("109", document -> {
            Document answer = new Document("root");
            answer.getRootElement().addChild("deeblockrtn").addChild("row").addChild("deestatus").setValue("F");
            return answer;
        }));
        bind(9100000035L, "0", "field0003");
        jdbc.update("update dee_event_bind set content = replace(content, 'id=\"101\"', 'id=\"109\"') where id = 9100000035");
        assertEquals("dee.exedee.msg.error", beforeStart(9100000035L, "1500").getAlertMessage());
    }

    @Test
    public void aTasksSettingsReadBackAsWritten() throws Exception {
        String content = DeeUtils.getContent("101", "Send <order>", "V4.0", com.rentedex.apps.dee.util.Constants.DeeEnginType.DEE_ENGIN_OUT,
                "amount,Amount,Amount,field0003|note,,Note,");
        assertEquals(Arrays.asList("101", "Send <order>", "V4.0", "1"), Arrays.asList(DeeUtils.getDeeInfo(content)));
        assertEquals("field0003", DeeUtils.getDeeParam(content).get(0).getRealValue());
        assertEquals("", DeeUtils.getDeeParam(content).get(1).getValue());
        com.rentedex.v3x.dee.Parameters parameters = new com.rentedex.v3x.dee.Parameters();
        FormDataMasterBean order = new FormDataMasterBean();
        order.addFieldValue("field0003", "1200");
        DeeUtils.processDeeParamsValue(DeeUtils.getDeeParam(String.format(TASK, "0", "field0003")), parameters, null, order);
        assertEquals("1200", parameters.getValue("amount"));
        assertEquals("web", parameters.getValue("channel"));
    }

    @Test
    public void aSuperNodeRunsTheTaskCopiedToItsSummaryOnTheStoredOrder() throws Exception {
        bind(9100000041L, "0", "field0003");
        jdbc.update("merge into col_summary (id, subject, state) key (id) values (78, 'Order PO-56', 0)");
        launcher.call("event", "com.rentedex.apps.collaboration.event.CollaborationStartEvent", "summaryId=78",
                "affair={\"id\":6,\"objectId\":78,\"templeteId\":700,\"formAppId\":3,\"formRecordid\":56}");
        launcher.call("formApi4Cap3", "saveOrUpdateFormData", "{\"id\":56,\"fieldValues\":{\"field0003\":\"900\"}}", "3");
        assertEquals("success", ((Map<?, ?>) launcher.call("deeBindEventManager", "executeDeeTask", "9100000041", "78", "56", "agree", "")).get("status"));
        assertEquals(Arrays.asList("Order PO-56"), jdbc.queryForList("select form_name from dee_service_log", String.class));
        assertEquals("fail", ((Map<?, ?>) launcher.call("deeBindEventManager", "executeDeeTask", "9100000049", "78", "56", "agree", "")).get("status"));
    }
}

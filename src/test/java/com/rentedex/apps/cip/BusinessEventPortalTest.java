package com.rentedex.apps.cip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.cip.business.task.CipSuperNodeQuartz;
import com.rentedex.apps.cip.event.po.CollaborationEvent;
import com.rentedex.apps.cip.event.util.EventBinDingVO;
import com.rentedex.apps.cip.seeyonconfig.vo.RentedexConfigItem;
import com.rentedex.apps.cip.seeyonconfig.vo.RentedexConfigVO;
import com.rentedex.apps.cip.seeyonconfig.vo.RentedexItemGroup;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.workflow.event.WorkflowEventResult;
import com.rentedex.ctp.workflow.supernode.manager.WorkflowSuperNodeApi;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class BusinessEventPortalTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        JdbcTemplate jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        for (String table : new String[] {"CIP_EVENT_INSTRUCTION", "CIP_EVENT_BINDING", "wf_super_node", "cip_suite", "cip_menu"}) {
            jdbc.update("delete from " + table);
        }
    }

    private String saveEvent(String name) throws Exception {
        String result = (String) launcher.call("collaborationEventManager", "saveEvent", "{\"sortId\":\"1\",\"category\":\"1\",\"eventClass\":\"x.AddMemberEvent\","
                + "\"eventName\":\"" + name + "\",\"eventPos\":\"1\",\"eventReleaseDate\":\"2026-12-01\",\"eventType\":\"1\"}");
        assertTrue(result, result.startsWith("success|"));
        return result.substring("success|".length());
    }

    @Test
    public void aBoundEventIsNotDeletedUntilItsBindingIs() throws Exception {
        String eventId = saveEvent("Member added");
        launcher.call("collaborationEventBinDingManager", "saveOrupdateEventBinDing", "{\"event_id\":\"" + eventId
                + "\",\"binding_type\":\"1\",\"registerId\":\"77\",\"binding_uri\":\"http://localhost:1/hook\"}");
        FlipInfo bindings = (FlipInfo) launcher.call("collaborationEventBinDingManager", "findEventBinDingInfoById", "{\"page\":1,\"size\":10}",
                "{\"treeValue\":\"" + eventId + "\"}");
        assertEquals(1, bindings.getData().size());
        String delete = "{\"id\":\"" + eventId + "\",\"treeValue\":\"" + eventId + "\"}";
        assertEquals("false|Member added,", launcher.call("collaborationEventManager", "deleteDTEvent", delete));

        String bindingId = String.valueOf(((EventBinDingVO) bindings.getData().get(0)).getId());
        launcher.call("collaborationEventBinDingManager", "deleteEventBinDing", "{\"id\":\"" + bindingId + "\"}");
        assertEquals("success", launcher.call("collaborationEventManager", "deleteDTEvent", delete));
    }

    @Test
    public void anEditedBindingKeepsItsTriggerConditionAndTheListKeepsTheCallersPage() throws Exception {
        String eventId = saveEvent("Member added");
        for (String url : new String[] {"http://localhost:1/a", "http://localhost:1/b"}) {
            launcher.call("collaborationEventBinDingManager", "saveOrupdateEventBinDing", "{\"event_id\":\"" + eventId
                    + "\",\"binding_type\":\"1\",\"registerId\":\"77\",\"binding_uri\":\"" + url + "\"}");
        }
        String tree = "{\"treeValue\":\"" + eventId + "\"}";
        FlipInfo page = (FlipInfo) launcher.call("collaborationEventBinDingManager", "findEventBinDingInfoById", "{\"page\":1,\"size\":1}", tree);
        assertEquals(1, page.getData().size());
        assertEquals(2, page.getTotal());

        String bindingId = String.valueOf(((EventBinDingVO) page.getData().get(0)).getId());
        String condition = "[{\"key\":\"name\",\"dataType\":\"string\",\"formula\":\"1\",\"triggerValue\":\"Zhou\"}]";
        launcher.call("collaborationEventBinDingManager", "saveTiggerConditionSetting", "{\"binDingEventId\":\"" + bindingId + "\"}", condition);
        launcher.call("collaborationEventBinDingManager", "saveOrupdateEventBinDing", "{\"id\":\"" + bindingId + "\",\"event_id\":\"" + eventId
                + "\",\"binding_type\":\"1\",\"registerId\":\"77\",\"binding_uri\":\"http://localhost:1/c\"}");
        FlipInfo edited = (FlipInfo) launcher.call("collaborationEventBinDingManager", "findEventBinDingInfoById", "{\"page\":1,\"size\":10}",
                "{\"id\":\"" + bindingId + "\"}");
        EventBinDingVO binding = (EventBinDingVO) edited.getData().get(0);
        assertEquals("http://localhost:1/c", binding.getBinding_uri());
        assertEquals(condition, binding.getExt_attr5());
    }

    @Test
    public void aSuperNodeIsListedWithItsFormAndItsNameIsUniquePerForm() throws Exception {
        String node = "{\"taskName\":\"Post order\",\"nodeDesc\":\"d\",\"taskFailed\":\"1\",\"interveneMemberId\":\"\",\"isFormRelate\":\"1\","
                + "\"formAppId\":\"1\",\"excuteMode\":\"1\",\"taskType\":\"1\",\"rollback\":\"1\",\"cipConfigId\":\"123\",\"task\":\"orderIf\"}";
        launcher.call("cipSuperNodeManager", "saveSuperNode", node);
        FlipInfo listed = (FlipInfo) launcher.call("cipSuperNodeManager", "showSuperNodeList", "{\"page\":1,\"size\":10}", "{\"formAppId\":\"1\"}");
        Map<?, ?> row = (Map<?, ?>) listed.getData().get(0);
        assertEquals("Post order", row.get("nodeName"));
        assertEquals("QJ_SEAL", row.get("formName"));
        try {
            launcher.call("cipSuperNodeManager", "saveSuperNode", node);
            fail("a second node of the same name was saved");
        } catch (BusinessException e) {
            assertEquals("cip.business.superNode.name.msg2", e.getMessage());
        }
    }

    @Test
    public void aWaitingSuperNodeWhoseCycleTaskFailsGoesBackAsItsFailureHandlingSays() throws Exception {
        CipSuperNodeQuartz job = (CipSuperNodeQuartz) launcher.getContext().getBean("cipSuperNodeQuartz");
        final List<String> told = new ArrayList<String>();
        job.setWorkflowSuperNodeApi((token, code, next, memberId, memberName, msg) -> told.add(token + " " + code));
        try {
            // its interface configuration (424242) is gone; taskFailed 2: back to the node before
            launcher.call("cipSuperNodeQuartz", "execute", "{\"token\":\"t91\",\"cipConfigId\":\"424242\",\"excuteMode\":\"1\","
                    + "\"summaryId\":\"11\",\"formRecordId\":\"12\",\"taskFailed\":\"2\",\"expire\":\"1\",\"beginTime\":\"0\"}");
        } finally {
            job.setWorkflowSuperNodeApi((WorkflowSuperNodeApi) launcher.getContext().getBean("workflowSuperNodeApi"));
        }
        assertEquals("[t91 2]", told.toString());
    }

    @Test
    public void aSuiteIsSavedAndItsNameCountsAsTaken() throws Exception {
        launcher.call("suiteConfigManagerImpl", "createOrUpdateSuiteMP", "{\"suiteName\":\"Finance\",\"suiteCode\":\"FIN\",\"suiteApp\":\"\",\"enable\":\"1\"}");
        FlipInfo suites = (FlipInfo) launcher.call("suiteConfigManagerImpl", "showSuiteList", "{\"page\":1,\"size\":10}", "{}");
        assertEquals(1, suites.getData().size());
        assertEquals("sname", launcher.call("suiteConfigManagerImpl", "checkDuplicate", "{\"name\":\"Finance\",\"code\":\"OTHER\"}"));
        // a suite saved as disabled is not offered to the mobile client
        launcher.call("suiteConfigManagerImpl", "createOrUpdateSuiteMP", "{\"suiteName\":\"Payroll\",\"suiteCode\":\"PAY\",\"suiteApp\":\"\",\"enable\":\"0\"}");
        for (Object suite : (List<?>) launcher.call("suiteConfigManagerImpl", "getSuitesForM3")) {
            assertTrue(((com.rentedex.apps.cip.portal.suite.po.Suite) suite).getIsEnable());
        }
    }

    @Test
    public void aTopMenuGetsThePathAfterTheLastTopMenu() throws Exception {
        launcher.call("cipMenuManagerImpl", "saveMenu", "{\"id\":\"101\",\"menuName\":\"ERP\",\"pcIcon\":\"vp-erp\"}");
        launcher.call("cipMenuManagerImpl", "saveMenu", "{\"id\":\"102\",\"menuName\":\"CRM\",\"pcIcon\":\"vp-crm\"}");
        String grid = (String) launcher.call("/cip/cipMenuController.do", "showTreeGridData");
        assertTrue(grid, grid.contains("\"extAttr1\":\"1000\"") && grid.contains("\"extAttr1\":\"1001\""));
        // an id whose menu is already gone does not stop the others being deleted
        launcher.call("cipMenuManagerImpl", "deleteMenu", "{\"id\":\"101,999,102\"}");
        assertEquals(0, new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource")).queryForObject("select count(*) from cip_menu", Integer.class).intValue());
    }

    @Test
    public void theNcCheckFailsWithoutTheNcPluginsSettings() throws Exception {
        FlipInfo items = (FlipInfo) launcher.call("ncCheckManager", "listCheckItem", "{\"page\":1,\"size\":50}", "{\"item\":\"nc\"}");
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> rows = items.getData();
        assertEquals("NC插件基础配置信息检测", rows.get(0).get("ItemName"));
        assertEquals("失败!", rows.get(0).get("Result"));
    }

    @Test
    public void aBeforeEventWhoseInterfaceCallFailsStopsTheFlowWithTheCause() throws Exception {
        WorkflowEventResult result = (WorkflowEventResult) launcher.call("cipWorkFlowTriggerEvent", "onBeforeStart", "{\"advanceCfgId\":\"987654\","
                + "\"extData\":{\"EVENT_DATA\":\"[{\\\"processEvent\\\":\\\"BeforeStart\\\",\\\"eventCase\\\":\\\"987654\\\",\\\"nodeOrFlow\\\":\\\"flow\\\","
                + "\\\"eventName\\\":\\\"Post order\\\"}]\"}}");
        assertTrue(result.getAlertMessage(), result.getAlertMessage().startsWith("[CIP]") && result.getAlertMessage().length() > "[CIP]".length());
    }

    private static RentedexConfigItem item(RentedexConfigVO settings, String key) {
        for (RentedexItemGroup group : settings.getItemGroup()) {
            for (RentedexConfigItem item : group.getItems()) {
                if (key.equals(item.getItemkey())) {
                    return item;
                }
            }
        }
        return null;
    }

    /** The plug-ins' settings screen (its page asks the ajax manager): the items of the shipped cipRentedexConfig.xml,
     *  their defaults, a saved value. */
    @Test
    public void thePluginSettingsScreenShowsAPluginsItemsWithTheValueSaved() throws Exception {
        RentedexConfigVO ntp = (RentedexConfigVO) launcher.call("rentedexConfigManager", "getRentedexConfigVOByPluginId", "ntp");
        assertEquals("ERP", item(ntp, "nc.space.name").getItemvalue());
        assertNull(launcher.call("rentedexConfigManager", "getRentedexConfigVOByPluginId", "nothere"));
        launcher.call("rentedexConfigManager", "saveRentedexConfig", "{\"plugin_\":\"eas\",\"eas.db.url\":\"jdbc:h2:mem:eas\"}");
        try {
            RentedexConfigVO eas = (RentedexConfigVO) launcher.call("rentedexConfigManager", "getRentedexConfigVOByPluginId", "eas");
            assertEquals("jdbc:h2:mem:eas", item(eas, "eas.db.url").getItemvalue());
        } finally {
            ((ConfigManager) launcher.getContext().getBean("configManager")).deleteConfigItem("plugin_eas", "eas.db.url");
        }
    }

    @Test
    public void theSemanticDefinitionOfAnEventIsUpdatedInPlace() throws Exception {
        String eventId = saveEvent("Member added");
        launcher.call("eventSemanticDefinitionManager", "updateEventSemanticDefinition", "{\"id\":\"" + eventId
                + "\",\"extAttr2\":\"member\",\"eventParam\":\"[]\",\"eventClassSeman\":\"x.UpdateMemberEvent\"}");
        CollaborationEvent event = (CollaborationEvent) launcher.call("eventSemanticDefinitionManager", "findSemanticDefinition", "{\"id\":\"" + eventId + "\"}");
        assertEquals("x.UpdateMemberEvent", event.getEventClass());
        assertEquals("member", event.getExtAttr2());
        assertEquals("Member added", event.getEventName());
    }

    @Test
    public void anAddedMemberIsPostedToEachBoundUrlAndAFailedPostIsLogged() throws Exception {
        final List<String> bodies = new ArrayList<String>();
        HttpServer hook = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        hook.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                for (int b; (b = in.read()) >= 0;) {
                    body.write(b);
                }
            }
            synchronized (bodies) {
                bodies.add(body.toString("UTF-8"));
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        hook.start();
        JdbcTemplate jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        jdbc.update("delete from cip_log_monitor where log_application = 7");
        try {
            // the system's product with its versions (a JSON list of versions in the form)
            Long product = (Long) launcher.call("productRegisterManager", "saveProductRegister",
                    "{\"id\":-1,\"productCode\":\"HERP\",\"productName\":\"Harbour ERP\",\"productItemList\":[{\"versionId\":11,\"versionNO\":\"V6.1\"}]}");
            Long app = (Long) launcher.call("registerManager", "saveRegister", "{\"id\":-1,\"appCode\":\"\",\"appName\":\"ERP West\",\"accessMethod\":1,\"productId\":"
                    + product + ",\"versionNO\":\"11\"}");
            for (String url : new String[] {"http://localhost:" + hook.getAddress().getPort() + "/hook", "http://localhost:1/hook"}) {
                launcher.call("collaborationEventBinDingManager", "saveOrupdateEventBinDing", "{\"event_id\":\"-4533987659613912969\",\"binding_type\":\"1\","
                        + "\"registerId\":\"" + app + "\",\"binding_uri\":\"" + url + "\"}");
            }
            launcher.call("event", "com.rentedex.ctp.organization.event.AddMemberEvent", "member={\"id\":1009,\"name\":\"Zhou Jiu\",\"orgDepartmentId\":101,\"orgAccountId\":100}");
            List<Map<String, Object>> logs = null;
            for (int i = 0; i < 100 && (logs == null || logs.isEmpty() || bodies.isEmpty()); i++) {
                Thread.sleep(100);
                logs = jdbc.queryForList("select log_action, log_detail from cip_log_monitor where log_application = 7");
            }
            assertEquals(1, bodies.size());
            assertTrue(bodies.get(0), bodies.get(0).contains("\"name\":\"Zhou Jiu\""));
            assertEquals("增加人员事件通知ERP West", logs.get(0).get("log_action"));
            assertTrue(String.valueOf(logs.get(0).get("log_detail")).startsWith("URL方式通知失败："));

            // an update posts the entity as changed, not as it was before ("更新岗位事件", UpdatePostEvent)
            launcher.call("collaborationEventBinDingManager", "saveOrupdateEventBinDing", "{\"event_id\":\"3085637995174184723\",\"binding_type\":\"1\","
                    + "\"registerId\":\"" + app + "\",\"binding_uri\":\"http://localhost:" + hook.getAddress().getPort() + "/hook\"}");
            launcher.call("event", "com.rentedex.ctp.organization.event.UpdatePostEvent", "post={\"id\":5860,\"name\":\"Senior Line Handler\",\"code\":\"J60\",\"orgAccountId\":100}",
                    "oldPost={\"id\":5860,\"name\":\"Line Handler\",\"code\":\"J60\",\"orgAccountId\":100}");
            for (int i = 0; i < 100 && bodies.size() < 2; i++) {
                Thread.sleep(100);
            }
            assertEquals(2, bodies.size());
            assertEquals("{\"id\":5860,\"name\":\"Senior Line Handler\",\"code\":\"J60\"}", bodies.get(1));
        } finally {
            hook.stop(0);
        }
    }
}

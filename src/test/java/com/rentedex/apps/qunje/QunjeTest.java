package com.rentedex.apps.qunje;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.rentedex.apps.qunje.constants.Constants;
import com.rentedex.apps.qunje.manager.Seal3Manager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnum;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.form.bean.FormDataSubBean;
import com.rentedex.ctp.portal.section.templete.IframeTemplete;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.SealMonitorServer;
import com.rentedex.stubs.Started;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;
import javax.ws.rs.core.Response;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class QunjeTest {

    private static final String KEY = "AES_KEY_PLACEHOLDER";

    private Launcher launcher;
    private SealMonitorServer monitor;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"))
                .update("delete from ctp_enum_item where parentId = ?", Constants.ENUMID_1);
        monitor = SealMonitorServer.start(new URL(Constants.SYS_URL).getPort(), KEY);
        monitor.getDevices().put("S001", "Front desk seal");
        monitor.getDevices().put("S002", "Finance seal");
    }

    @After
    public void stop() {
        monitor.stop();
    }

    /** The seal devices synced so far: sealNo -> [name, state, sort]. */
    private Map<String, List<Object>> devices() throws Exception {
        Map<String, List<Object>> devices = new LinkedHashMap<String, List<Object>>();
        for (Object o : (List<?>) launcher.call("enumManagerNew", "getChildEnumItems", Constants.ENUMID_1.toString())) {
            CtpEnumItem item = (CtpEnumItem) o;
            devices.put(item.getEnumvalue(), java.util.Arrays.<Object>asList(item.getShowvalue(), item.getState(), item.getSort()));
        }
        return devices;
    }

    @Test
    public void startedPluginWithItsSettingsFilledOpensTheSealApplicationItsEnumAndItsEvent() throws Exception {
        assertEquals(Boolean.TRUE, launcher.call("seal3Manager", "isStart"));
        assertEquals("印章设备", ((CtpEnum) launcher.call("enumManagerNew", "getEnum", Constants.ENUMID.toString())).getEnumname());
        assertEquals("20180821", launcher.call("sealApplyCapEvent", "getId"));
    }

    @Test
    public void pluginNotStartedOrASettingEmptyKeepsTheSealApplicationShut() throws Exception {
        AppContext.setStartedPlugins(Collections.<String>emptySet());
        try {
            assertEquals(Boolean.FALSE, launcher.call("seal3Manager", "isStart"));
            assertEquals("未购买插件或者未完成配置,不能申请用印授权！", launcher.call("seal3Manager", "doSealApply", "1", "{}", "{}"));
            assertNull(launcher.call("sealApplyCapEvent", "getId"));
        } finally {
            launcher.activate();
        }
        // the settings are read once a run: another run, with the form's code emptied
        Process run = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "--add-exports=java.base/sun.net.ftp=ALL-UNNAMED",
                "--add-exports=java.base/sun.net=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
                "-Ddb.url=jdbc:h2:mem:emptied;DB_CLOSE_DELAY=-1", "-Dqunje.formCode=", Launcher.class.getName(), "seal3Manager", "isStart")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String out = new String(IOUtils.toByteArray(run.getInputStream()), StandardCharsets.UTF_8).trim();
        assertEquals(0, run.waitFor());
        assertEquals("false", out.substring(out.lastIndexOf('\n') + 1));
    }

    @Test
    public void sealApplicationSendsTheQunjeRowsWithAVerificationCodeWrittenToTheForm() throws Exception {
        launcher.call("sealTimers", "run");
        Long frontDesk = null;
        for (Object o : (List<?>) launcher.call("enumManagerNew", "getChildEnumItems", Constants.ENUMID_1.toString())) {
            if ("S001".equals(((CtpEnumItem) o).getEnumvalue())) {
                frontDesk = ((CtpEnumItem) o).getId();
            }
        }
        new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"))
                .update("merge into col_summary (id, subject) key (id) values (?, ?)", 8001L, "Seal for the lease contract");
        FormBean form = (FormBean) launcher.call("formApi4Cap3", "getFormByFormCode", "QJ_SEAL");
        String data = "{\"id\":8001,\"fieldValues\":{\"field0001\":\"QJ-8001\",\"field0002\":\"1001\"},"
                + "\"subData\":{\"formson_0001\":[{\"id\":81,\"fieldValues\":{\"field0005\":\"" + frontDesk + "\",\"field0006\":\"%s\"}}]}}";

        Seal3Manager seals = (Seal3Manager) launcher.getContext().getBean("seal3Manager");
        ObjectMapper json = new ObjectMapper();

        FormDataMasterBean applied = json.readValue(String.format(data, "2"), FormDataMasterBean.class);
        assertNull(seals.doSealApply("8001", form, applied));
        assertTrue(String.valueOf(applied.getFieldValue("field0003")).matches("[0-9]+"));

        assertEquals("seal S001: 0 is no count of uses", seals.doSealApply("8001", form, json.readValue(String.format(data, "0"), FormDataMasterBean.class)));
        monitor.getDevices().remove("S001");
        assertEquals("seal S001 is not registered", seals.doSealApply("8001", form, json.readValue(String.format(data, "2"), FormDataMasterBean.class)));
    }

    @Test
    public void timerSyncsTheDevicesOfTheMonitoringService() throws Exception {
        launcher.call("sealTimers", "run");
        assertEquals("{S001=[Front desk seal, 1, 0], S002=[Finance seal, 1, 1]}", devices().toString());
    }

    @Test
    public void timerRenamesAddsAfterTheLastAndSwitchesOffWhatIsGoneTillItComesBack() throws Exception {
        launcher.call("sealTimers", "run");
        monitor.getDevices().put("S001", "Reception seal");
        monitor.getDevices().remove("S002");
        monitor.getDevices().put("S003", "Contract seal");
        launcher.call("sealTimers", "run");
        assertEquals("{S001=[Reception seal, 1, 0], S002=[Finance seal, 0, 1], S003=[Contract seal, 1, 2]}", devices().toString());

        monitor.getDevices().put("S002", "Finance seal");
        launcher.call("sealTimers", "run");
        assertEquals("{S001=[Reception seal, 1, 0], S002=[Finance seal, 1, 1], S003=[Contract seal, 1, 2]}", devices().toString());
    }

    @Test
    public void timerChangesNothingWhenTheServiceIsDownOrItsAnswerCantBeRead() throws Exception {
        launcher.call("sealTimers", "run");
        String synced = devices().toString();
        monitor.getDevices().clear();
        monitor.stop();
        launcher.call("sealTimers", "run");
        assertEquals(synced, devices().toString());

        monitor = SealMonitorServer.start(new URL(Constants.SYS_URL).getPort(), "another key");
        launcher.call("sealTimers", "run");
        assertEquals(synced, devices().toString());
    }

    @Test
    public void sectionsFrameTheirPagesOfTheMonitoringService() throws Exception {
        Map<String, String> pages = new LinkedHashMap<String, String>();
        pages.put("mapViewSection", "/stamp/homepages/monitorMap.jsp");
        pages.put("monitorManagerSection", "/stamp/homepages/control_sealMainForRentedex.jsp");
        pages.put("spreadViewSection", "/stamp/homepages/trackMap.jsp");
        for (Map.Entry<String, String> page : pages.entrySet()) {
            IframeTemplete frame = (IframeTemplete) launcher.call(page.getKey(), "projection", "{\"height\":\"320\"}");
            assertEquals(Constants.SYS_URL + page.getValue(), frame.getUrl());
            assertEquals("320", frame.getHeight());
            assertEquals("auto", frame.getScrolling());
        }
    }

    @Test
    public void sectionHeightTakesOnlyPlainDigitsAndItsNameTheColumnsName() throws Exception {
        assertEquals(320, launcher.call("mapViewSection", "getHeight", "{\"height\":\"320\"}"));
        for (String height : new String[] {"{\"height\":\"32px\"}", "{\"height\":\"-5\"}", "{\"height\":\"\"}", "{}"}) {
            assertEquals(500, launcher.call("mapViewSection", "getHeight", height));
        }
        assertEquals("500", ((IframeTemplete) launcher.call("spreadViewSection", "projection", "{}")).getHeight());
        assertEquals("印章分布", launcher.call("spreadViewSection", "getName", "{}"));
        assertEquals("Seals on duty", launcher.call("monitorManagerSection", "getName", "{\"columnsName\":\"Seals on duty\"}"));
    }

    @Test
    public void restResourceWritesTheSealCountAndTimeToItsRowAndTheDetailLinkToTheForm() throws Exception {
        launcher.call("formApi4Cap3", "saveOrUpdateFormData", "{\"id\":7001,\"fieldValues\":{\"field0001\":\"QJ-7001\"},"
                + "\"subData\":{\"formson_0001\":[{\"id\":71,\"fieldValues\":{\"field0006\":\"2\"}},"
                + "{\"id\":72,\"fieldValues\":{\"field0006\":\"1\"}}]}}", "1");
        Response response = (Response) launcher.call("realResource", "sendInfoPathData",
                "{\"caseId\":7001,\"sessionId\":72,\"sealCount\":1,\"sealTime\":1718000000000}");
        assertEquals(200, response.getStatus());
        assertEquals("{\"success\":true}", response.getEntity());

        FormDataMasterBean form = (FormDataMasterBean) launcher.call("formApi4Cap3", "findDataById", "7001", "1");
        assertEquals(Constants.INTERFACE_DETAIL + "7001", form.getFieldValue("field0004"));
        List<FormDataSubBean> rows = form.getSubData("formson_0001");
        assertEquals("{field0006=2}", rows.get(0).getFieldValues().toString());
        assertEquals("1", rows.get(1).getFieldValue("field0007"));
        assertTrue(String.valueOf(rows.get(1).getFieldValue("field0008")).startsWith("2024-06-"));
    }
}

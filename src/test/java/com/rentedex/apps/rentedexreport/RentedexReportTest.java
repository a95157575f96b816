package com.rentedex.apps.rentedexreport;

import static com.rentedex.apps.seeyonreport.SeeyonreportConstants.HOST_IN_ONE;
import static com.rentedex.apps.seeyonreport.SeeyonreportConstants.HOST_IP;
import static com.rentedex.apps.seeyonreport.SeeyonreportConstants.HOST_PORT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.rentedex.apps.seeyonreport.api.SeeyonreportApi;
import com.rentedex.apps.seeyonreport.manager.RentedexReportAdminManagerImpl;
import com.rentedex.apps.seeyonreport.po.ReportAdmin;
import com.rentedex.apps.seeyonreport.utils.RentedexReportFrUtil;
import com.rentedex.apps.seeyonreport.utils.RentedexReportTemplateUtil;
import com.rentedex.apps.seeyonreport.vo.RentedexReportTreeVO;
import com.rentedex.apps.seeyonreport.vo.ReportTemplateLinkParams;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.section.templete.IframeTemplete;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.XMLCoder;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.ReportServer;
import com.rentedex.stubs.Started;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;
import javax.ws.rs.core.Response;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

public class RentedexReportTest {

    private static final String ORDERS = "Rentedex East/sales/monthly/orders.cpt";

    private Launcher launcher;
    private ReportServer server;
    private JdbcTemplate jdbc;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        for (String table : new String[] {"ctp_report_admin", "ReportTemplate", "ReportTemplateAuth", "ReportDataSet", "ReportRecord", "ReportRecordAuth"}) {
            jdbc.update("delete from " + table);
        }
        ((RentedexReportAdminManagerImpl) bean("rentedexReportAdminManager")).initialize();
        server = ReportServer.start(0, Files.createTempDirectory("report-files").toFile());
        server.getConnections().put("FR_REPORT", new LinkedHashMap<String, Object>());
        System.setProperty(HOST_IP, "localhost");
        System.setProperty(HOST_PORT, String.valueOf(server.getPort()));
    }

    @After
    public void stop() {
        server.stop();
    }

    private Object bean(String name) {
        return launcher.getContext().getBean(name);
    }

    /** The report app's API to other apps, the bean the start made. */
    private SeeyonreportApi api() {
        return launcher.getContext().getBeansOfType(SeeyonreportApi.class).values().iterator().next();
    }

    private Object call(String... args) throws Exception {
        return launcher.call(args);
    }

    private Map<?, ?> handle(String controller, String... args) throws Exception {
        String[] all = new String[args.length + 1];
        all[0] = controller;
        System.arraycopy(args, 0, all, 1, args.length);
        return (Map<?, ?>) call(all);
    }

    /** Wang Fang (1001, department 101) made report administrator, with a report file in her workspace. */
    private Long admin() throws Exception {
        call("rentedexReportAdminManager", "saveReportAdminForAjax",
                "{\"name\":\"Wang Fang\",\"loginName\":\"wangfang\",\"password\":\"secret\",\"dbUserName\":\"RPT_WANGFANG\",\"workspace\":\"sales\",\"memberId\":\"1001\"}");
        File report = new File(server.getRoot(), ORDERS);
        report.getParentFile().mkdirs();
        Files.write(report.toPath(), ("<WorkBook><TableData name=\"Sales order_主表_wangfang\"/><TableData name=\"Sales order_从表_wangfang\"/>"
                + "<TableData name=\"Totals\"/></WorkBook>").getBytes(StandardCharsets.UTF_8));
        return jdbc.queryForObject("select id from ctp_report_admin", Long.class);
    }

    /** A template of category 9001 for department 101 and Wang Wu (1004), opened for this year's orders of ACME. */
    private Long template(String subject) throws Exception {
        String condition = "[[{\"formTableName\":\"formmain_0004\",\"leftBrackets\":\"(\",\"dsColumnDisplay\":\"Order_date\",\"operVal\":\"=\","
                + "\"paramTypeVal\":\"TYPE_DATE\",\"dsColumnVal\":\"date_dec_thisYear\",\"rightBrackets\":\"\",\"logicalOperators\":\"and\"},"
                + "{\"formTableName\":\"formmain_0004\",\"leftBrackets\":\"\",\"dsColumnDisplay\":\"Customer\",\"operVal\":\"like\",\"paramTypeVal\":\"TYPE_KJ\","
                + "\"inputType\":\"text\",\"dsColumnVal\":\"ACME\",\"rightBrackets\":\")\",\"logicalOperators\":\"\"}]]";
        call("rentedexReportTemplateManager", "saveReportTemplateForAjax", "{\"categoryId\":\"9001\",\"type\":\"0\",\"subject\":\"" + subject
                + "\",\"sort\":\"10\",\"cptFiledir\":\"" + ORDERS + "\",\"authValue\":\"Department|101,Member|1004\",\"conditionInfo\":"
                + new ObjectMapper().writeValueAsString(condition) + "}");
        return jdbc.queryForObject("select id from ReportTemplate where subject = ?", Long.class, subject);
    }

    @Test
    public void savedAdministratorIsSetUpOnTheReportServer() throws Exception {
        admin();
        FlipInfo page = (FlipInfo) call("rentedexReportAdminManager", "getReportAdmin", "{\"page\":1,\"size\":20}", "{}");
        ReportAdmin admin = (ReportAdmin) page.getData().get(0);
        assertEquals(DigestUtils.sha256Hex("secret"), admin.getPassword());
        assertEquals("wangfang_role", admin.getRoleName());
        assertTrue(server.getRoles().contains("wangfang_role"));
        assertTrue(server.getConnections().containsKey("RPT_WANGFANG"));
        assertEquals("wangfang_role", server.getGrants().get("Rentedex East/sales"));
        assertEquals(1, api().getReportAdminByMemberId(1001L).size());
        assertEquals(Boolean.TRUE, call("rentedexReportAdminManager", "checkReportAdminWorkspaceExists", "sales"));
    }

    @Test
    public void administratorIsRefusedWhileTheReportServerIsDown() throws Exception {
        System.setProperty(HOST_PORT, "1");
        try {
            admin();
            fail();
        } catch (BusinessException e) {
            assertEquals(0, (int) jdbc.queryForObject("select count(*) from ctp_report_admin", Integer.class));
        }
    }

    @Test
    public void deletedAdministratorLeavesTheReportServer() throws Exception {
        Long id = admin();
        template("Monthly orders");
        assertEquals("{wangfang=Wang Fang}", call("rentedexReportAdminManager", "checkCptExists", "[\"" + id + "\"]").toString());
        call("rentedexReportAdminManager", "deleteReportAdminForAjax", "{\"reportAdminIds\":[\"" + id + "\"]}");
        assertFalse(new File(server.getRoot(), "Rentedex East/sales").exists());
        assertFalse(server.getRoles().contains("wangfang_role") || server.getConnections().containsKey("RPT_WANGFANG"));
        assertEquals(0, (int) jdbc.queryForObject("select count(*) from ReportTemplate where isDelete = false", Integer.class));
        assertTrue(api().getReportAdminByMemberId(1001L).isEmpty());
    }

    @Test
    public void reportFilesOfTheWorkspaceFormTheTree() throws Exception {
        admin();
        new File(server.getRoot(), "Rentedex East/sales/readme.txt").createNewFile();
        Map<?, ?> view = handle("/rentedexReport/rentedexReportController.do", "selectCptFile", "cptname=order");
        List<?> tree = (List<?>) ((Map<?, ?>) view.get("request")).get("ffcptFileTree");
        assertEquals(4, tree.size());
        RentedexReportTreeVO file = (RentedexReportTreeVO) tree.get(1);
        assertEquals(ORDERS, file.getPath());
        assertEquals(Long.valueOf(10101), file.getId());
        assertEquals(Arrays.asList("Sales order_主表_wangfang", "Sales order_从表_wangfang", "Totals"),
                RentedexReportFrUtil.getSystemConditionSet(ORDERS));
    }

    @Test
    public void savedTemplateIsListedWithItsGrantsAndASecondOfTheSameNameIsRefused() throws Exception {
        admin();
        Long id = template("Monthly orders");
        FlipInfo page = (FlipInfo) call("rentedexReportTemplateManager", "findReportTemplatesByCategoryId", "{\"page\":1,\"size\":20}", "{\"categoryId\":\"9001\"}");
        Map<?, ?> row = (Map<?, ?>) page.getData().get(0);
        assertEquals(new HashSet<String>(Arrays.asList("Department|101", "Member|1004")),
                new HashSet<String>(Arrays.asList(((String) row.get("authValue")).split(","))));
        assertEquals("Sales reports", row.get("categoryName"));
        assertEquals("Department|101,Member|1004",
                jdbc.queryForObject("select auth from ReportRecord where id = ?", String.class, id));
        assertEquals(true, api().hasReportTemplateAuth(id, 1004L));
        assertEquals(false, api().hasReportTemplateAuth(id, 2002L));
        try {
            template("Monthly orders");
            fail();
        } catch (BusinessException e) {
            assertTrue(e.getMessage().endsWith(".template.dulipname.info"));
        }
    }

    @Test
    public void openedTemplateTurnsItsConditionsIntoSql() throws Exception {
        admin();
        Long id = template("Monthly orders");
        Map<?, ?> model = (Map<?, ?>) handle("/rentedexReport/rentedexReportController.do", "redirectRentedexReport", "templateId=" + id).get("model");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals("{\"formmain_0004\":\"( (Order_date >= '" + year + "-01-01 00:00:00' and Order_date <= '" + year
                + "-12-31 23:59:59') and  (Customer like '%ACME%' ))  \"}", model.get("conditionJSON"));
        assertEquals(ORDERS, model.get("reportlet"));
        launcher.signIn("sunqi");
        try {
            handle("/rentedexReport/rentedexReportController.do", "redirectRentedexReport", "templateId=" + id);
            fail();
        } catch (BusinessException e) {
            assertTrue(e.getMessage().endsWith(".view.no.right.label"));
        }
    }

    @Test
    public void grantsAndCategoryOfTemplatesChange() throws Exception {
        admin();
        Long id = template("Monthly orders");
        call("rentedexReportTemplateManager", "updateReportTemplateAuth", "{\"templateIds\":[\"" + id + "\"],\"authValue\":\"Member|1002\"}");
        assertEquals(true, api().hasReportTemplateAuth(id, 1002L));
        assertEquals(false, api().hasReportTemplateAuth(id, 1004L));
        call("rentedexReportTemplateManager", "updateReportTemplateCategory", "{\"categoryId\":9003,\"templateIds\":[\"" + id + "\"]}");
        assertEquals(Long.valueOf(9003), jdbc.queryForObject("select reportCategoryId from ReportRecord where id = ?", Long.class, id));
        Long other = template("Monthly orders 2");
        jdbc.update("update ReportTemplate set subject = 'Monthly orders' where id = ?", other);
        try {
            call("rentedexReportTemplateManager", "updateReportTemplateCategory", "{\"categoryId\":9003,\"templateIds\":[\"" + other + "\"]}");
            fail();
        } catch (BusinessException e) {
            assertTrue(e.getMessage().endsWith(".validate.error.move Monthly orders"));
        }
    }

    @Test
    public void conditionPageTakesAReportWithASingleSubTable() throws Exception {
        admin();
        api().saveOrUpdateFormDataset(Arrays.asList(4L));
        File report = new File(server.getRoot(), "Rentedex East/sales/lines.cpt");
        Files.write(report.toPath(), "<WorkBook><TableData name=\"Sales order_从表\"/></WorkBook>".getBytes(StandardCharsets.UTF_8));
        Map<?, ?> model = (Map<?, ?>) handle("/rentedexReport/rentedexReportController.do", "systemConditionSet",
                "cptFiledir=Rentedex East/sales/lines.cpt").get("model");
        String datasets = (String) model.get("datasetName");
        assertTrue(datasets, datasets.contains("\"subject\":\"Sales order_从表\"") && datasets.contains("\"formTableName\":\"formson_0004\""));
    }

    @Test
    public void templateTreeNamesEachCategoryAboveATemplateByItsOwnName() throws Exception {
        admin();
        Long id = template("Monthly orders");
        call("rentedexReportTemplateManager", "updateReportTemplateCategory", "{\"categoryId\":9002,\"templateIds\":[\"" + id + "\"]}");
        Map<?, ?> view = handle("/rentedexReport/rentedexReportController.do", "reportShowIndex");
        Map<Long, String> names = new LinkedHashMap<Long, String>();
        for (Object node : (List<?>) ((Map<?, ?>) view.get("request")).get("fftemplateTree")) {
            names.put(((RentedexReportTreeVO) node).getId(), ((RentedexReportTreeVO) node).getName());
        }
        assertEquals("Monthly sales", names.get(9002L));
        assertEquals("Sales reports", names.get(9001L));
    }

    @Test
    public void formDataSetsAreViewsOfTheFormsTablesGrantedToAdministrators() throws Exception {
        Long admin = admin();
        api().saveOrUpdateFormDataset(Arrays.asList(4L));
        api().saveOrUpdateFormDataset(Arrays.asList(4L));
        assertEquals(Arrays.asList(4L), api().checkReportDatasetExists(Arrays.asList(4L, 5L)));
        String sql = jdbc.queryForObject("select dataSql from ReportDataSet where formTableName = 'formmain_0004'", String.class);
        assertTrue(sql, sql.contains("field0001 Customer_") && sql.contains("field0002 Amount_") && sql.contains("field0003 Order_date"));
        assertFalse(sql, sql.contains("field0004") || sql.contains("field0005"));
        jdbc.update("insert into formmain_0004 (id, field0001, field0002) values (1, 'ACME', 120.5)");
        assertEquals("ACME", jdbc.queryForObject("select Customer_ from view_formmain_0004", String.class));
        api().saveOrUpdateFormDatasetAuth(4L, Arrays.asList(admin));
        assertEquals("RPT_WANGFANG", server.getDataSets().get("Sales order_主表_wangfang").get("connectionName"));
        assertEquals("SELECT * FROM view_formmain_0004", server.getDataSets().get("Sales order_主表_wangfang").get("dataSql"));
        FlipInfo page = (FlipInfo) call("rentedexReportDataSetManager", "findReportDatasetList", "{\"page\":1,\"size\":20}", "{\"subject\":\"主表\"}");
        assertEquals("Wang Fang", ((Map<?, ?>) page.getData().get(0)).get("memberName"));
        jdbc.update("delete from formmain_0004");
    }

    @Test
    public void theCap4FormsWithADataSetAreListedForTheirOwner() throws Exception {
        api().saveOrUpdateFormDataset(Arrays.asList(39L));
        jdbc.update("update form_owner set owner_id = 1001 where form_id = 39");
        FlipInfo page = api().findCap4FormWithDataset(new FlipInfo(), new LinkedHashMap<String, Object>());
        assertEquals("Customer visit", ((Map<?, ?>) page.getData().get(0)).get("formName"));
    }

    @Test
    public void checkUserAnswersWhetherTheMemberMayOpenTheTemplate() throws Exception {
        Long id = template("Monthly orders");
        assertEquals("true", call("/rentedexReport/checkReportController.do", "checkUser", "templateId=" + id, "memberId=1004", "serviceType=CHECKUSER"));
        assertEquals("false", call("/rentedexReport/checkReportController.do", "checkUser", "templateId=" + id, "memberId=2002", "serviceType=CHECKUSER"));
        assertEquals("false", call("/rentedexReport/checkReportController.do", "checkUser", "memberId=1004"));
        assertEquals("redirect:/content/content.do?method=index&moduleType=1&contentType=20&viewState=2&isFullPage=true&isFromFrReport=true&_=5&moduleId=77",
                handle("/rentedexReport/checkReportController.do", "content", "moduleId=77", "_=5").get("view"));
        try {
            handle("/rentedexReport/checkReportController.do", "content");
            fail();
        } catch (BusinessException e) {
            assertTrue(e.getMessage().endsWith(".validate.moduleId"));
        }
    }

    @Test
    public void linkParametersCarryTheConditionsAndTheMembersVariables() throws Exception {
        Long id = template("Monthly orders");
        ReportTemplateLinkParams params = (ReportTemplateLinkParams) ((Response) call("rentedexReportResource", "getReportTemplateLinkParams", String.valueOf(id))).getEntity();
        assertEquals("1001", params.getUserId());
        assertEquals("101", params.getParameters().get("org_currentUserDepartmentId"));
        assertEquals("101,102", params.getParameters().get("org_currentUserIncludeChildDeptAndDeputyPostDeptId"));
        assertTrue(params.getConditions().get("formmain_0004").contains("Customer like '%ACME%'"));
    }

    @Test
    public void sectionShowsTheTemplateInAFrame() throws Exception {
        Long id = template("Monthly orders");
        IframeTemplete frame = (IframeTemplete) call("rentedexReportShowSection", "projection", "{\"singleBoardId\":\"" + id + "\"}");
        assertEquals("/rentedexReport/rentedexReportController.do?method=redirectRentedexReport&templateId=" + id + "&srcFrom=showSection", frame.getUrl());
        assertEquals("Monthly orders", call("rentedexReportShowSection", "getName", "{\"singleBoardId\":\"" + id + "\"}"));
        assertNull(((IframeTemplete) call("rentedexReportShowSection", "projection", "{}")).getUrl());
    }

    @Test
    public void movedDepartmentsAdministratorsAreDetached() throws Exception {
        Long id = admin();
        call("event", "com.rentedex.ctp.organization.event.MoveDepartmentEvent", "oldDepartment={\"id\":101,\"orgAccountId\":100}",
                "department={\"id\":101,\"orgAccountId\":100}");
        assertNull(jdbc.queryForObject("select memberId from ctp_report_admin where id = ?", Long.class, id));
        assertTrue(api().getReportAdminByMemberId(1001L).isEmpty());
    }

    @Test
    public void initializerTellsTheReportServerRunsElsewhere() throws Exception {
        call("rentedexReportSystemInitializer", "initialize");
        assertEquals("false", SystemProperties.getInstance().getProperty(HOST_IN_ONE));
    }

    @Test
    public void organisationVariablesBecomeListsOfIds() {
        assertEquals("( (dept in ('101','102')))  ", RentedexReportTemplateUtil.convertTemplateCondtions2SQL(
                XMLCoder.encoder(Arrays.asList(Arrays.asList(condition("dept", "=", "TYPE_ORG", "org_currentUserIncludeChildDepartmentId"))))).get("t"));
    }

    @Test
    public void aBackslashInAFilterValueIsEscapedOnMySQL() {
        Map<String, String> text = condition("code", "=", "TYPE_KJ", "A\\B'C");
        text.put("inputType", "text");
        StaticApplicationContext mysql = new StaticApplicationContext();
        mysql.getBeanFactory().registerSingleton("dataSource", proxy(DataSource.class, "getConnection",
                proxy(Connection.class, "getMetaData", proxy(DatabaseMetaData.class, "getDatabaseProductName", "MySQL"))));
        AppContext.setApplicationContext(mysql);
        try {
            assertEquals("( (code ='A\\\\B''C'))  ", RentedexReportTemplateUtil.convertTemplateCondtions2SQL(
                    XMLCoder.encoder(Arrays.asList(Arrays.asList(text)))).get("t"));
        } finally {
            AppContext.setApplicationContext(launcher.getContext());
        }
    }

    private static <T> T proxy(Class<T> type, String method, Object answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> m.getName().equals(method) ? answer : null));
    }

    private static Map<String, String> condition(String column, String operator, String type, String value) {
        Map<String, String> c = new LinkedHashMap<String, String>();
        c.put("formTableName", "t");
        c.put("leftBrackets", "(");
        c.put("dsColumnDisplay", column);
        c.put("operVal", operator);
        c.put("paramTypeVal", type);
        c.put("dsColumnVal", value);
        c.put("rightBrackets", ")");
        c.put("logicalOperators", "");
        return c;
    }
}

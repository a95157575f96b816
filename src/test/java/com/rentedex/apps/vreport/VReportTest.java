package com.rentedex.apps.vreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.common.bean.TreeNode;
import com.rentedex.apps.excelreport.po.RptExcelDefinition;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.portal.section.bo.SectionTreeNode;
import com.rentedex.ctp.report.category.po.ReportRecord;
import com.rentedex.ctp.report.engine.api.bo.Result;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;
import javax.ws.rs.core.Response;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** The report centre's jobs: Excel tables brought in as report sources, file reports, report spaces, the records of
 *  the reports of other apps, their portal sections, filters and data-set grants. */
public class VReportTest {

    private static final String SPACE = "2700000000001";
    private static final String QUERY = "2700000000201";
    private static final String STATS = "2700000000401";
    private static final String CAP3 = "2700000000601";

    private Launcher launcher;
    private JdbcTemplate jdbc;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        for (String table : new String[] {"ReportRecordAuth", "ReportRecord", "ReportRecordRead", "CtpCustomize", "RPT_EXCEL_DEFINITION",
                "ReportDesign", "Attachment", "VReportDatasetAuth", "VReportFilterProperty"}) {
            jdbc.update("delete from " + table);
        }
    }

    /** A file that the admin put in the file service under this id. */
    private void upload(long id, String name, String text) throws Exception {
        V3XFile file = new V3XFile();
        file.setId(id);
        file.setCreateMember(1001L);
        file.setFilename(name);
        Date today = new Date();
        file.setCreateDate(today);
        file.setSize(text.length());
        File stored = new File(System.getProperty("ctp.base.folder", "target/base") + "/upload/" + new SimpleDateFormat("yyyy/MM/dd").format(today) + "/" + id);
        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), text.getBytes(StandardCharsets.UTF_8));
        ((FileManager) launcher.getContext().getBean("fileManager")).save(file);
    }

    /** A record of the report centre in category 9001 of account 100, made by admin and granted to auth (Type|id). */
    private void record(String id, String subject, int module, int type, String auth, Long formId) throws Exception {
        String[] grant = auth.split("\\|");
        int authType = "Member".equals(grant[0]) ? 0 : "Department".equals(grant[0]) ? 1 : 2;
        launcher.call("reportCategoryManager", "saveReportRecord", "{\"id\":" + id + ",\"recordSubject\":\"" + subject + "\",\"recordModule\":"
                + module + ",\"relatedId\":" + id + ",\"recordType\":" + type + ",\"platform\":3,\"useFlag\":1,\"reportCategoryId\":9001,"
                + "\"orgAccountId\":100,\"createMember\":1001,\"createDate\":\"2024-05-01 08:00:00\",\"auth\":\"" + auth + "\",\"formId\":" + formId + "}");
        launcher.call("reportCategoryManager", "saveReportRecordAuth", "[{\"id\":" + id + "9,\"recordId\":" + id + ",\"authType\":" + authType
                + ",\"authId\":" + grant[1] + "}]");
    }

    /** A design of the report engine's global reports, with its record (module 4). */
    private void globalReport(String id, String title, String designType) throws Exception {
        launcher.call("designManager", "save", "{\"id\":" + id + ",\"title\":\"" + title + "\",\"designType\":\"" + designType
                + "\",\"category\":\"global\",\"reportCategory\":9001,\"accountId\":100,\"createMember\":1001}");
        record(id, title, 4, "QUERY".equals(designType) ? 0 : 1, "Member|1004", null);
    }

    private Object as(String loginName, String... call) throws Exception {
        launcher.signIn(loginName);
        try {
            return launcher.call(call);
        } finally {
            launcher.signIn("admin");
        }
    }

    private RptExcelDefinition savedSales() throws Exception {
        upload(8801, "sales.csv", "Region,Amount,Day\nEast,120,2024-05-07\nWest,abc,2024-05-08\nNorth,80,2024-05-09\n");
        Result read = (Result) launcher.call("excelReportManager", "dataSet", "{\"fileId\":8801,\"extension\":\"csv\"}");
        assertTrue(read.getMsg(), read.isSuccess());
        assertEquals("sales", read.getExtInfo("fileName"));
        String heads = JSONUtil.toJSONString(((Map<?, ?>) read.getData()).get("heads"));
        Result saved = (Result) launcher.call("excelReportManager", "saveData",
                "{\"fileId\":8801,\"extension\":\"csv\",\"fileName\":\"sales\",\"heads\":" + heads + "}");
        assertTrue(saved.getMsg(), saved.isSuccess());
        assertEquals("[2]", saved.getExtInfo("errorLine").toString());
        return (RptExcelDefinition) saved.getData();
    }

    @Test
    public void csvIsReadSavedListedAndItsBadRowsKept() throws Exception {
        RptExcelDefinition definition = savedSales();
        FlipInfo page = (FlipInfo) launcher.call("excelReportManager", "findExcelDataList", "{\"page\":1,\"size\":20}",
                "{\"id\":\"" + definition.getId() + "\"}");
        assertEquals(2, page.getData().size());
        Result again = (Result) launcher.call("excelReportManager", "checkExcelName", "{\"fileName\":\"sales\"}");
        assertFalse(again.isSuccess());
    }

    @Test
    public void csvRowWithFewerFieldsIsReadAndSaved() throws Exception {
        upload(8802, "stock.csv", "Item,Count,Day\nPens,12\nInk,3,2024-05-08\n");
        Result read = (Result) launcher.call("excelReportManager", "dataSet", "{\"fileId\":8802,\"extension\":\"csv\"}");
        assertTrue(read.getMsg(), read.isSuccess());
        String heads = JSONUtil.toJSONString(((Map<?, ?>) read.getData()).get("heads"));
        Result saved = (Result) launcher.call("excelReportManager", "saveData",
                "{\"fileId\":8802,\"extension\":\"csv\",\"fileName\":\"stock\",\"heads\":" + heads + "}");
        assertEquals("[1, 2]", saved.getExtInfo("successLine").toString());
    }

    @Test
    public void rowsOfAnotherMembersFileAreNeitherReadNorDownloaded() throws Exception {
        upload(8803, "sales.csv", "Region,Amount\nEast,120\nWest,abc\n");
        String params = "_json_params={\"fileId\":8803,\"extension\":\"csv\",\"errorLine\":[2],"
                + "\"heads\":[{\"name\":\"Amount\",\"fieldType\":\"number\",\"colNum\":0,\"sheetColNum\":1}]}";
        assertFalse(((String) launcher.call("/excelreport.do", "downloadErrorData", params)).isEmpty());
        assertTrue(((String) as("zhangsan", "/excelreport.do", "downloadErrorData", params)).isEmpty());
        assertFalse(((Result) as("zhangsan", "excelReportManager", "dataSet", "{\"fileId\":8803,\"extension\":\"csv\"}")).isSuccess());
    }

    @Test
    public void excelRowIsShownToItsOwnerOnly() throws Exception {
        RptExcelDefinition definition = savedSales();
        Long rowId = jdbc.queryForObject("select id from " + definition.getTableName() + " where field0 = 'North'", Long.class);
        Map<?, ?> detail = (Map<?, ?>) launcher.call("/excelreport.do", "viewDetail", "excelId=" + definition.getId(), "moduleId=" + rowId);
        Map<?, ?> model = (Map<?, ?>) detail.get("model");
        assertEquals(true, model.get("canView"));
        assertTrue(String.valueOf(model.get("data")).contains("\"field0\":\"North\""));
        Response other = (Response) as("zhangsan", "excelReportResources", "detail",
                "{\"excelId\":" + definition.getId() + ",\"designId\":1,\"moduleId\":" + rowId + "}");
        assertEquals(false, ((Map<?, ?>) other.getEntity()).get("canView"));
    }

    @Test
    public void excelRowIsNotShownThroughADesignOfAnotherTable() throws Exception {
        RptExcelDefinition definition = savedSales();
        Long rowId = jdbc.queryForObject("select id from " + definition.getTableName() + " where field0 = 'North'", Long.class);
        launcher.call("designManager", "save", "{\"id\":2700000000712,\"title\":\"Mine\",\"designType\":\"QUERY\",\"category\":\"excelreport\","
                + "\"accountId\":100,\"createMember\":1002,\"formmainIds\":\"42\"}");
        Map<?, ?> detail = (Map<?, ?>) as("zhangsan", "/excelreport.do", "viewDetail", "excelId=" + definition.getId(), "designId=2700000000712",
                "moduleId=" + rowId);
        assertEquals(false, ((Map<?, ?>) detail.get("model")).get("canView"));
    }

    @Test
    public void excelRowIsShownByRestThroughAGrantedDesignOfItsTableOnly() throws Exception {
        RptExcelDefinition definition = savedSales();
        Long rowId = jdbc.queryForObject("select id from " + definition.getTableName() + " where field0 = 'North'", Long.class);
        launcher.call("designManager", "save", "{\"id\":2700000000711,\"title\":\"Sales\",\"designType\":\"QUERY\",\"category\":\"excelreport\","
                + "\"accountId\":100,\"createMember\":1001,\"formmainIds\":\"" + definition.getId() + "\"}");
        record("2700000000711", "Sales", 4, 0, "Member|1002", null);
        launcher.call("designManager", "save", "{\"id\":2700000000712,\"title\":\"Mine\",\"designType\":\"QUERY\",\"category\":\"excelreport\","
                + "\"accountId\":100,\"createMember\":1002,\"formmainIds\":\"42\"}");
        Response granted = (Response) as("zhangsan", "excelReportResources", "detail",
                "{\"excelId\":" + definition.getId() + ",\"designId\":2700000000711,\"moduleId\":" + rowId + "}");
        assertEquals(true, ((Map<?, ?>) granted.getEntity()).get("canView"));
        Response other = (Response) as("zhangsan", "excelReportResources", "detail",
                "{\"excelId\":" + definition.getId() + ",\"designId\":2700000000712,\"moduleId\":" + rowId + "}");
        assertEquals(false, ((Map<?, ?>) other.getEntity()).get("canView"));
    }

    @Test
    public void fileReportIsSavedOnceAndShownToItsGranteesOnly() throws Exception {
        upload(8803, "notes.txt", "Sales rose in May.");
        String domain = "domain={\"reportCategoryId\":9001,\"auths\":\"Member|1004\"}";
        assertTrue(((String) launcher.call("/fileReport.do", "saveFileReport", domain, "fileId=8803")).contains("\"success\":true"));
        assertTrue(((String) launcher.call("/fileReport.do", "saveFileReport", domain, "fileId=8803")).contains("filereport.report.dupname"));
        Long id = jdbc.queryForObject("select id from ReportRecord where recordSubject = 'notes.txt'", Long.class);
        Map<?, ?> shown = (Map<?, ?>) as("wangwu", "/fileReport.do", "fileReportDetail", "id=" + id);
        assertEquals("Sales rose in May.", ((Map<?, ?>) shown.get("model")).get("content"));
        assertEquals("apps/filereport/noauth", ((Map<?, ?>) as("zhangsan", "/fileReport.do", "fileReportDetail", "id=" + id)).get("view"));
        assertEquals("redirect:/fileReport.do?method=fileReportDetail&id=" + id, ((Map<?, ?>) launcher.call("/vreport/vReport.do", "showReport", "id=" + id)).get("view"));
    }

    @Test
    public void fileReportGrantsAreReplacedAndItsTreeFollowsItsCategory() throws Exception {
        upload(8805, "plan.txt", "Plan for June.");
        launcher.call("/fileReport.do", "saveFileReport", "domain={\"reportCategoryId\":9001,\"auths\":\"Member|1004\"}", "fileId=8805");
        Long id = jdbc.queryForObject("select id from ReportRecord where recordSubject = 'plan.txt'", Long.class);
        launcher.call("fileReportManager", "updateFileReportAuth", "{\"ids\":[\"" + id + "\"],\"auths\":\"Member|1002\"}");
        launcher.call("fileReportManager", "updateReportCategory", "{\"ids\":[\"" + id + "\"],\"reportCategoryId\":9002}");
        assertEquals("apps/filereport/noauth", ((Map<?, ?>) as("wangwu", "/fileReport.do", "fileReportDetail", "id=" + id)).get("view"));
        String parents = "";
        for (Object node : (List<?>) as("zhangsan", "vReportManager", "findAjaxVReportTree", "{\"selectType\":\"report\",\"from\":\"pc\"}")) {
            parents += ((TreeNode<?>) node).getId() + "<" + ((TreeNode<?>) node).getParentId() + ";";
        }
        assertTrue(parents, parents.contains(id + "<9002;") && parents.contains("9002<9001;"));
    }

    @Test
    public void fileReportsAlreadyGoneAreRemovedWithoutError() throws Exception {
        assertTrue(((Result) launcher.call("fileReportManager", "removeReportRecord", "[\"2700000000999\"]")).isSuccess());
    }

    @Test
    public void treeOfAnotherAppsModuleListsItsReports() throws Exception {
        record(CAP3, "BI sales", 111, 1, "Member|1001", null);
        String ids = "";
        for (Object node : (List<?>) launcher.call("vReportManager", "findAjaxVReportTree", "{\"selectType\":\"report\",\"from\":\"pc\",\"modules\":\"111\"}")) {
            ids += ((TreeNode<?>) node).getId() + ";";
        }
        assertTrue(ids, ids.contains(CAP3 + ";"));
    }

    @Test
    public void spaceAddedToACategoryKeepsItsGrantsAndFollowsTheSpace() throws Exception {
        Result added = (Result) launcher.call("reportSpaceManager", "addSpace", SPACE, "9001", "PC");
        assertTrue(added.isSuccess());
        ReportRecord record = (ReportRecord) launcher.call("reportCategoryManager", "getReportRecord", SPACE);
        assertEquals("Sales dashboard", record.getRecordSubject());
        assertEquals("Member|1001,Department|101,Member|1004,", record.getAuth());
        assertFalse(((Result) launcher.call("reportSpaceManager", "moveSpace", "[\"" + SPACE + "\"]", "424242")).isSuccess());
        launcher.call("event", "com.rentedex.ctp.portal.space.event.UpdateSpaceEvent", "spaceFix={\"id\":" + SPACE + ",\"spacename\":\"Sales board\",\"state\":1}",
                "spaceSecurities=[{\"securityType\":2,\"entityType\":\"Member\",\"entityId\":1002}]");
        record = (ReportRecord) launcher.call("reportCategoryManager", "getReportRecord", SPACE);
        assertEquals("Sales board", record.getRecordSubject());
        assertEquals("Member|1002,", record.getAuth());
        launcher.call("event", "com.rentedex.ctp.portal.space.event.DeleteSpaceEvent", "spaceFix={\"id\":" + SPACE + "}");
        assertNull(launcher.call("reportCategoryManager", "getReportRecord", SPACE));
    }

    @Test
    public void showingASpaceRecordsTheReadAndOpensTheReportPortal() throws Exception {
        launcher.call("reportSpaceManager", "addSpace", SPACE, "9001", "PC");
        Map<?, ?> index = (Map<?, ?>) launcher.call("/vreport/reportSpace.do", "index");
        Object portalId = ((Map<?, ?>) index.get("model")).get("portalId");
        String view = (String) ((Map<?, ?>) launcher.call("/vreport/vReport.do", "showReport", "id=" + SPACE)).get("view");
        assertTrue(view, view.contains("portalId=" + portalId + "&spaceId=" + SPACE));
        assertFalse((Boolean) launcher.call("reportCategoryManager", "saveReportRecordReadIfNew", "1001", SPACE));
        launcher.call("reportSpaceManager", "addSpace", "2700000000002", "9001", "PC");
        try {
            launcher.call("/vreport/vReport.do", "showReport", "id=2700000000002");
            fail("a space not in use is opened");
        } catch (BusinessException e) {
            assertEquals("空间不存在或者已停用！", e.getMessage());
        }
    }

    @Test
    public void formEventsAndALostRoleReachTheFormsRecordsAndGrants() throws Exception {
        record(CAP3, "Open orders", 1, 1, "Department|101", 4L);
        launcher.call("vReportDataSetDao", "saveReportDataSetAuthBatch", "[{\"id\":2700000000501,\"formId\":4,\"formType\":1,\"orgRoleType\":\"ReportAdmin\","
                + "\"authId\":1004,\"orgAccountId\":100},{\"id\":2700000000502,\"formId\":4,\"formType\":1,\"orgRoleType\":\"BIReportAdmin\",\"authId\":1004}]");
        launcher.call("event", "com.rentedex.ctp.form.modules.event.FormListDisableEvent", "formIds=[4]");
        assertEquals(Integer.valueOf(0), ((ReportRecord) launcher.call("reportCategoryManager", "getReportRecord", CAP3)).getUseFlag());
        launcher.call("event", "com.rentedex.ctp.organization.event.UpdateMemberRoleEvent", "member={\"id\":1004}",
                "oldMemberRole=[{\"role\":{\"code\":\"ReportAdmin\"}}]", "newMemberRole=[]");
        List<?> left = (List<?>) launcher.call("vreportApi", "findReportDataSetAuthByMember", "1", "{\"id\":1004}", "");
        assertEquals(1, left.size());
        assertTrue(left.toString(), JSONUtil.toJSONString(left).contains("BIReportAdmin"));
        launcher.call("event", "com.rentedex.ctp.form.modules.event.FormListDeleteEvent", "formDefinitionId=[4]");
        assertNull(launcher.call("reportCategoryManager", "getReportRecord", CAP3));
        assertEquals(0, jdbc.queryForObject("select count(*) from VReportDatasetAuth", Integer.class).intValue());
    }

    @Test
    public void dataSetGrantsOfARoleAreReplacedAndListedWithTheDataSet() throws Exception {
        jdbc.update("delete from ReportDataSet");
        launcher.call("rentedexReportDataSetDao", "saveBatch", "[{\"id\":2700000000701,\"subject\":\"Sales order_formmain_0004\",\"type\":1,"
                + "\"isDelete\":false,\"formId\":4,\"memberId\":1001,\"orgAccountId\":100}]");
        launcher.call("vReportDataSetManager", "saveOrUpdateFormDatasetAuth", "4", "[1004,1002]", "1", "BIReportAdmin");
        launcher.call("vReportDataSetManager", "saveOrUpdateFormDatasetAuth", "4", "[1004,1002]", "1", "ReportAdmin");
        launcher.call("vReportDataSetManager", "saveOrUpdateFormDatasetAuth", "4", "[1002]", "1", "ReportAdmin");
        assertEquals(1, ((List<?>) launcher.call("vReportDataSetManager", "findReportDataSetAuthListByFormId", "[4]", "1", "ReportAdmin")).size());
        assertEquals(3, ((List<?>) launcher.call("vReportDataSetManager", "findReportDataSetAuthByForm", "[4]", "100")).size());
        FlipInfo page = (FlipInfo) launcher.call("vReportDataSetManager", "findReportDatasetList", "{\"page\":1,\"size\":10}", "{\"queryFrom\":\"thirdReport\"}");
        String names = String.valueOf(((Map<?, ?>) page.getData().get(0)).get("authName"));
        assertTrue(names, names.contains("Wang Wu") && names.contains("Zhang San"));
    }

    @Test
    public void favouritesComeNewestFirstAndOnlyWhileGranted() throws Exception {
        globalReport(QUERY, "Orders by region", "QUERY");
        globalReport(STATS, "Sales per member", "STATISTICS");
        as("wangwu", "vreportResource", "favour", "{\"reportId\":\"" + QUERY + "\",\"isFavour\":true}");
        as("wangwu", "vreportResource", "favour", "{\"reportId\":\"" + STATS + "\",\"isFavour\":true}");
        List<?> favours = (List<?>) ((Response) as("wangwu", "vreportResource", "getMyFavour")).getEntity();
        assertEquals("Sales per member", ((Map<?, ?>) favours.get(0)).get("name"));
        assertEquals(2, favours.size());
        jdbc.update("delete from ReportRecordAuth where recordId = " + QUERY);
        assertEquals(1, ((List<?>) ((Response) as("wangwu", "vreportResource", "getMyFavour")).getEntity()).size());
    }

    @Test
    public void boundReportBelongsToTheMemberTheOtherSystemNames() throws Exception {
        String bind = "{\"moduleId\":111,\"reportCategoryId\":9003,\"id\":\"2700000000301\",\"name\":\"Headcount\",\"memberId\":1004,\"properties\":{\"platform\":1}}";
        assertEquals(200, ((Response) launcher.call("vreportResource", "thirdBind", bind)).getStatus());
        assertEquals(Long.valueOf(1004), ((ReportRecord) launcher.call("reportCategoryManager", "getReportRecord", "2700000000301")).getCreateMember());
        assertEquals(500, ((Response) launcher.call("vreportResource", "thirdBind", bind)).getStatus());
        assertEquals(500, ((Response) launcher.call("vreportResource", "thirdUnBind", "{\"reportId\":2700000000301,\"memberId\":1001}")).getStatus());
    }

    @Test
    public void sectionPickerOffersEachReportItsSection() throws Exception {
        globalReport(QUERY, "Orders by region", "QUERY");
        globalReport(STATS, "Sales per member", "STATISTICS");
        List<?> nodes = (List<?>) launcher.call("vReportSectionSelector", "selectSectionTreeData", "personal", "1");
        String picked = "";
        for (Object node : nodes) {
            picked += ((SectionTreeNode) node).getSingleBoardId() + "=" + ((SectionTreeNode) node).getSectionBeanId() + ";";
        }
        assertTrue(picked, picked.contains(QUERY + "=vreportQuerySection;") && picked.contains(STATS + "=vreportStatsSection;"));
        Object result = launcher.call("vreportQuerySection", "projection", "{\"singleBoardId\":\"" + QUERY + "\"}");
        assertTrue(launcher.toJson(result).contains("\"success\" : true"));
    }

    @Test
    public void filterKeepsTheFieldsBoundToSectionsOfTheSpace() throws Exception {
        globalReport(STATS, "Sales per member", "STATISTICS");
        launcher.call("vReportFilterManager", "cacheSpaceSectionProperties", "{\"spaceId\":" + SPACE + ",\"portlets\":{\"11\":{\"extraMap\":{"
                + "\"sections\":\"vReportRankSection\",\"sectionUuids\":\"u1\",\"property_0\":\"1\",\"property_0_0_key\":\"displayFields_value\","
                + "\"property_0_0_value\":\"" + STATS + ",f1#f2\"}}}}");
        Result saved = (Result) launcher.call("vReportFilterManager", "cacheFilterProperties", "{\"property\":[{\"id\":\"f1\",\"subject\":\"Region\","
                + "\"bindFields\":[{\"sectionUuid\":\"u1\"},{\"sectionUuid\":\"u9\"}]},{\"id\":\"f2\",\"bindFields\":[{\"sectionUuid\":\"u9\"}]}]}");
        Map<?, ?> config = (Map<?, ?>) launcher.call("/vreport/vReport.do", "configFilterSection", "currentSpaceId=" + SPACE, "propertyId=" + saved.getData());
        assertEquals("[{\"id\":\"f1\",\"subject\":\"Region\",\"bindFields\":[{\"sectionUuid\":\"u1\"}]}]", ((Map<?, ?>) config.get("model")).get("filterConfig"));
    }
}

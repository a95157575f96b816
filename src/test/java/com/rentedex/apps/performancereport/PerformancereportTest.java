package com.rentedex.apps.performancereport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.performancereport.section.PerformanceSection;
import com.rentedex.apps.performancereport.schedule.OnlineTrendReportQuartz;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.shareMap.V3xShareMap;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.section.bo.SectionTreeNode;
import com.rentedex.ctp.portal.section.templete.OnlineTrendReportTableTemplete;
import com.rentedex.ctp.report.engine.api.bo.Result;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class PerformancereportTest {

    private static final String QUERY = "/performanceReport/performanceQuery.do";
    private static final String PAGE = "{\"page\":1,\"size\":20}";

    private Launcher launcher;
    private JdbcTemplate jdbc;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        for (String table : new String[] {"ReportAuth", "ReportAuthDetail", "logon_log", "rpt_online_peak", "ctp_affair"}) {
            jdbc.update("delete from " + table);
        }
    }

    private Map<?, ?> view(String controller, String handler, String... parameters) throws Exception {
        String[] args = new String[parameters.length + 2];
        args[0] = controller;
        args[1] = handler;
        System.arraycopy(parameters, 0, args, 2, parameters.length);
        return (Map<?, ?>) launcher.call(args);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> auths(String method) throws Exception {
        return ((FlipInfo) launcher.call("performancereportManager", method, PAGE, "{}")).getData();
    }

    /** The day this many days from today, at hh:mm. */
    private static Timestamp at(int days, int hour, int minute) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, minute);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return new Timestamp(day.getTimeInMillis());
    }

    private static String day(int days) {
        return new SimpleDateFormat("yyyy-MM-dd").format(at(days, 0, 0));
    }

    private void logon(long id, long memberId, Timestamp in, Timestamp out) {
        jdbc.update("insert into logon_log (id, member_id, logon_time, logout_time, loginType, ipAddress) values (?, ?, ?, ?, 'pc', '10.0.0.8')",
                id, memberId, in, out);
    }

    private User signIn(String loginName) throws Exception {
        launcher.signIn(loginName);
        return AppContext.getCurrentUser();
    }

    /** A save of the authorization screens by the signed-in admin, who holds the right of those screens for it. */
    private void saveAuth(String handler, String params) throws Exception {
        System.setProperty("resourceCodes.admin", "F08_dashboardset");
        try {
            launcher.call(QUERY, handler, "_json_params=" + params);
        } finally {
            System.clearProperty("resourceCodes.admin");
        }
    }

    @Test
    public void anAuthorizationSavedOnTheScreenGrantsItsMembersTheReport() throws Exception {
        assertEquals("apps/performancereport/notAuth", view(QUERY, "onlineTrendReport").get("view"));
        saveAuth("onlineTrendReportAuthSave", "{\"optType\":\"add\",\"personIds\":\"Member|1001,Department|102\",\"personNames\":\"Wang Fang, Archives\"}");

        assertEquals("apps/performancereport/onlineTrendReport", view(QUERY, "onlineTrendReport").get("view"));
        Map<String, Object> auth = auths("findOnlineTrendReportAuth").get(0);
        assertEquals(new HashSet<String>(Arrays.asList("Member|1001", "Department|102")),
                new HashSet<String>(Arrays.asList(((String) auth.get("personIds")).split(","))));
        assertTrue(((String) auth.get("personNames")).matches("Wang Fang.*Archives|Archives.*Wang Fang"));
        assertEquals(false, auth.get("authType"));
        assertEquals(true, launcher.call("performanceReportApi", "checkReport", "3569160983850797390", "100", "1001"));

        signIn("wangwu");
        assertEquals("apps/performancereport/onlineTrendReport", view(QUERY, "onlineTrendReport").get("view"));
        signIn("zhangsan");
        assertEquals("apps/performancereport/notAuth", view(QUERY, "onlineTrendReport").get("view"));
    }

    @Test
    public void editingAnAuthorizationReplacesItsMembersAndRanges() throws Exception {
        saveAuth("storageReportAuthSave", "{\"optType\":\"add\",\"personIds\":\"Member|1001\",\"queryRangIds\":\"Department|101\"}");
        Object authId = auths("findStorageReportAuth").get(0).get("id");
        saveAuth("storageReportAuthSave", "{\"optType\":\"edit\",\"authId\":\"" + authId
                + "\",\"personIds\":\"Member|1002\",\"queryRangIds\":\"Account|100\"}");

        Map<?, ?> model = (Map<?, ?>) view(QUERY, "storageReportAuthSet", "optType=edit", "authId=" + authId).get("model");
        assertEquals("Member|1002", model.get("personIds"));
        assertEquals("Zhang San", model.get("personNames"));
        assertEquals("Account|100", model.get("queryRangIds"));
        assertEquals(1, auths("findStorageReportAuth").size());
    }

    /** As the authorization screens, their saves need the right of the dashboard settings: without it nothing is granted. */
    @Test
    public void anAuthorizationIsNotSavedWithoutTheRightOfTheScreens() throws Exception {
        Object refused = launcher.call(QUERY, "onlineAnalysisReportAuthSave",
                "_json_params={\"optType\":\"add\",\"personIds\":\"Member|1001\",\"queryRangIds\":\"Department|101\"}");
        assertTrue(auths("findOnlineAnalysisReportAuth").isEmpty());
        assertEquals("apps/performancereport/notAuth", ((Map<?, ?>) refused).get("view"));
    }

    @Test
    public void onlineAnalysisSplitsSessionsByDayWithTheDepartmentsAverage() throws Exception {
        logon(1, 1004, at(-2, 23, 0), at(-1, 1, 0));
        logon(2, 1004, at(-1, 9, 0), at(-1, 10, 30));
        logon(3, 1004, at(-1, 14, 0), at(-1, 14, 30));
        logon(4, 1004, at(-3, 9, 0), at(-3, 10, 0));

        Result result = (Result) launcher.call("performancereportManager", "getOnlineAnalysisReport",
                "{\"memberId\":1004,\"time\":4,\"startDate\":\"" + day(-2) + "\",\"endDate\":\"" + day(-1) + "\"}");
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> rows = (List<Map<String, Object>>) result.getData();
        assertEquals(4, rows.size());
        assertEquals(day(-2), rows.get(0).get("key"));
        assertEquals(60, rows.get(0).get("minus"));
        assertEquals("1.00", rows.get(0).get("times"));
        for (Map<String, Object> row : rows.subList(1, 4)) {
            assertEquals(day(-1), row.get("key"));
            assertEquals("3.00", row.get("times"));
            assertEquals("3.00", row.get("average"));
            assertEquals("Archives", row.get("departmentName"));
        }
        assertEquals("-", rows.get(1).get("logonTime"));
        assertEquals(8, ((List<?>) result.getExtInfo("headers")).size());
    }

    @Test
    public void onlineTrendCountsTodaysSignInsPerSlotAndTheMonthsMembersWhoStayedOut() throws Exception {
        logon(1, 1001, at(0, 0, 0), at(0, 0, 1));
        logon(2, 2001, at(0, 0, 0), null);
        logon(3, 1001, at(-40, 0, 0), at(-40, 0, 1));
        jdbc.update("insert into rpt_online_peak (id, record_date, time_quantum, peak_value) values (1, ?, 0, 7)", at(0, 0, 1));

        @SuppressWarnings("unchecked")
        List<List<Object>> slots = (List<List<Object>>) ((Result) launcher.call("performancereportManager", "getOnlineTrendReport", "{\"type\":0}")).getData();
        assertEquals(Arrays.asList("0-1", "2", "1", "7"), slots.get(0));

        OrgManager orgManager = (OrgManager) launcher.getContext().getBean("orgManager");
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        @SuppressWarnings("unchecked")
        List<List<Object>> days = (List<List<Object>>) ((Result) launcher.call("performancereportManager", "getOnlineTrendReport",
                "{\"type\":1,\"startTime\":\"" + month + "\"}")).getData();
        List<Object> today = days.get(days.size() - 1);
        assertEquals(day(0), today.get(0));
        int members = 0;
        for (V3xOrgAccount account : orgManager.getAllAccounts()) {
            members += orgManager.getAllMembersByAccountId(account.getId(), null, true, true, null, null, null).size();
        }
        assertEquals(Arrays.asList("2", String.valueOf(members - 2), "7"), today.subList(1, 4));

        Result future = (Result) launcher.call("performancereportManager", "getOnlineTrendReport", "{\"type\":1,\"startTime\":\"2999-01\"}");
        assertTrue(((List<?>) future.getData()).isEmpty());
        assertNull(future.getExtInfo("total"));
    }

    @Test
    public void onlineWorkCountsTheDoneAffairsOfTheRangeWithTheirDepartmentsAverage() throws Exception {
        String insert = "insert into ctp_affair (id, member_id, app, state, complete_time, is_cover_time, is_delete) values (?, ?, 1, 4, ?, ?, false)";
        jdbc.update(insert, 1, 1001, at(-1, 10, 0), true);
        jdbc.update(insert, 2, 1001, at(-1, 11, 0), false);
        jdbc.update(insert, 3, 1004, at(-1, 12, 0), false);
        jdbc.update(insert, 4, 1004, at(0, 12, 0), false);
        String params = "{\"appType\":0,\"status\":0,\"time\":4,\"startDate\":\"" + day(-1) + "\",\"endDate\":\"" + day(-1)
                + "\",\"managerRangeIds\":\"Department|101\"}";

        @SuppressWarnings("unchecked")
        List<Map<String, Object>> rows = (List<Map<String, Object>>) ((Result) launcher.call("onlineWorkManager", "getOnlineWorkReport", params)).getData();
        assertEquals("Wang Fang", rows.get(0).get("memberName"));
        assertEquals(2, rows.get(0).get("total"));
        assertEquals("50.00%", rows.get(0).get("radio"));
        assertEquals("1.00", rows.get(0).get("average"));
        assertEquals("Wang Wu", rows.get(1).get("memberName"));
        assertEquals(1, rows.get(1).get("total"));

        String csv = (String) launcher.call("/performanceReport/onlineWork.do", "exportOnlineWorkReport", "_json_params=" + params);
        assertTrue(csv, csv.contains("Wang Fang,report.onelinework.col,report.onelinework.status.done,report.onelinework.time.any,2,1.00,1,50.00%"));
    }

    @Test
    public void onlineWorkCountsThePlansEachMemberReceived() throws Exception {
        for (String table : new String[] {"PlanRefRelation", "PlanSummary", "plan_relevant_user", "plan_info"}) {
            jdbc.update("delete from " + table);
        }
        signIn("admin");
        launcher.call("planManager", "savePlan", "{\"id\":5100000000000000051,\"title\":\"Week 51 plan\",\"type\":\"2\",\"publishStatus\":\"2\","
                + "\"planStatus\":\"1\",\"startTime\":\"2026-12-14 00:00:00\",\"endTime\":\"2026-12-20 00:00:00\",\"planToMainUser\":\"Member|1002\"}", "{}");

        @SuppressWarnings("unchecked")
        List<Map<String, Object>> rows = (List<Map<String, Object>>) ((Result) launcher.call("onlineWorkManager", "getOnlineWorkReport",
                "{\"appType\":2,\"status\":1,\"time\":3,\"managerRangeIds\":\"Department|101\"}")).getData();
        assertEquals("Zhang San", rows.get(2).get("memberName"));
        assertEquals(1, rows.get(2).get("total"));
        assertEquals(0, rows.get(0).get("total"));
    }

    @Test
    public void theStorageReportGivesEachMembersSpaceAndItsExport() throws Exception {
        jdbc.update("delete from doc_storage_spaces");
        launcher.call("docSpaceApi", "addDocSpace", "1001", "104857600", "5242880");
        launcher.call("docSpaceApi", "addUsedSpaceSize", "1001", "31457280");

        List<?> rows = (List<?>) ((Result) launcher.call("performancereportManager", "getStorageReport", "{\"queryRangIds\":\"Department|101\"}")).getData();
        assertEquals(Arrays.asList("Wang Fang", "Administration", "30.000", "5.000", "0.000", "35.000"), ((List<?>) rows.get(0)).subList(0, 6));
        String csv = (String) launcher.call(QUERY, "exportStorageReport", "_json_params={\"queryRangIds\":\"Department|101\"}");
        assertTrue(csv, csv.contains("Wang Fang,Administration,30.000,5.000,0.000,35.000"));
    }

    @Test
    public void onlineWorkScreensCarryTheGrantedRangeAndLeadToTheAppsLists() throws Exception {
        launcher.call("/performanceReport/onlineWork.do", "onlineWorkReportAuthSave",
                "_json_params={\"optType\":\"add\",\"personIds\":\"Member|1001\",\"queryRangIds\":\"Department|102\"}");
        Map<?, ?> model = (Map<?, ?>) view("/performanceReport/onlineWork.do", "onlineWorkReport").get("model");
        assertEquals("Department|102,Member|1001", model.get("includeElements"));
        assertEquals(true, model.get("group"));
        List<?> auths = ((FlipInfo) launcher.call("onlineWorkManager", "findOnlineWorkReportAuth", PAGE, "{}")).getData();
        assertEquals(1, auths.size());
        assertEquals("Archives", ((Map<?, ?>) auths.get(0)).get("queryRangNames"));

        String url = (String) view("/performanceReport/onlineWork.do", "onlineWorkThrough", "appType=1", "status=2", "time=3", "memberId=1004",
                "group=true").get("view");
        assertTrue(url, url.startsWith("redirect:/collaboration/collaboration.do?method=statisticSearch&openFrom=listPending&state=3&isGroup=1&user_id=1004&v="));
        assertTrue(url.endsWith("&reportId=1024992466047550297"));
    }

    @Test
    public void aMemberWithoutAGrantIsLedOnlyToTheirOwnCollaborations() throws Exception {
        signIn("zhangsan");
        assertEquals("apps/performancereport/notAuth",
                view("/performanceReport/onlineWork.do", "onlineWorkThrough", "appType=1", "status=0", "time=3", "memberId=1001").get("view"));
        String url = (String) view("/performanceReport/onlineWork.do", "onlineWorkThrough", "appType=1", "status=0", "time=3", "memberId=1002").get("view");
        assertTrue(url, url.contains("&user_id=1002&v="));
    }

    @Test
    public void aCustomRangeIncludesItsLastDayAndRejectsAnUnknownKind() {
        TimeCondition range = new TimeCondition(4, "2024-03-01", "2024-03-10");
        assertEquals("2024-03-11 00:00", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(range.endDate));
        assertNull(new TimeCondition(3, null, null).startDate);
        try {
            new TimeCondition(5, null, null);
            fail("an unknown kind of time range");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void theQuartzJobWritesThePeakOfTheSlotThatEndsNowAndStartsAFreshOne() throws Exception {
        CacheMap<String, Integer> state = CacheFactory.getInstance(OnlineTrendReportQuartz.class).createMap("OnlineTrendReport");
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        state.put("peakInitValue", 5);
        state.put("nextInsertTime", hour);

        launcher.call("onlineTrendReportQuartz", "execute", "{}");

        assertEquals(Integer.valueOf(hour == 0 ? 22 : hour - 2), jdbc.queryForObject("select time_quantum from rpt_online_peak", Integer.class));
        assertEquals(Integer.valueOf(5), jdbc.queryForObject("select peak_value from rpt_online_peak", Integer.class));
        assertEquals(Integer.valueOf(0), state.get("peakInitValue"));
        assertEquals(Integer.valueOf((hour - hour % 2 + 2) % 24), state.get("nextInsertTime"));
        Object[] job = QuartzHolder.getQuartzJob("schedule4report3569160983850797390");
        assertEquals("onlineTrendReportQuartz", job[2]);
        assertEquals(600000L, job[5]);
    }

    @Test
    public void theQuartzJobWritesASlotWhoseBoundaryHourItMissed() throws Exception {
        CacheMap<String, Integer> state = CacheFactory.getInstance(OnlineTrendReportQuartz.class).createMap("OnlineTrendReport");
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int missed = (hour - hour % 2 + 22) % 24;
        state.put("peakInitValue", 5);
        state.put("nextInsertTime", missed);

        launcher.call("onlineTrendReportQuartz", "execute", "{}");

        assertEquals(Integer.valueOf(missed == 0 ? 22 : missed - 2), jdbc.queryForObject("select time_quantum from rpt_online_peak", Integer.class));
        assertEquals(Integer.valueOf((hour - hour % 2 + 2) % 24), state.get("nextInsertTime"));
    }

    @Test
    public void departmentManagersAreGrantedTheReportsOfTheirDepartmentOnceAndLoseThemWithTheMember() throws Exception {
        String department = "department={\"id\":101,\"name\":\"Administration\"}";
        launcher.call("event", "com.rentedex.ctp.organization.event.UpdateDeptRoleEvent", department);
        launcher.call("event", "com.rentedex.ctp.organization.event.UpdateDeptRoleEvent", department);

        List<Map<String, Object>> analysis = auths("findOnlineAnalysisReportAuth");
        assertEquals(1, analysis.size());
        assertEquals(true, analysis.get(0).get("authType"));
        assertEquals("Member|1001", analysis.get(0).get("personIds"));
        assertEquals("Department|101", analysis.get(0).get("queryRangIds"));
        assertEquals(1, auths("findStorageReportAuth").size());
        assertEquals(1, ((FlipInfo) launcher.call("onlineWorkManager", "findOnlineWorkReportAuth", PAGE, "{}")).getData().size());

        launcher.call("event", "com.rentedex.ctp.organization.event.DeleteMemberEvent", "member={\"id\":1001,\"orgAccountId\":100,\"orgDepartmentId\":101}");
        assertTrue(auths("findOnlineAnalysisReportAuth").isEmpty());
    }

    @Test
    public void aMemberLosingTheManagerRoleKeepsTheGrantWhileLeadingTheDepartment() throws Exception {
        String member = "member={\"id\":1004,\"orgAccountId\":100,\"orgDepartmentId\":102}";
        String manager = "[{\"role\":{\"code\":\"DepManager\"}}]";
        launcher.call("event", "com.rentedex.ctp.organization.event.UpdateMemberRoleEvent", member, "oldMemberRole=[]", "newMemberRole=" + manager);
        assertEquals("Department|102", auths("findStorageReportAuth").get(0).get("queryRangIds"));

        launcher.call("event", "com.rentedex.ctp.organization.event.UpdateMemberRoleEvent", member, "oldMemberRole=" + manager, "newMemberRole=[]");
        assertEquals(1, auths("findStorageReportAuth").size());
    }

    @Test
    public void theSectionShowsTheChosenReportAndParksItsQueryForTheMoreLink() throws Exception {
        OnlineTrendReportTableTemplete table = (OnlineTrendReportTableTemplete) launcher.call("performanceSection", "projection",
                "{\"singleBoardId\":\"3569160983850797390\",\"showContent\":\"1\"}");
        assertEquals(true, table.getResult().get("success"));
        String more = table.getBottomButtons().get(0)[1];
        String paramId = more.replaceAll(".*paramId=(\\d+).*", "$1");
        assertEquals("1", ((Map<?, ?>) V3xShareMap.getReserved(paramId)).get("showContent"));

        PerformanceSection section = (PerformanceSection) launcher.getContext().getBean("performanceSection");
        assertFalse(section.isAllowUserUsed("42"));
        assertFalse(section.isAllowUserUsed("3569160983850797390"));
        assertTrue(section.isAllowUserUsed("3953671246348829700"));
    }

    @Test
    public void theSelectorOffersTheSystemReportsToAnAdministrator() throws Exception {
        assertTrue(((List<?>) launcher.call("performanceSectionSelector", "selectSectionTreeData", "personal", "1")).isEmpty());

        User admin = signIn("admin");
        admin.setAdmin(true);
        admin.setAdministrator(true);
        @SuppressWarnings("unchecked")
        List<SectionTreeNode> nodes = (List<SectionTreeNode>) launcher.call("performanceSectionSelector", "selectSectionTreeData", "personal", "1");
        // the categories of the workflow and the behaviour analysis (plug-ins wfanalysis, behavioranalysis), then the system
        // reports with their report
        assertEquals(4, nodes.size());
        assertEquals("wfanalysis.process.operation.analysis", nodes.get(0).getSectionName());
        assertEquals("behavioranalysis.portlet.personalbehavioranalysis", nodes.get(1).getSectionName());
        assertEquals("system.menuname.systemreport", nodes.get(2).getSectionName());
        assertEquals(nodes.get(2).getId(), nodes.get(3).getParentId());
        assertEquals("3953671246348829700", nodes.get(3).getSingleBoardId());
    }

    @Test
    public void theAuthorizationTreeNeedsTheMenuRightAndOffersThePerformanceReports() throws Exception {
        assertEquals("apps/performancereport/notAuth", view("/performanceAuth.do", "authIndex").get("view"));

        AppContext.setCurrentUser(new User() {
            @Override
            public boolean hasResourceCode(String resourceCode) {
                return "F08_dashboardset".equals(resourceCode);
            }
        });
        Map<?, ?> index = view("/performanceAuth.do", "authIndex");
        assertEquals("apps/performancereport/authIndex", index.get("view"));
        List<?> tree = (List<?>) ((Map<?, ?>) index.get("request")).get("ffleftTree");
        // the workflow analysis's authorisations and the behaviour analysis's weights (plug-ins wfanalysis, behavioranalysis),
        // then the system reports, the storage report with plug-in doc
        assertEquals(8, tree.size());
        assertEquals(100100, ((Map<?, ?>) tree.get(1)).get("id"));
        assertEquals(200200, ((Map<?, ?>) tree.get(3)).get("id"));
        assertEquals(300200, ((Map<?, ?>) tree.get(6)).get("id"));
        assertEquals(300300, ((Map<?, ?>) tree.get(7)).get("id"));
    }

    @Test
    public void thePortalRejectsAnUnknownBoard() throws Exception {
        try {
            view(QUERY, "portalIndex", "singleBoardId=42");
            fail("an unknown board");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(PerformancereportConstants.onlineTrendReport, ((Map<?, ?>) view(QUERY, "portalIndex",
                "singleBoardId=3569160983850797390").get("model")).get("reportId"));
    }
}

package com.rentedex.apps.wfanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.wfanalysis.bo.WfAnalysisNodeBO;
import com.rentedex.apps.wfanalysis.bo.grid.RptCell;
import com.rentedex.apps.wfanalysis.bo.grid.RptHeadCell;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.section.templete.WfRankSectionTemplete;
import com.rentedex.ctp.report.data.bo.DataObject;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.io.File;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** Last month's flows of template 2301 (Expense claim, account 100): collected, ranked, shown, authorised and messaged. */
public class WfanalysisTest {

    private static final String FLOW = "<process id=\"p2301\" name=\"Expense claim\"><activity id=\"1001\" name=\"Review\">"
            + "<actor partyId=\"101\" partyName=\"Administration\" partyType=\"Department\" includeChild=\"false\"/>"
            + "<policy id=\"shenpi\" name=\"Approve\"/></activity><activity id=\"1002\" name=\"Pay\">"
            + "<actor partyId=\"1004\" partyName=\"Wang Wu\" partyType=\"Member\"/><policy id=\"collaboration\" name=\"Handle\"/></activity></process>";

    private Launcher launcher;
    private JdbcTemplate jdbc;
    private int year;
    private int month;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        for (String table : new String[] {"rpt_wf_analysis", "rpt_wf_analysis_node", "rpt_wf_analysis_member",
                "rpt_wf_analysis_member_case", "rpt_collector_log", "wf_analysis_auth", "ctp_affair", "col_summary"}) {
            jdbc.update("delete from " + table);
        }
        jdbc.update("delete from ctp_template where id = 2301");
        jdbc.update("delete from wf_process_templete where id = 77023");
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        year = lastMonth.get(Calendar.YEAR);
        month = lastMonth.get(Calendar.MONTH) + 1;
        jdbc.update("insert into wf_process_templete (id, app_name, process_name, workflow) values (77023, 'collaboration', 'Expense claim', ?)", FLOW);
        jdbc.update("insert into ctp_template (id, subject, type, module_type, categoryid, member_id, org_account_id, body_type, workflow_id, sort,"
                + " standardduration, state, is_system, is_delete) values (2301, 'Expense claim', 'template', 1, 1, 1001, 100, '10', 77023, 1, 2880, 0, true, false)");
        // two finished flows (960 and 3360 minutes, the second overdue) and one still at the review
        summary(5101, 3, 6, 1001, at(8, 17), 960L, false);
        summary(5102, 3, 13, 1001, at(21, 17), 3360L, true);
        summary(5103, 0, 27, 1004, null, null, false);
        affair(7101, 1001, 5101, 2, null, 6, null, null, false);
        affair(7102, 1001, 5101, 4, 1001L, 6, at(7, 12), 660L, false);
        affair(7103, 1004, 5101, 4, 1002L, 7, at(8, 17), 780L, false);
        affair(7201, 1001, 5102, 2, null, 13, null, null, false);
        affair(7202, 1001, 5102, 4, 1001L, 13, at(20, 9), 2400L, true);
        affair(7203, 1004, 5102, 4, 1002L, 20, at(21, 17), 960L, false);
        affair(7301, 1004, 5103, 2, null, 27, null, null, false);
        affair(7302, 1001, 5103, 3, 1001L, 27, null, null, true);
        launcher.call("wfAnalysisTask", "doWfAnalysisByRptType", String.valueOf(System.currentTimeMillis()), "MONTH", "false");
    }

    @After
    public void signOut() {
        System.clearProperty("resourceCodes.admin");
        System.clearProperty("resourceCodes.zhangsan");
    }

    private Timestamp at(int day, int hour) {
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(year, month - 1, day, hour, 0);
        return new Timestamp(time.getTimeInMillis());
    }

    private void summary(long id, int state, int startDay, long starter, Timestamp finished, Long runMinutes, boolean overdue) {
        jdbc.update("insert into col_summary (id, subject, templete_id, state, start_date, create_date, finish_date, org_account_id, run_worktime,"
                + " over_worktime, cover_time, deadline_datetime, start_member_id, case_id, process_id) values (?, 'Flow', 2301, ?, ?, ?, ?, 100, ?, ?, ?, ?, ?, ?, ?)",
                id, state, at(startDay, 9), at(startDay, 9), finished, runMinutes, overdue ? 480L * 60000 : 0L, overdue, at(startDay + 2, 17),
                starter, id + 1000, "p" + id);
    }

    private void affair(long id, long member, long summary, int state, Long activity, int receivedDay, Timestamp done, Long runMinutes,
            boolean overdue) {
        jdbc.update("insert into ctp_affair (id, member_id, object_id, state, app, subject, senderid, sub_state, templete_id, is_cover_time, body_type,"
                + " create_date, is_delete, activity_id, node_policy, complete_time, receive_time, case_id, process_id, sub_app, run_worktime, over_worktime)"
                + " values (?, ?, ?, ?, 1, 'Flow', 1001, 0, 2301, ?, '10', ?, false, ?, ?, ?, ?, ?, ?, 0, ?, ?)",
                id, member, summary, state, overdue, at(receivedDay, 9), activity, activity == null ? null : activity == 1001L ? "shenpi" : "collaboration",
                done, at(receivedDay, 9), summary + 1000, "p" + summary, runMinutes, overdue ? 1920L : 0L);
    }

    /** The view a handler chose. */
    private Object view(String... call) throws Exception {
        return ((Map<?, ?>) launcher.call(call)).get("view");
    }

    private String flip(String params) {
        return "{\"page\":1,\"size\":20,\"params\":{\"queryDateType\":\"Time\",\"rptYear\":\"" + year + "\",\"rptMonth\":\"" + month + "\"" + params + "}}";
    }

    @Test
    @SuppressWarnings("unchecked")
    public void performanceAdminRanksTheCollectedMonth() throws Exception {
        System.setProperty("resourceCodes.zhangsan", "F08_wfanalysis");
        launcher.signIn("zhangsan");
        Map<String, Object> ranking = (Map<String, Object>) launcher.call("wfanalysisAjaxManager", "findWfProcessRankingData",
                flip(",\"searchRange\":\"account\",\"orderKey\":\"e\",\"orderBy\":\"desc\",\"rankingType\":\"templateRanking\""));
        List<Object> total = (List<Object>) ranking.get("tbody");
        // sent, finished, finished overdue, overdue share
        assertEquals("3 2 1 50%", total.get(4) + " " + total.get(5) + " " + total.get(9) + " " + total.get(11));
        assertEquals(2160L, jdbc.queryForObject("select avg_run_time from rpt_wf_analysis where template_id = 2301", Long.class).longValue());
        assertEquals(480L, jdbc.queryForObject("select avg_over_time from rpt_wf_analysis where template_id = 2301", Long.class).longValue());

        String rows = (String) launcher.call("wfanalysisManager", "findWfProcessAnalysisList",
                "{\"rptYear\":" + year + ",\"rptMonth\":" + month + ",\"templateId\":2301,\"searchRange\":\"account\",\"caseNum\":3}");
        assertTrue(rows, rows.contains("<td>Rentedex East</td><td>3</td><td>100%</td><td>2</td>"));
    }

    @Test
    public void sectionAndApiShowLastMonthsFigures() throws Exception {
        launcher.signIn("zhangsan");
        WfRankSectionTemplete section = (WfRankSectionTemplete) launcher.call("groupTemplateRankSection", "projection", "{\"columntime\":\"0\"}");
        Map<String, Object> row = section.getTbody().get(0);
        assertEquals("Expense claim 3 2 1", row.get("a") + " " + row.get("b") + " " + row.get("d") + " " + row.get("g"));

        @SuppressWarnings("unchecked")
        List<WfAnalysisNodeBO> review = (List<WfAnalysisNodeBO>) launcher.call("wfAnalysisApi", "findNodeData", "2301", "[\"1001\"]",
                "[\"" + year + "-" + month + "\"]");
        assertEquals(1, review.size());
        assertEquals("Review 2 1 1", review.get(0).getNodeActivityName() + " " + review.get(0).getFinishCaseCount() + " "
                + review.get(0).getFinishOverCaseCount() + " " + review.get(0).getUnfinishCaseCount());
        assertEquals(3060L, review.get(0).getSumRunTime().longValue());
    }

    @Test
    public void userAuthorisationNeedsTheMenuAndTakesEachMemberOnce() throws Exception {
        assertEquals("apps/wfanalysis/common/notAuth", view("/wfanalysisAuth.do", "saveUserAuth", "orgentDisplayId=Member|1004"));
        assertEquals("apps/wfanalysis/common/notAuth", view("/wfanalysis.do", "index"));

        System.setProperty("resourceCodes.admin", "F08_wfanalysis");
        assertEquals("apps/wfanalysis/wfa/index", view("/wfanalysis.do", "index"));
        Object saved = launcher.call("/wfanalysisAuth.do", "saveUserAuth",
                "_json_params={\"orgentDisplayId\":\"Member|1004\",\"scope\":1,\"templateIds\":\"2301\",\"authId\":9001}");
        assertEquals("{\"flag\":true}", saved);
        assertTrue(((OrgManager) launcher.getContext().getBean("orgManager")).isRole(1004L, 100L, "WfanalysisAuth"));
        Object again = launcher.call("/wfanalysisAuth.do", "saveUserAuth",
                "_json_params={\"orgentDisplayId\":\"Member|1004\",\"scope\":1,\"templateIds\":\"2301\",\"authId\":9002}");
        assertEquals("{\"msg\":\"wfanalysis.auth.user.new.error Wang Wu\",\"flag\":false}", again);
        assertEquals(1, jdbc.queryForObject("select count(*) from wf_analysis_auth", Integer.class).intValue());
    }

    @Test
    public void deletedUserAuthorisationFreesItsDepartment() throws Exception {
        System.setProperty("resourceCodes.admin", "F08_wfanalysis");
        String save = "_json_params={\"orgentDisplayId\":\"Member|1004,Department|101\",\"scope\":1,\"templateIds\":\"2301\",\"authId\":";
        assertEquals("{\"flag\":true}", launcher.call("/wfanalysisAuth.do", "saveUserAuth", save + "9003}"));
        launcher.call("wfAnalysisAuthManager", "deleteWfUserAuths", "[\"9003\"]");
        assertEquals(0, jdbc.queryForObject("select count(*) from wf_analysis_auth", Integer.class).intValue());
        assertEquals("{\"flag\":true}", launcher.call("/wfanalysisAuth.do", "saveUserAuth", save + "9004}"));
    }

    @Test
    public void monthlyMessageIsWrittenThenSentByTheScheduledJob() throws Exception {
        UserMessageManager messages = (UserMessageManager) launcher.getContext().getBean("userMessageManager");
        launcher.call("wfAnalysisTask", "sendMessageToManager", "-1", String.valueOf(year), String.valueOf(month));
        File latest = null;
        for (File file : new File(((PartitionManager) launcher.getContext().getBean("partitionManager")).getFolder(new java.util.Date(), false)).listFiles()) {
            if (file.getName().startsWith("wfAnalysisMessageJob") && (latest == null || file.lastModified() >= latest.lastModified())) {
                latest = file;
            }
        }
        @SuppressWarnings("unchecked")
        Map<String, String> job = (Map<String, String>) QuartzHolder.getQuartzJob(latest.getName())[3];
        String parameters = "{\"startDate\":\"" + job.get("startDate") + "\",\"fileName\":\"" + job.get("fileName") + "\"}";

        int before = messages.getSent().size();
        launcher.call("wfAnalysisMessageExcutor", "execute", parameters);
        List<Object[]> sent = messages.getSent().subList(before, messages.getSent().size());
        assertEquals(1, sent.size());
        assertEquals(1002L, ((MessageReceiver) sent.get(0)[3]).getReceiverId().longValue());
        // 36 hours on average, no minutes, 50% overdue
        assertTrue(((MessageContent) sent.get(0)[0]).getParts().get(0).startsWith("wfanalysis.message.monthlog [" + year + ", " + month + ", 0, , 1, 36, 0, , 0, , 0, , 50%"));
        assertFalse(latest.exists());

        launcher.call("wfAnalysisMessageExcutor", "execute", parameters); // its file is gone: nothing is sent
        assertEquals(before + 1, messages.getSent().size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void flowStatisticsCountEachMembersAffairs() throws Exception {
        assertEquals("apps/workflowProcess/workflowProcess", view("/performanceReport/WorkFlowAnalysisController.do", "queryProcessAnalysis"));
        String range = String.format("\"start_time\":\"%d-%02d-01\",\"end_time\":\"%d-%02d-28\"", year, month, year, month);
        Map<String, Object> stats = (Map<String, Object>) launcher.call("workflowProcessManager", "findProcessAnalysisData",
                "{\"appType\":1,\"statType\":\"Member\",\"personIds\":\"Member|1001,Member|1004\",\"templeteId\":\"2301\"," + range + "}", "20", "1");
        assertEquals(2, stats.get("pageTotle"));
    }

    @Test
    public void workStatesListTheDoneAffairsOfADepartmentsMembers() throws Exception {
        String range = String.format("\"beginDate\":\"%d-%02d-01\",\"endDate\":\"%d-%02d-28\"", year, month, year, month);
        com.rentedex.ctp.util.FlipInfo page = (com.rentedex.ctp.util.FlipInfo) launcher.call("workflowProcessManager", "getWorkStateList",
                "{\"page\":1,\"size\":20}", "{\"appType\":1,\"entityType\":\"Department\",\"entityId\":102,\"state\":4," + range + "}");
        assertEquals(2, page.getTotal());
        com.rentedex.apps.workflowProcess.vo.WorkStateDetail done = (com.rentedex.apps.workflowProcess.vo.WorkStateDetail) page.getData().get(0);
        assertEquals("Flow Wang Fang Wang Wu 是", done.getSubject() + " " + done.getSender() + " " + done.getHander() + " " + done.getIsfinished());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void membersAndNodesSortedByNameAreListed() throws Exception {
        System.setProperty("resourceCodes.admin", "F08_wfanalysis");
        Map<String, Object> members = (Map<String, Object>) launcher.call("wfanalysisAjaxManager", "findWfaMemberAnalysisData",
                flip(",\"templateIds\":\"2301\",\"searchRange\":\"account\",\"queryType\":\"flipinfo\",\"orderKey\":\"a\""));
        assertEquals(2, ((com.rentedex.ctp.util.FlipInfo) members.get("flipinfo")).getTotal());
        String nodes = (String) launcher.call("wfanalysisAjaxManager", "findWfNodeAnalysisList", "{\"rptYear\":" + year + ",\"rptMonth\":" + month
                + ",\"templateIds\":\"2301\",\"nodeId\":1004,\"nodePolicyId\":\"collaboration\",\"nodeModuleType\":1,\"orderKey\":\"a\"}");
        assertTrue(nodes, nodes.contains("Expense claim"));
    }

    @Test
    public void pendingChartOfAMemberIsCounted() throws Exception {
        System.setProperty("resourceCodes.admin", "F08_wfanalysis");
        Object chart = launcher.call("wfanalysisAjaxManager", "getWorkflowDetailChartData", "{\"detailType\":\"memberflowDetail\",\"rptYear\":" + year
                + ",\"rptMonth\":" + month + ",\"memberId\":1001,\"templateIds\":\"2301\",\"processEffType\":\"unfinishCaseCount\"}");
        assertEquals(6, ((com.rentedex.apps.wfanalysis.vo.WorkflowChartDetailVO) chart).getSeriesData().size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void rankingColoursEachComparisonByItsOwnDirection() throws Exception {
        // two flows sent a month earlier (a rise to 3) and four a year earlier (a fall to 3)
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.MONTH, -2);
        jdbc.update("insert into rpt_wf_analysis (id, rpt_year, rpt_month, template_id, org_account_id, create_case_count)"
                + " values (8101, ?, ?, 2301, 100, 2), (8102, ?, ?, 2301, 100, 4)", earlier.get(Calendar.YEAR), earlier.get(Calendar.MONTH) + 1, year - 1, month);
        System.setProperty("resourceCodes.zhangsan", "F08_wfanalysis");
        launcher.signIn("zhangsan");
        Map<String, Object> ranking = (Map<String, Object>) launcher.call("wfanalysisAjaxManager", "findWfProcessRankingData",
                flip(",\"searchRange\":\"account\",\"orderKey\":\"b\",\"orderBy\":\"desc\",\"rankingType\":\"templateRanking\""));
        String colours = "";
        for (RptCell cell : (List<RptCell>) ((FlipInfo) ranking.get("flipinfo")).getData().get(0)) {
            if ("ff".equals(cell.getColumnKey()) || "s".equals(cell.getColumnKey())) {
                colours += cell.getDisplay() + " " + cell.getDisplayColor() + " ";
            }
        }
        assertEquals("+50% red -25% green ", colours);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void overviewTakesASortColumnWithoutADirection() throws Exception {
        System.setProperty("resourceCodes.admin", "F08_wfanalysis");
        Map<String, Object> overview = (Map<String, Object>) launcher.call("wfanalysisAjaxManager", "findWfOverviewData",
                flip(",\"queryType\":\"thead\",\"orderKey\":\"b\""));
        RptHeadCell sent = ((List<List<RptHeadCell>>) overview.get("thead")).get(1).get(1);
        assertEquals("b true", sent.getColumnKey() + " " + sent.getIsOrder());
    }

    @Test
    public void aTemplateThatIsGoneBelongsToNoOtherAccount() throws Exception {
        assertEquals(Boolean.FALSE, launcher.call("wfanalysisAjaxManager", "checkOtherAccountTemplate", "2301,2399"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void overdueRatioCountsTheMonthsWithoutOverdueFlows() throws Exception {
        Calendar before = Calendar.getInstance();
        before.add(Calendar.MONTH, -2);
        jdbc.update("insert into rpt_wf_analysis (id, rpt_year, rpt_month, rpt_type, template_id, org_account_id, create_case_count, finish_case_count,"
                + " finish_over_case_count) values (8801, ?, ?, 'MONTH', 2301, 100, 2, 2, 0)", before.get(Calendar.YEAR), before.get(Calendar.MONTH) + 1);
        List<Map<String, Object>> ratio = (List<Map<String, Object>>) launcher.call("wfAnalysisDao", "findOverduRatio", String.format(
                "{\"queryDateType\":\"TimeSlot\",\"startDate\":\"%d-%02d\",\"endDate\":\"%d-%02d\"}", before.get(Calendar.YEAR),
                before.get(Calendar.MONTH) + 1, year, month), "{\"page\":1,\"size\":3}");
        assertEquals("1 of 4", ratio.get(0).get("overdueCount") + " of " + ratio.get(0).get("overCount"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void memberDrillDownKeepsTheNodeFilter() throws Exception {
        System.setProperty("resourceCodes.admin", "F08_wfanalysis");
        Map<String, Object> members = (Map<String, Object>) launcher.call("wfanalysisAjaxManager", "findWfaMemberAnalysisData",
                flip(",\"queryType\":\"flipinfo\",\"templateIds\":\"2301\",\"searchRange\":\"account\","
                        + "\"activityIdOption\":\"[{\\\"templateid\\\":2301,\\\"nodeactivityid\\\":\\\"1001\\\"}]\""));
        RptCell name = ((List<List<RptCell>>) ((FlipInfo) members.get("flipinfo")).getData()).get(0).get(0);
        assertTrue(name.getConditions(), name.getConditions().contains("nodeactivityid"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void firstQuarterTrendReadsLastYearsFourthQuarter() throws Exception {
        jdbc.update("insert into rpt_wf_analysis (id, rpt_year, rpt_month, rpt_type, template_id, org_account_id, create_case_count, finish_case_count,"
                + " finish_over_case_count) values (8802, ?, 19, 'QUARTER', 2301, 100, 5, 5, 0)", year - 1);
        List<Map<String, Object>> trend = (List<Map<String, Object>>) launcher.call("wfAnalysisDao", "findEffTrend",
                "{\"queryDateType\":\"Time\",\"rptYear\":" + year + ",\"rptMonth\":16}");
        assertEquals(1, trend.size());
    }

    @Test
    public void installDateWithoutSignInsIsToday() throws Exception {
        jdbc.update("delete from logon_log");
        assertNotNull(new WfAnalysisTask().getSystemInstallDate());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void flowStatisticsByMemberShowEachMembersDepartment() throws Exception {
        AppContext.getCurrentUser().setGroupAdmin(true);
        String range = String.format("\"start_time\":\"%d-%02d-01\",\"end_time\":\"%d-%02d-28\"", year, month, year, month);
        Map<String, Object> stats = (Map<String, Object>) launcher.call("workflowProcessManager", "findProcessAnalysisData",
                "{\"appType\":1,\"statType\":\"Member\",\"personIds\":\"Member|1004\",\"templeteId\":\"2301\"," + range + "}", "20", "1");
        List<DataObject> wangWu = ((List<List<DataObject>>) stats.get("dataObjectList")).get(0);
        assertEquals("Archives Wang Wu", wangWu.get(0).getDisplay() + " " + wangWu.get(1).getDisplay());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void flowStatisticsPageAfterTheLastHasNoRows() throws Exception {
        String range = String.format("\"start_time\":\"%d-%02d-01\",\"end_time\":\"%d-%02d-28\"", year, month, year, month);
        Map<String, Object> stats = (Map<String, Object>) launcher.call("workflowProcessManager", "findProcessAnalysisData",
                "{\"appType\":1,\"statType\":\"Member\",\"personIds\":\"Member|1001,Member|1004\",\"templeteId\":\"2301\"," + range + "}", "20", "2");
        assertEquals(2, stats.get("pageTotle"));
        assertTrue(((List<?>) stats.get("dataObjectList")).isEmpty());
    }
}

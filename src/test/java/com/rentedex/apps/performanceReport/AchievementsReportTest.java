package com.rentedex.apps.performanceReport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.rentedex.apps.performanceReport.enums.ReportsEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** The achievements reports: the monthly sent and handled flows, the matters of each day, a member's flows, a template's
 *  efficiency, the templates' flows, the overdue flows, the plans replied to, the work progress. */
public class AchievementsReportTest {

    private Launcher launcher;
    private JdbcTemplate jdbc;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
    }

    @After
    public void signOut() throws Exception {
        launcher.signIn("admin");
    }

    /** Each member's sent and handled affairs of a month are stored once; the report gives the member's own flows of each
     *  month with the department's average, months without flows as 0. */
    @Test
    @SuppressWarnings("unchecked")
    public void sentAndHandled() throws Exception {
        jdbc.update("delete from RPT_SEND_PENDING");
        // yesterday: the job counts the months up to yesterday's
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        String noon = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 12:00:00";
        String month = noon.substring(0, 7);
        jdbc.update("delete from ctp_affair where id between 9501 and 9504 or (member_id = 1004 and app = 1)");
        jdbc.update("insert into ctp_affair (id, member_id, app, state, is_delete, templete_id, create_date) values "
                + "(9501, 1004, 1, 2, false, null, ?), (9502, 1004, 1, 4, false, null, ?), (9503, 1004, 1, 2, false, 71, ?), "
                + "(9504, 1004, 1, 3, false, null, ?)", noon, noon, noon, noon);
        launcher.call("achievementsReportManager", "saveSendAndPending");
        launcher.call("achievementsReportManager", "saveSendAndPending");
        assertEquals(3, jdbc.queryForObject("select sum(stat_count) from RPT_SEND_PENDING where member_id = 1004", Integer.class).intValue());
        launcher.signIn("wangwu");
        List<Map<String, Object>> months = (List<Map<String, Object>>) launcher.call("achievementsReportManager",
                "getCollaborativeSendPending", "{\"start_time\":\"2020-01\",\"end_time\":\"" + month + "\",\"flowStatus\":\"1\","
                        + "\"flowType\":\"0\",\"user_id\":\"1004\",\"Checkbox1\":\"1\"}");
        Map<String, Object> last = months.get(months.size() - 1);
        assertEquals(month, last.get("时间"));
        // sent, own flows only: the template's flow and the handled one are not counted
        assertEquals(1, ((Number) last.get("协同")).intValue());
        assertEquals("0", months.get(0).get("协同"));
    }

    /** A member's matters of each day as the daily job stored them (days without any as 0) with the department's average;
     *  the members' matters of a period, the most first. */
    @Test
    @SuppressWarnings("unchecked")
    public void matters() throws Exception {
        jdbc.update("delete from RPT_MATTER_REPORT where query_time between '2025-03-01' and '2025-03-31'");
        jdbc.update("insert into RPT_MATTER_REPORT values (9601, 'Wang Wu', 'Archives', 1004, 102, 1, 0, 2, 0, 3, '2025-03-03'), "
                + "(9602, 'Wang Fang', 'Finance', 1001, 101, 1, 0, 0, 0, 1, '2025-03-04'), "
                + "(9603, 'Wang Wu', 'Archives', 1004, 102, 0, 1, 0, 0, 1, '2025-03-04')");
        List<Map<String, Object>> days = (List<Map<String, Object>>) launcher.call("achievementsReportManager", "getMatterReport",
                "{\"time\":\"4\",\"start_time\":\"2025-03-02\",\"end_time\":\"2025-03-03\",\"reportId\":\"-7071370543406594001\",\"user_id\":\"1004\"}");
        assertEquals(2, days.size());
        assertEquals("0", days.get(0).get("合计"));
        assertEquals("2025-03-03", days.get(1).get("日期"));
        assertEquals(3, ((Number) days.get(1).get("合计")).intValue());
        assertEquals(3.0, ((Number) days.get(1).get("平均值")).doubleValue(), 0.001);
        List<Map<String, Object>> members = (List<Map<String, Object>>) launcher.call("achievementsReportManager", "getMatterReport",
                "{\"time\":\"4\",\"start_time\":\"2025-03-01\",\"end_time\":\"2025-03-31\",\"reportId\":\"-7071370543406594002\",\"user_id\":\"1001,1004\"}");
        assertEquals(2, members.size());
        assertEquals("Wang Wu", members.get(0).get("人员"));
        assertEquals(4, ((Number) members.get(0).get("合计")).intValue());
    }

    /** A member's own flows of a period: sent, handled, pending and overdue (late affairs), with the totals. */
    @Test
    @SuppressWarnings("unchecked")
    public void memberFlows() throws Exception {
        jdbc.update("delete from ctp_affair where id between 9621 and 9624 or (member_id = 2002 and app = 1)");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        jdbc.update("insert into ctp_affair (id, member_id, app, state, is_delete, is_cover_time, create_date, receive_time) values "
                + "(9621, 2002, 1, 2, false, false, current_timestamp, current_timestamp), (9622, 2002, 1, 2, false, false, current_timestamp, current_timestamp), "
                + "(9623, 2002, 1, 3, false, true, current_timestamp, current_timestamp), (9624, 2002, 1, 4, false, false, current_timestamp, current_timestamp)");
        List<Map<String, Object>> rows = (List<Map<String, Object>>) launcher.call("achievementsReportManager", "workflowAnalysiszList",
                "{\"appType\":\"1\",\"statType\":\"Member\",\"departmentIds\":\"\",\"personIds\":\"Member|2002\",\"statScope\":\"account\","
                        + "\"start_time\":\"" + today + "\",\"end_time\":\"" + today + "\",\"templeteId\":\"-1\"}");
        Map<String, Object> member = rows.get(0);
        assertEquals("Sun Qi", member.get("人员"));
        assertEquals(2, ((Number) member.get("已发数量")).intValue());
        assertEquals(1, ((Number) member.get("已办数量")).intValue());
        assertEquals(1, ((Number) member.get("待办数量")).intValue());
        assertEquals(1, ((Number) member.get("超期数量")).intValue());
    }

    /** A department chosen together with its subdepartment: each department's self-built flows stay in one row. */
    @Test
    @SuppressWarnings("unchecked")
    public void departmentWithItsSubdepartmentFlows() throws Exception {
        jdbc.update("delete from ctp_affair where id between 9631 and 9632 or (member_id = 1004 and app = 1)");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        jdbc.update("insert into ctp_affair (id, member_id, app, state, is_delete, create_date, receive_time) values "
                + "(9631, 1004, 1, 2, false, current_timestamp, current_timestamp), (9632, 1004, 1, 4, false, current_timestamp, current_timestamp)");
        List<Map<String, Object>> rows = (List<Map<String, Object>>) launcher.call("achievementsReportManager", "workflowAnalysiszList",
                "{\"appType\":\"1\",\"statType\":\"Department\",\"departmentIds\":\"Department|101,Department|102\",\"personIds\":\"\","
                        + "\"statScope\":\"account\",\"start_time\":\"" + today + "\",\"end_time\":\"" + today + "\",\"templeteId\":\"7181,-1\"}");
        List<Map<String, Object>> archives = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows) {
            if ("Archives".equals(row.get("部门")) && "自建流程".equals(row.get("业务类型"))) {
                archives.add(row);
            }
        }
        assertEquals(1, archives.size());
        assertEquals(1, ((Number) archives.get(0).get("已发数量")).intValue());
        assertEquals(1, ((Number) archives.get(0).get("已办数量")).intValue());
    }

    /** Group wide, a member's affair without overdue minutes after an overdue one is not counted overdue. */
    @Test
    @SuppressWarnings("unchecked")
    public void groupMemberFlowsOverdue() throws Exception {
        jdbc.update("delete from ctp_affair where id between 9625 and 9627 or (member_id = 2002 and app = 1)");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        jdbc.update("insert into ctp_affair (id, member_id, app, state, is_delete, is_cover_time, over_worktime, create_date, receive_time) values "
                + "(9625, 2002, 1, 3, false, true, 60, current_timestamp, current_timestamp), "
                + "(9626, 2002, 1, 3, false, false, null, current_timestamp, current_timestamp), "
                + "(9627, 2002, 1, 4, false, false, null, current_timestamp, current_timestamp)");
        List<Map<String, Object>> rows = (List<Map<String, Object>>) launcher.call("achievementsReportManager", "workflowAnalysiszList",
                "{\"appType\":\"1\",\"statType\":\"Member\",\"departmentIds\":\"\",\"personIds\":\"Member|2002\",\"statScope\":\"group\","
                        + "\"start_time\":\"" + today + "\",\"end_time\":\"" + today + "\",\"templeteId\":\"-1\"}");
        Map<String, Object> member = rows.get(0);
        assertEquals(2, ((Number) member.get("待办数量")).intValue());
        assertEquals(1, ((Number) member.get("超期数量")).intValue());
    }

    /** Each finished flow of a template with its efficiency (the standard duration in work time over the run time), the
     *  least efficient first; the share of flows that ran longer than the standard. */
    @Test
    @SuppressWarnings("unchecked")
    public void templateEfficiency() throws Exception {
        jdbc.update("delete from ctp_template where id = 7171");
        jdbc.update("delete from col_summary where templete_id = 7171");
        // 960 natural minutes are one work day of 480 minutes
        jdbc.update("insert into ctp_template (id, subject, module_type, org_account_id, body_type, is_system, is_delete, sort, standardDuration) "
                + "values (7171, 'Leave request', 1, 100, '10', true, false, 1, 960)");
        jdbc.update("insert into col_summary (id, subject, org_account_id, templete_id, body_type, start_date, state, run_worktime, over_worktime) values "
                + "(7101, 'Leave Wang Wu', 100, 7171, '10', current_timestamp, 3, 400, 0), (7102, 'Leave Li Si', 100, 7171, '10', current_timestamp, 3, 1200, 240), "
                + "(7103, 'Leave Zhang San', 100, 7171, '10', current_timestamp, 0, 100, 0)");
        launcher.signIn("wangwu");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        List<Map<String, Object>> flows = (List<Map<String, Object>>) launcher.call("achievementsReportManager", "queryEfficiencyAnalysiszList",
                "{\"start_time\":\"" + today + "\",\"end_time\":\"" + today + "\",\"templeteId\":\"7171\",\"flowstate\":\"3\","
                        + "\"reportId\":\"" + ReportsEnum.EfficiencyAnalysis.getKey() + "\"}");
        assertEquals("Leave Li Si", flows.get(0).get("subject"));
        assertEquals("40.00%", flows.get(0).get("运行效率(基准时长/运行时长)"));
        assertEquals("Leave Wang Wu", flows.get(1).get("subject"));
        assertEquals("120.00%", flows.get(1).get("运行效率(基准时长/运行时长)"));
        assertEquals("50.00%", flows.get(1).get("gtSDRadio"));
    }

    /** The form templates a member used most, each with its flows of every month (months without any as 0). */
    @Test
    @SuppressWarnings("unchecked")
    public void templateSentAndHandled() throws Exception {
        jdbc.update("delete from ctp_template where id in (7171, 7172)");
        jdbc.update("delete from ctp_affair where id between 7201 and 7204 or (member_id = 2001 and app = 1)");
        jdbc.update("insert into ctp_template (id, subject, module_type, org_account_id, body_type, is_system, is_delete, sort) "
                + "values (7171, 'Leave request', 2, 200, '20', true, false, 1), (7172, 'Expense', 2, 200, '20', true, false, 2)");
        jdbc.update("insert into ctp_affair (id, member_id, app, state, is_delete, templete_id, body_type, create_date) values "
                + "(7201, 2001, 1, 2, false, 7171, '20', '2025-05-02 10:00:00'), (7202, 2001, 1, 4, false, 7171, '20', '2025-07-02 10:00:00'), "
                + "(7203, 2001, 1, 2, false, 7172, '20', '2025-07-03 10:00:00'), (7204, 2001, 1, 3, false, 7172, '20', '2025-07-04 10:00:00')");
        List<Map<String, Object>> months = (List<Map<String, Object>>) launcher.call("achievementsReportManager", "getTempleteSendPending",
                "{\"flowStatus\":\"0\",\"flowTemplateNum\":\"1\",\"start_time\":\"2025-05\",\"end_time\":\"2025-07\",\"user_id\":\"2001\"}");
        // the most used template only, one row a month
        assertEquals(3, months.size());
        assertEquals("Leave request", months.get(0).get("模板"));
        assertEquals(1L, months.get(0).get("数量"));
        assertEquals(0L, months.get(1).get("数量"));
        assertEquals(1L, months.get(2).get("数量"));
    }

    /** A member's handled flows of a period: those handled late and the others. */
    @Test
    @SuppressWarnings("unchecked")
    public void overdueFlows() throws Exception {
        jdbc.update("delete from ctp_affair where id between 7211 and 7214 or (member_id = 2002 and app = 1)");
        jdbc.update("insert into ctp_affair (id, member_id, app, state, is_delete, is_cover_time, create_date) values "
                + "(7211, 2002, 1, 4, false, true, '2025-09-02 10:00:00'), (7212, 2002, 1, 4, false, false, '2025-09-03 10:00:00'), "
                + "(7213, 2002, 1, 4, false, false, '2025-10-03 10:00:00'), (7214, 2002, 1, 3, false, true, '2025-09-04 10:00:00')");
        List<Map<String, Object>> rows = (List<Map<String, Object>>) launcher.call("achievementsReportManager", "getOverdueFlowStatistics",
                "{\"flowType\":\"0\",\"flowOverTimeStatus\":\"2\",\"start_time\":\"2025-09\",\"end_time\":\"2025-10\",\"user_id\":\"2002\"}");
        assertEquals(1L, ((Number) rows.get(0).get("超期")).longValue());
        assertEquals(2L, rows.get(0).get("未超期"));
        assertEquals("2025-10-31", rows.get(0).get("end_time"));
    }

    /** A member's plans of a kind handed in each week and those another member replied to (a draft is none; the member's
     *  own reply is none); the members' plans of a period in one row each. */
    @Test
    @SuppressWarnings("unchecked")
    public void planReplies() throws Exception {
        jdbc.update("delete from plan_relevant_user where id in (9841, 9842)");
        jdbc.update("delete from plan_info where id between 9831 and 9833");
        jdbc.update("insert into plan_info (id, title, type, create_user_id, status, startTime) values (9831, 'Week 11', '2', 1004, '2', "
                + "'2025-03-10 00:00:00'), (9832, 'Week 12', '2', 1004, '3', '2025-03-17 00:00:00'), (9833, 'Draft', '2', 1004, '1', '2025-03-17 00:00:00')");
        jdbc.update("insert into plan_relevant_user (id, ref_plan_id, ref_user_id, process) values (9841, 9831, 1002, 1), (9842, 9832, 1004, 1)");
        String period = "\"user_id\":\"1004\",\"start_time\":\"2025-03-01\",\"end_time\":\"2025-03-31\",\"planType\":\"1\"";
        List<Map<String, Object>> weeks = (List<Map<String, Object>>) launcher.call("achievementsReportManager", "getPlanSubmitReply",
                "{\"reportId\":\"" + ReportsEnum.PlanReturnStatistics.getKey() + "\"," + period + "}");
        assertEquals("2025-03-10", weeks.get(2).get("时间"));
        assertEquals(1L, ((Number) weeks.get(2).get("回复数")).longValue());
        assertEquals(1L, ((Number) weeks.get(3).get("提交数")).longValue());
        assertEquals(0L, ((Number) weeks.get(3).get("回复数")).longValue());
        Map<String, Object> month = ((List<Map<String, Object>>) launcher.call("achievementsReportManager", "getPlanSubmitReply",
                "{\"reportId\":\"" + ReportsEnum.PlanReturnStatisticsGroup.getKey() + "\"," + period + "}")).get(0);
        assertEquals(2L, ((Number) month.get("提交数")).longValue());
        assertEquals("0.50", month.get("回复率").toString());
    }

    /** A member's work of a period, an app a row: the collaborations handled (one of them late) with the count of his
     *  department a member, the meetings held (ended early, with minutes), the tasks finished; a period that the report
     *  does not know is refused. */
    @Test
    @SuppressWarnings("unchecked")
    public void workProgress() throws Exception {
        jdbc.update("delete from ctp_affair where id between 9731 and 9736");
        jdbc.update("delete from meeting where id in (9737, 9738)");
        jdbc.update("delete from task_role where id = 9742");
        jdbc.update("delete from task_info where id = 9741");
        jdbc.update("insert into ctp_affair (id, member_id, app, state, is_delete, is_cover_time, complete_time) values "
                + "(9731, 2001, 1, 4, false, true, '2024-02-05 10:00:00'), (9732, 2001, 1, 4, false, false, '2024-02-06 10:00:00'), "
                + "(9733, 2002, 1, 4, false, false, '2024-02-20 10:00:00'), (9734, 2001, 1, 4, false, false, '2024-03-01 10:00:00')");
        jdbc.update("insert into meeting (id, title, state, end_date) values (9737, 'Ended early', 31, '2024-02-08 10:00:00'), "
                + "(9738, 'Minutes sent', 40, '2024-02-09 10:00:00')");
        jdbc.update("insert into ctp_affair (id, member_id, app, sub_app, state, is_delete, object_id) values "
                + "(9735, 2001, 6, 5, 4, false, 9737), (9736, 2001, 6, 5, 4, false, 9738)");
        jdbc.update("insert into task_info (id, subject, status, planned_start_time) values (9741, 'Audit', 4, '2024-02-07 09:00:00')");
        jdbc.update("insert into task_role (id, role_id, role_type, task_id) values (9742, 2001, 1, 9741)");
        List<Map<String, Object>> rows = (List<Map<String, Object>>) launcher.call("achievementsReportManager", "getRoutineStatistics",
                "{\"appType\":\"5\",\"time\":\"4\",\"start_time\":\"2024-02-01\",\"end_time\":\"2024-02-29\",\"user_id\":\"2001\"}");
        Map<String, Object> handled = rows.get(0);
        assertEquals("协同", handled.get("应用"));
        assertEquals(2L, ((Number) handled.get("总数")).longValue());
        assertEquals("50.00%", handled.get("超期百分比"));
        // the department's 3 over its 2 members
        assertEquals(2, ((Number) handled.get("平均数")).intValue());
        assertEquals("会议", rows.get(2).get("应用"));
        assertEquals(2L, ((Number) rows.get(2).get("总数")).longValue());
        Map<String, Object> tasks = rows.get(rows.size() - 1);
        assertEquals("任务", tasks.get("应用"));
        assertEquals(1L, ((Number) tasks.get("总数")).longValue());
        try {
            launcher.call("achievementsReportManager", "getRoutineStatistics", "{\"appType\":\"5\",\"time\":\"9\",\"user_id\":\"2001\"}");
            fail("a period that the report does not know is refused");
        } catch (BusinessException e) {
        }
    }
}

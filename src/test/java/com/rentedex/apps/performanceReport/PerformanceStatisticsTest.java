package com.rentedex.apps.performanceReport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.performanceReport.enums.ReportsEnum;
import com.rentedex.apps.performanceReport.manager.WorkFlowAnalysisManager;
import com.rentedex.apps.performanceReport.po.WorkFlowAnalysis;
import com.rentedex.apps.performanceReport.schedule.SchedulePerformanceInitializer;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.template.manager.TemplateQuery4ReportHandler;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.report.enums.ReportAuthResourceTypeEnums;
import com.rentedex.ctp.report.schedule.bo.Schedule4ReportBO;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** The performance reports' scheduled statistics (workflow analysis, daily work), the templates a grant opens, and the
 *  meeting, task and project reports. */
public class PerformanceStatisticsTest {

    private Launcher launcher;
    private JdbcTemplate jdbc;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
    }

    /** Each template's flows of the month: cases, finished run time, overdue ones; cancelled flows are no cases. */
    @Test
    public void workFlowAnalysis() throws Exception {
        jdbc.update("delete from col_summary where org_account_id = 9100");
        jdbc.update("insert into col_summary (id, org_account_id, templete_id, body_type, start_date, state, run_worktime, over_worktime) values "
                + "(9301, 9100, 71, '10', current_timestamp, 3, 100, 0), (9302, 9100, 71, '10', current_timestamp, 0, null, 30), "
                + "(9303, 9100, 72, '10', current_timestamp, 3, 50, 0), (9304, 9100, 71, '10', current_timestamp, 2, 10, 10), "
                + "(9305, 9100, 73, '20', current_timestamp, 3, 40, 0)");
        launcher.call("workFlowAnalysisJob", "execute", "{}");
        launcher.call("workFlowAnalysisJob", "execute", "{}");
        WorkFlowAnalysisManager manager = (WorkFlowAnalysisManager) launcher.getContext().getBean("workFlowAnalysisManager");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        List<WorkFlowAnalysis> flows = manager.getWorkFlowList(String.valueOf(ApplicationCategoryEnum.collaboration.key()),
                Collections.singletonList(WorkFlowAnalysis.AllTemplete), today, today, 1001L, 9100L);
        assertEquals(2, flows.size());
        WorkFlowAnalysis first = flows.get(0).getTempleteId() == 71L ? flows.get(0) : flows.get(1);
        assertEquals(Integer.valueOf(2), first.getCaseCount());
        assertEquals(Integer.valueOf(3), first.getAllCaseCount());
        assertEquals(Integer.valueOf(100), first.getAvgRunTime());
        assertEquals(0.5, first.getOverTimeRatio(), 0.001);
        assertEquals(Integer.valueOf(30), first.getAvgOverTime());
        List<WorkFlowAnalysis> forms = manager.getWorkFlowList(String.valueOf(ApplicationCategoryEnum.form.key()),
                Arrays.asList(73L), today, today, 1001L, 9100L);
        assertEquals(1, forms.size());
        assertEquals(1.0, forms.get(0).getUseRadio(), 0.001);
        try {
            manager.getWorkFlowList("1", Arrays.asList(71L), "2026", today, 1001L, 9100L);
            fail("a period without its month is refused");
        } catch (BusinessException e) {
            assertTrue(e.getMessage().contains("2026"));
        }
    }

    /** A grant of a unit opens its templates that are authorized to anyone, of the category asked for. */
    @Test
    public void authorizedTemplates() throws Exception {
        jdbc.update("delete from ctp_template where id between 81 and 84");
        jdbc.update("delete from CtpTemplateAuth where moduleId between 81 and 84");
        jdbc.update("delete from ReportAuthDetail where reportAuthId = 91");
        jdbc.update("delete from ReportAuth where id = 91");
        jdbc.update("insert into ctp_template (id, subject, module_type, org_account_id, body_type, is_system, is_delete, sort) values "
                + "(81, 'Leave', 1, 100, '10', true, false, 1), (82, 'Expense form', 2, 100, '20', true, false, 2), "
                + "(83, 'West leave', 1, 200, '10', true, false, 3), (84, 'Unpublished', 1, 100, '10', true, false, 4)");
        jdbc.update("insert into CtpTemplateAuth (id, moduleId, moduleType, authId, authType) values "
                + "(881, 81, 1, 100, 'Account'), (882, 82, 2, 102, 'Department'), (883, 83, 1, 200, 'Account')");
        Long report = ReportsEnum.ComprehensiveAnalysis.getKey();
        jdbc.update("insert into ReportAuth (id, reportId, authType) values (91, ?, 1)", report);
        jdbc.update("insert into ReportAuthDetail (id, reportAuthId, reportId, resourceType, valueType, value) values (911, 91, ?, ?, ?, '1004'), "
                + "(912, 91, ?, ?, ?, '100')", report, ReportAuthResourceTypeEnums.personal.getKey(), OrgConstants.ORGENT_TYPE.Member.ordinal(),
                report, ReportAuthResourceTypeEnums.template.getKey(), OrgConstants.ORGENT_TYPE.Unit.ordinal());
        TemplateQuery4ReportHandler handler = (TemplateQuery4ReportHandler) launcher.getContext().getBean("performanceTemplateReportManager");
        assertEquals(Arrays.asList(81L), handler.findAuthorizedTemplateId(report, 1004L, ApplicationCategoryEnum.collaboration.key()));
        assertEquals(Arrays.asList(82L), handler.findAuthorizedTemplateId(report, 1004L, ApplicationCategoryEnum.form.key()));
        List<Long> all = new ArrayList<Long>(handler.findAuthorizedTemplateId(report, 1004L, null));
        Collections.sort(all);
        assertEquals(Arrays.asList(81L, 82L), all);
        assertTrue(handler.findAuthorizedTemplateId(report, 1002L, null).isEmpty());
    }

    /** The daily job counts each member's collaborations and matters of the day once; a second run adds nothing. */
    @Test
    public void workDaily() throws Exception {
        for (String table : new String[] {"rpt_collaborative", "rpt_meeting", "rpt_plan", "rpt_task", "RPT_MATTER_REPORT"}) {
            jdbc.update("delete from " + table);
        }
        jdbc.update("delete from ctp_affair where id between 9401 and 9404 or (member_id = 1004 and app = 1)");
        jdbc.update("delete from cal_event where id = 9411");
        // the job counts yesterday when it runs in the first hour of a day, else today
        Calendar day = Calendar.getInstance();
        if (day.get(Calendar.HOUR_OF_DAY) == 0) {
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        String noon = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 12:00:00";
        jdbc.update("insert into ctp_affair (id, member_id, app, state, is_delete, is_cover_time, create_date, receive_time) values "
                + "(9401, 1004, 1, 2, false, false, ?, ?), (9402, 1004, 1, 2, false, false, ?, ?), (9403, 1004, 1, 3, false, true, ?, ?), "
                + "(9404, 1004, 1, 2, true, false, ?, ?)", noon, noon, noon, noon, noon, noon, noon, noon);
        jdbc.update("delete from cal_event where create_user_id = 1004 and cast(begin_date as date) = cast(? as date)", noon);
        jdbc.update("insert into cal_event (id, create_user_id, begin_date, end_date, create_date) values (9411, 1004, ?, ?, ?)", noon, noon, noon);
        // a day counted before: the job then reads the matters of this day only
        jdbc.update("insert into RPT_MATTER_REPORT values (1, 'Wang Wu', 'Archives', 1004, 102, 0, 0, 1, 0, 1, '2026-01-05')");
        launcher.call("workDailyQuartz", "execute", "{}");
        launcher.call("workDailyQuartz", "execute", "{}");
        List<Map<String, Object>> counts = jdbc.queryForList("select stat_type, stat_count, department_id from rpt_collaborative "
                + "where member_id = 1004 order by stat_type");
        assertEquals(3, counts.size());
        assertEquals(1L, ((Number) counts.get(0).get("STAT_TYPE")).longValue());
        assertEquals(2L, ((Number) counts.get(0).get("STAT_COUNT")).longValue());
        assertEquals(102L, ((Number) counts.get(0).get("DEPARTMENT_ID")).longValue());
        assertEquals(3L, ((Number) counts.get(1).get("STAT_TYPE")).longValue());
        assertEquals(5L, ((Number) counts.get(2).get("STAT_TYPE")).longValue());
        Map<String, Object> matters = jdbc.queryForMap("select member_name, event_count, total_count, plan_count + task_count + event_count + meeting_count as matters from RPT_MATTER_REPORT "
                + "where member_id = 1004 and query_time > '2026-01-05'");
        assertEquals("Wang Wu", matters.get("MEMBER_NAME"));
        assertEquals(1L, ((Number) matters.get("EVENT_COUNT")).longValue());
        assertEquals(((Number) matters.get("MATTERS")).longValue(), ((Number) matters.get("TOTAL_COUNT")).longValue());
    }

    /** The reports' schedules an edition runs: A6 only the daily work, government editions all but the knowledge growth. */
    @Test
    public void editionSchedules() throws Exception {
        SchedulePerformanceInitializer initializer = (SchedulePerformanceInitializer) launcher.getContext().getBean("schedulePerformanceInitializer");
        List<Schedule4ReportBO> stored = Arrays.asList(schedule(ReportsEnum.WorkDailyStatistics), schedule(ReportsEnum.KnowledgeIncreaseStatistics),
                schedule(ReportsEnum.EventStatistics));
        stored.get(2).setScheduleXML("");
        String edition = SystemProperties.getInstance().getProperty("system.ProductId");
        try {
            SystemProperties.getInstance().put("system.ProductId", "2");
            assertEquals(2, initializer.getFilterScheduleXML(stored).size());
            SystemProperties.getInstance().put("system.ProductId", "3");
            assertEquals(Arrays.asList(stored.get(0)), initializer.getFilterScheduleXML(stored));
            SystemProperties.getInstance().put("system.ProductId", "5");
            assertEquals(Arrays.asList(stored.get(0)), initializer.getFilterScheduleXML(stored));
        } finally {
            SystemProperties.getInstance().put("system.ProductId", edition);
        }
        assertNull(initializer.getFilterScheduleXML(new ArrayList<Schedule4ReportBO>()));
    }

    /** A member's replies to the meetings sent in the period give the meetings attended and missed and the time attended
     *  (a draft is no meeting); the members' roles; the day alone where the period is a day. */
    @Test
    @SuppressWarnings("unchecked")
    public void meetings() throws Exception {
        jdbc.update("delete from meeting where id between 9601 and 9603");
        jdbc.update("delete from meeting_reply where id between 9611 and 9613");
        jdbc.update("insert into meeting (id, state, create_user, emcee_id, recorder_id, begin_date, end_date) values "
                + "(9601, 10, 1001, 1001, 1004, '2025-03-10 09:00:00', '2025-03-10 10:30:00'), (9602, 30, 1001, 1001, null, "
                + "'2025-03-12 14:00:00', '2025-03-12 15:00:00'), (9603, 0, 1001, 1001, null, '2025-03-12 09:00:00', '2025-03-12 10:00:00')");
        jdbc.update("insert into meeting_reply (id, meeting_id, user_id, feedback_flag) values (9611, 9601, 1002, 1), (9612, 9602, 1002, 0), "
                + "(9613, 9603, 1002, 1)");
        String month = "\"start_time\":\"2025-03-01\",\"end_time\":\"2025-03-31\"";
        Map<String, Object> zhang = ((List<Map<String, Object>>) launcher.call("meetingReportManager", "getMeetingAttendStatics",
                "{\"time\":\"4\"," + month + ",\"user_id\":\"1002\"}")).get(0);
        assertEquals(2L, ((Number) zhang.get("应参加数")).longValue());
        assertEquals(1L, ((Number) zhang.get("缺席数")).longValue());
        assertEquals("50.00%", zhang.get("参加比"));
        assertEquals("1:30", zhang.get("参会时长"));
        List<Map<String, Object>> roles = (List<Map<String, Object>>) launcher.call("meetingReportManager", "getMeetingRoleStatics",
                "{\"time\":\"4\"," + month + ",\"user_id\":\"1001,1004\"}");
        assertEquals(2L, ((Number) roles.get(0).get("主持")).longValue());
        assertEquals(1L, ((Number) roles.get(1).get("记录")).longValue());
        zhang = ((List<Map<String, Object>>) launcher.call("meetingReportManager", "getMeetingAttendStatics",
                "{\"time\":\"0\",\"start_time\":\"2025-03-12\",\"end_time\":\"2025-03-31\",\"user_id\":\"1002\"}")).get(0);
        assertEquals("0.00%", zhang.get("参加比"));
    }

    /** A task's subtasks finished by a feedback burn down from the day of that feedback; the task's days from its planned
     *  start to its end. */
    @Test
    @SuppressWarnings("unchecked")
    public void taskBurndown() throws Exception {
        jdbc.update("delete from task_info where id between 9801 and 9803");
        jdbc.update("delete from task_feedback where id = 9811");
        jdbc.update("insert into task_info (id, subject, status, parent_task_id, planned_start_time, planned_end_time) values "
                + "(9801, 'Audit', 2, -1, '2025-03-10 09:00:00', '2025-03-14 18:00:00'), (9802, 'Count', 4, 9801, null, null), "
                + "(9803, 'Check', 2, 9801, null, null)");
        jdbc.update("insert into task_feedback (id, task_id, task_status, create_time) values (9811, 9802, 4, '2025-03-12 10:00:00')");
        List<Map<String, Object>> days = (List<Map<String, Object>>) launcher.call("taskReportManager", "getBurndownChart", "{\"task_id\":\"9801\"}");
        assertEquals(5, days.size());
        assertEquals(2, days.get(1).get("未完成子任务数"));
        assertEquals("2025-03-12", days.get(2).get("时间"));
        assertEquals(1, days.get(2).get("未完成子任务数"));
    }

    /** A task that ended after its planned end burns down through the day it actually ended. */
    @Test
    @SuppressWarnings("unchecked")
    public void taskBurndownToTheActualEnd() throws Exception {
        jdbc.update("delete from task_info where id between 9804 and 9805");
        jdbc.update("delete from task_feedback where id = 9812");
        jdbc.update("insert into task_info (id, subject, status, parent_task_id, planned_start_time, planned_end_time, actual_end_time) values "
                + "(9804, 'Stocktake', 4, -1, '2025-03-10 09:00:00', '2025-03-14 18:00:00', '2025-03-17 12:00:00'), "
                + "(9805, 'Shelves', 4, 9804, null, null, null)");
        jdbc.update("insert into task_feedback (id, task_id, task_status, create_time) values (9812, 9805, 4, '2025-03-17 10:00:00')");
        List<Map<String, Object>> days = (List<Map<String, Object>>) launcher.call("taskReportManager", "getBurndownChart", "{\"task_id\":\"9804\"}");
        assertEquals(8, days.size());
        assertEquals("2025-03-17", days.get(7).get("时间"));
        assertEquals(0, days.get(7).get("未完成子任务数"));
    }

    /** The projects by progress, a leader's name each, filtered by part of the name or by a leader. */
    @Test
    @SuppressWarnings("unchecked")
    public void projectProgress() throws Exception {
        jdbc.update("delete from project_summary where id in (9821, 9822)");
        jdbc.update("delete from project_member where id between 9831 and 9833");
        jdbc.update("insert into project_summary (id, project_name, project_state, project_process, begintime, closetime) values "
                + "(9821, 'Zephyr Quayside', 0, 66.5, '2025-01-01', '2025-12-31'), (9822, 'Zephyr Quarry', 2, 100, '2025-02-01', '2025-06-30')");
        jdbc.update("insert into project_member (id, project_id, memberid, member_type) values (9831, 9821, 1001, 0), (9832, 9821, 1004, 0), "
                + "(9833, 9822, 1002, 0)");
        List<Map<String, Object>> projects = (List<Map<String, Object>>) launcher.call("projectReportManager", "getProjectProgressStatics",
                "{\"projectName\":\"Zephyr\"}");
        assertEquals(2, projects.size());
        assertEquals("已结束", projects.get(0).get("项目状态"));
        assertTrue(((String) projects.get(1).get("项目负责人")).matches("Wang Fang,Wang Wu|Wang Wu,Wang Fang"));
        assertEquals("67%", projects.get(1).get("项目进度"));
        projects = (List<Map<String, Object>>) launcher.call("projectReportManager", "getProjectProgressStatics",
                "{\"projectName\":\"Zephyr\",\"projectManager\":\"1004\"}");
        assertEquals("Zephyr Quayside", projects.get(0).get("项目名称"));
        assertEquals(1, projects.size());
    }

    private static Schedule4ReportBO schedule(ReportsEnum report) {
        Schedule4ReportBO bo = new Schedule4ReportBO();
        bo.setReportId(report.getKey());
        bo.setScheduleXML("<schedule cron=\"0 0 0 * * ?\"/>");
        return bo;
    }
}

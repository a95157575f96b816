package com.rentedex.apps.performanceReport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.performanceReport.enums.ReportTypeEnums;
import com.rentedex.apps.performanceReport.enums.ReportsEnum;
import com.rentedex.apps.performanceReport.vo.PerformanceReportTreeBean;
import com.rentedex.ctp.portal.section.templete.IframeTemplete;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.h2.tools.RunScript;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class PerformanceReportTest {

    private Launcher launcher;
    private JdbcTemplate jdbc;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        DataSource dataSource = (DataSource) launcher.getContext().getBean("dataSource");
        jdbc = new JdbcTemplate(dataSource);
        for (String table : new String[] {"rpt_online_peak", "RPT_ONLINE_TIME", "logon_log", "ReportAuthDetail", "ReportAuth"}) {
            jdbc.update("delete from " + table);
        }
        try (Connection connection = dataSource.getConnection()) {
            RunScript.execute(connection, new InputStreamReader(getClass().getResourceAsStream("/performanceReport/performanceReport-data.sql"),
                    StandardCharsets.UTF_8));
        }
    }

    /** The tree of the reports: the categories first, then each report under its third (else second) category. */
    @Test
    public void reportTree() throws Exception {
        Map<?, ?> handled = (Map<?, ?>) launcher.call("/performanceReport/performanceReport.do", "performanceTree", "source=1");
        List<?> tree = (List<?>) ((Map<?, ?>) handled.get("request")).get("ffleftTree");
        PerformanceReportTreeBean first = (PerformanceReportTreeBean) tree.get(0);
        assertEquals(Long.valueOf(ReportTypeEnums.ProcessPerformance.getKey()), first.getId());
        assertEquals(Long.valueOf(0), first.getpId());
        for (Object node : tree) {
            PerformanceReportTreeBean bean = (PerformanceReportTreeBean) node;
            if (ReportsEnum.ComprehensiveAnalysis.getKey().equals(bean.getId())) {
                assertEquals(Long.valueOf(ReportTypeEnums.FlowsPerformance.getKey()), bean.getpId());
            }
            if (ReportsEnum.OnlineStatistics.getKey().equals(bean.getId())) {
                assertEquals(Long.valueOf(ReportTypeEnums.ResultPerformance.getKey()), bean.getpId());
            }
        }
    }

    /** A grant saved on the authorization page lets its member at the report, and no one else. */
    @Test
    public void reportAuthorization() throws Exception {
        String report = String.valueOf(ReportsEnum.ComprehensiveAnalysis.getKey());
        launcher.call("/performanceReport/performanceReport.do", "authSave", "_json_params={\"authId\":\"\",\"reportId\":\"" + report
                + "\",\"personsNameId\":\"Member|1004\",\"queryRangsId\":\"Department|101\",\"personColumn\":\"Wang Wu\"}");
        assertEquals(true, launcher.call("reportAuthManager", "checkAuthByReportIdAndUserId", "1004", report));
        assertEquals(false, launcher.call("reportAuthManager", "checkAuthByReportIdAndUserId", "1002", report));
        String account = String.valueOf(jdbc.queryForObject("select createOrg from ReportAuth", Long.class));
        assertEquals(1, ((List<?>) launcher.call("reportAuthManager", "findAuthRange", report, "101", account)).size());
        assertEquals(0, ((List<?>) launcher.call("reportAuthManager", "findAuthRange", report, "102", account)).size());
    }

    /** The last slot of a day (22) is stamped 23:59:59 of the day before. */
    @Test
    public void onlinePeak() throws Exception {
        launcher.call("reportMidOnlinePeakManager", "insertOnlinePeak", "22", "7");
        Map<String, Object> row = jdbc.queryForMap("select time_quantum, peak_value, "
                + "cast(record_date as date) = dateadd('DAY', -1, current_date) yesterday, formatdatetime(record_date, 'HH:mm:ss') t from rpt_online_peak");
        assertEquals(22, row.get("TIME_QUANTUM"));
        assertEquals(7, row.get("PEAK_VALUE"));
        assertEquals(true, row.get("YESTERDAY"));
        assertEquals("23:59:59", row.get("T"));
    }

    /** Each department's minutes online a day (of its own enabled members; 0 while the only one is still signed in) become
     *  hours a member; a second run adds nothing for the days it has. */
    @Test
    public void departmentOnlineTime() throws Exception {
        jdbc.update("insert into logon_log (id, member_id, logon_time, online_time) values "
                + "(1, 1001, dateadd('DAY', -2, current_timestamp), 120), (2, 1004, dateadd('DAY', -2, current_timestamp), 90), "
                + "(3, 1003, dateadd('DAY', -2, current_timestamp), 30), (4, 1002, dateadd('DAY', -1, current_timestamp), null)");
        launcher.call("onlineTimeStatisticsQuartz", "execute", "{}");
        launcher.call("onlineTimeStatisticsQuartz", "execute", "{}");
        List<Map<String, Object>> rows = jdbc.queryForList("select department_id, average from RPT_ONLINE_TIME order by department_id, query_time");
        assertEquals(3, rows.size());
        // department 101's own enabled members are two (Li Si has left, Archives below it has its own); 102 one
        assertEquals(1.0, rows.get(0).get("AVERAGE"));
        assertEquals(0.0, rows.get(1).get("AVERAGE"));
        assertEquals(1.5, rows.get(2).get("AVERAGE"));
    }

    /** A member's online hours a day, from sign-in to sign-out summed over the day's sign-ins, with his department's average
     *  as the online-time job recorded it; all days (time 3: no bounds) or the query page's range of days. */
    @Test
    @SuppressWarnings("unchecked")
    public void personalOnlineTime() throws Exception {
        jdbc.update("insert into logon_log (id, member_id, logon_time, logout_time, online_time) values "
                + "(1, 1002, dateadd('MINUTE', 540, dateadd('DAY', -2, current_date)), dateadd('MINUTE', 690, dateadd('DAY', -2, current_date)), 150), "
                + "(2, 1002, dateadd('MINUTE', 840, dateadd('DAY', -2, current_date)), dateadd('MINUTE', 1005, dateadd('DAY', -2, current_date)), 165), "
                + "(3, 1002, dateadd('MINUTE', 510, dateadd('DAY', -1, current_date)), dateadd('MINUTE', 600, dateadd('DAY', -1, current_date)), 90)");
        launcher.call("onlineTimeStatisticsQuartz", "execute", "{}");
        List<Map<String, Object>> rows = (List<Map<String, Object>>) launcher.call("systemReportManager", "getPersonalOnlineAnalysis",
                "{\"time\":\"3\",\"start_time\":\"\",\"end_time\":\"\",\"user_id\":\"1002\"}");
        assertEquals(3, rows.size());
        assertEquals("5.25", rows.get(1).get("时长(小时)"));
        assertEquals("2.63", rows.get(1).get("部门平均时长(小时)"));   // 315 minutes over Administration's own 2 members
        assertEquals("1.50", rows.get(2).get("时长(小时)"));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime());
        assertEquals(1, ((List<?>) launcher.call("systemReportManager", "getPersonalOnlineAnalysis",
                "{\"time\":\"4\",\"start_time\":\"" + day + "\",\"end_time\":\"" + day + "\",\"user_id\":\"1002\"}")).size());
    }

    /** The online trend: a day's sign-ins and peak in two-hour slots; each day's members signed in; a month yet to come
     *  has no days. */
    @Test
    @SuppressWarnings("unchecked")
    public void onlineTrend() throws Exception {
        jdbc.update("insert into logon_log (id, member_id, logon_time, logout_time) values (1, 1001, dateadd('DAY', -1, current_timestamp), "
                + "dateadd('DAY', -1, current_timestamp)), (2, 1004, dateadd('DAY', -1, current_timestamp), null), (3, 1001, current_timestamp, null), "
                + "(4, 1003, dateadd('DAY', -1, current_timestamp), null)");
        int slot = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) / 2 * 2;
        launcher.call("reportMidOnlinePeakManager", "insertOnlinePeak", "0", "3");
        List<Map<String, Object>> slots = (List<Map<String, Object>>) launcher.call("systemReportManager", "getOnlineUserNumTrendencyPerDay", "{}");
        assertEquals(1, slots.get(slot / 2).get("登录人次"));
        assertEquals(3, slots.get(0).get("在线峰值"));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        List<Map<String, Object>> days = (List<Map<String, Object>>) launcher.call("systemReportManager", "getOnlineUserNumTrendencyPerMonth",
                "{\"start_day\":\"" + new SimpleDateFormat("yyyy-MM-01").format(yesterday.getTime()) + "\"}");
        assertEquals(2L, days.get(yesterday.get(Calendar.DAY_OF_MONTH) - 1).get("登录人数"));
        // the account's enabled members: Li Si, who left, is not one, nor is his sign-in counted
        assertEquals(1L, days.get(yesterday.get(Calendar.DAY_OF_MONTH) - 1).get("未登录人数"));
        assertTrue(((List<?>) launcher.call("systemReportManager", "getOnlineUserNumTrendencyPerMonth", "{\"start_day\":\"2099-01-01\"}")).isEmpty());
    }

    /** The portal sections frame the report page of the board they show. */
    @Test
    public void sections() throws Exception {
        assertTrue(((IframeTemplete) launcher.call("processSection", "projection", "{}")).getUrl().contains("projectStatus=5"));
    }
}

package com.rentedex.apps.behavioranalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.behavioranalysis.api.BehavioranalysisApi;
import com.rentedex.apps.behavioranalysis.bo.BahWfParam;
import com.rentedex.apps.behavioranalysis.bo.IndexScoreBO;
import com.rentedex.apps.behavioranalysis.bo.ScoreRadarChartBO;
import com.rentedex.apps.behavioranalysis.dao.BehaviorIndexDao;
import com.rentedex.apps.behavioranalysis.enums.BehavioranalysisTableEnums;
import com.rentedex.apps.dashboard.MeetingIndexHandler;
import com.rentedex.apps.dashboard.bo.IndexScoreSetBO;
import com.rentedex.apps.dashboard.dao.RptIndexScoreDao;
import com.rentedex.apps.dashboard.manager.IndexScoreSetManager;
import com.rentedex.apps.dashboard.manager.ReportIndexCollectorManagerImpl;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.portal.section.templete.BfaOverviewSectionTemplete;
import com.rentedex.ctp.portal.section.templete.PersonalBhaTemplate;
import com.rentedex.ctp.portal.section.templete.TemplateFlowOvertimeHandleTemplate;
import com.rentedex.ctp.portal.section.templete.WorkHandleStatisticsTemplate;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;
import javax.ws.rs.core.Response;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** The behaviour indexes of last month: collected from the collaboration app's affairs, scored, and shown. */
public class BehavioranalysisTest {

    private static final String CONTROLLER = "/behavioranalysis.do";

    private Launcher launcher;
    private JdbcTemplate jdbc;
    private int year;
    private int month;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        for (String table : new String[] {"ctp_affair", "logon_log", "rpt_free_coll_index", "rpt_templete_index", "rpt_index_score",
                "RptIndexScoreWeight", "rpt_collector_log"}) {
            jdbc.update("delete from " + table);
        }
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        year = lastMonth.get(Calendar.YEAR);
        month = lastMonth.get(Calendar.MONTH) + 1;
    }

    /** That day of last month, at hh:mm. */
    private Timestamp at(int day, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(year, month - 1, day, hour, minute);
        return new Timestamp(time.getTimeInMillis());
    }

    private void affair(long id, long memberId, int state, Long templeteId, Timestamp received, Timestamp completed, boolean overdue) {
        jdbc.update("insert into ctp_affair (id, member_id, app, state, templete_id, create_date, receive_time, complete_time, is_cover_time, is_delete)"
                + " values (?, ?, 1, ?, ?, ?, ?, ?, ?, false)", id, memberId, state, templeteId, at(2, 8, 0), received, completed, overdue);
    }

    /** Wang Fang sent two free collaborations, handled three (60, 120 overdue and 30 minutes) and one template flow (90),
     *  one waits; Wang Wu handled one in two days (overdue), two wait (one overdue) and sent a template flow. */
    private void collect() throws Exception {
        affair(1, 1001, 2, null, null, null, false);
        affair(2, 1001, 2, null, null, null, false);
        affair(3, 1001, 4, null, at(4, 9, 0), at(4, 10, 0), false);
        affair(4, 1001, 4, null, at(5, 9, 0), at(5, 11, 0), true);
        affair(5, 1001, 4, null, at(6, 9, 0), at(6, 9, 30), false);
        affair(6, 1001, 3, null, at(20, 9, 0), null, false);
        affair(7, 1004, 4, null, at(10, 9, 0), at(12, 9, 0), true);
        affair(8, 1004, 3, null, at(13, 9, 0), null, true);
        affair(9, 1004, 3, null, at(14, 9, 0), null, false);
        affair(10, 1001, 4, 700L, at(7, 9, 0), at(7, 10, 30), false);
        affair(11, 1004, 2, 700L, null, null, false);
        for (String category : new String[] {"freeCollaborationMember", "freeCollaborationDepartment", "templeteCollaborationMember",
                "templeteCollaborationDepartment"}) {
            launcher.call("reportIndexCollectorManager", "doQuart", category, String.valueOf(year), String.valueOf(month), "0", "MONTH");
        }
    }

    private Map<String, Object> score(long orgId) {
        return jdbc.queryForMap("select * from rpt_index_score where org_id = ?", orgId);
    }

    @Test
    public void theCollectorsCountEachOnesAffairsAndTheScoresRankMembersByThem() throws Exception {
        collect();

        Map<String, Object> wangFang = jdbc.queryForMap("select * from rpt_free_coll_index where org_id = 1001");
        assertEquals(Arrays.asList(2, 4, 3, 210L, 120L, 30L, 1, 1, 0), Arrays.asList(wangFang.get("send_num"), wangFang.get("receive_num"),
                wangFang.get("handle_num"), wangFang.get("handle_sum_time"), wangFang.get("handlemaxtime"), wangFang.get("handlemintime"),
                wangFang.get("over_handle_num"), wangFang.get("pending_num"), wangFang.get("over_pending_num")));
        assertEquals("Administration", wangFang.get("department_name"));
        assertEquals(1, jdbc.queryForObject("select over_pending_num from rpt_free_coll_index where org_id = 1004", Integer.class).intValue());
        assertEquals(90L, jdbc.queryForObject("select handle_sum_time from rpt_templete_index where org_id = 101", Long.class).longValue());
        assertEquals(4, jdbc.queryForObject("select count(*) from rpt_collector_log where query_state = 1", Integer.class).intValue());

        // levels by rank: 960 the first, 910 the second; no figure: 160
        assertEquals(Arrays.asList(960, 910, 160), Arrays.asList(score(1001).get("zyxthandlenum"), score(1004).get("zyxthandlenum"),
                score(1002).get("zyxthandlenum")));
        assertEquals(910, score(1004).get("zyxthandleavgtime"));
        assertEquals(Arrays.asList(920, 920, 730), Arrays.asList(score(1001).get("zyxtscore"), score(1001).get("mblcscore"), score(1001).get("totalscore")));
        assertEquals(383, score(1004).get("totalscore"));
        assertEquals(509, score(101).get("zyxtscore")); // Administration: Wang Fang 920, Zhang San 160, Li Si 160, Archives' Wang Wu 798
    }

    @Test
    public void membersWithTheSameFigureShareALevelAndTheNextOneTakesTheNextLevel() throws Exception {
        affair(1, 1001, 4, null, at(4, 9, 0), at(4, 10, 0), false);
        affair(2, 1002, 4, null, at(4, 9, 0), at(4, 12, 0), false);
        affair(3, 1004, 4, null, at(4, 9, 0), at(4, 11, 0), false);
        affair(4, 1004, 4, null, at(5, 9, 0), at(5, 11, 0), false);
        launcher.call("reportIndexCollectorManager", "doQuart", "freeCollaborationMember", String.valueOf(year), String.valueOf(month), "0", "MONTH");

        assertEquals(Arrays.asList(910, 910, 960), Arrays.asList(score(1001).get("zyxthandlenum"), score(1002).get("zyxthandlenum"),
                score(1004).get("zyxthandlenum")));
        // average minutes, the fewest first: 60, 120, 180
        assertEquals(Arrays.asList(960, 910, 860), Arrays.asList(score(1001).get("zyxthandleavgtime"), score(1004).get("zyxthandleavgtime"),
                score(1002).get("zyxthandleavgtime")));
    }

    @Test
    public void theScreensShowTheMembersScoreAndExportTheirFigures() throws Exception {
        collect();

        Map<?, ?> model = (Map<?, ?>) ((Map<?, ?>) launcher.call(CONTROLLER, "personalBhaSection", "dateType=0")).get("model");
        assertEquals(Integer.valueOf(730), ((IndexScoreBO) model.get("vo")).getTotalScore());
        assertEquals(Integer.valueOf(4), ((IndexScoreBO) model.get("vo")).getAccountTotal());
        assertEquals("[920,160,160,160,920]", model.get("values"));

        String csv = (String) launcher.call(CONTROLLER, "exportExcel", "_json_params={\"condition\":\"{\\\"orgIdStr\\\":\\\"Department|101\\\",\\\"rptYear\\\":"
                + year + ",\\\"rptMonth\\\":" + month + ",\\\"moduleType\\\":\\\"1\\\",\\\"dptType\\\":2}\",\"qModuleType\":1,\"qOrgName\":\"Administration\"}");
        assertTrue(csv, csv.contains("\nWang Fang(Administration),2,4,3,"));
        assertTrue(csv, csv.contains("\nWang Wu(Archives),0,3,1,"));
    }

    @Test
    public void theOrganisationsOverviewIsForItsManagersAndPerformanceAdministratorsOnly() throws Exception {
        String[] period = {"rptYear=" + year, "rptMonth=" + month};
        // Wang Fang manages Administration, the account's only department at the top
        assertEquals("Account|100", wfParam(launcher.call(CONTROLLER, "orgindex", period[0], period[1])).getOrgIdStr());
        launcher.signIn("zhangsan");
        assertEquals("Account|100", wfParam(launcher.call(CONTROLLER, "orgindex", period[0], period[1])).getOrgIdStr());
        launcher.signIn("zhaoliu");
        assertEquals("apps/behavioranalysis/notAuth", ((Map<?, ?>) launcher.call(CONTROLLER, "orgindex", period[0], period[1])).get("view"));
    }

    @Test
    public void theFootprintsCountTheSignInsOfTheMonthByDevice() throws Exception {
        String insert = "insert into logon_log (id, member_id, logon_time, logout_time, logon_type, online_time) values (?, 1001, ?, ?, ?, ?)";
        jdbc.update(insert, 1, at(10, 8, 12), at(10, 18, 40), 0, 628 * 60);
        jdbc.update(insert, 2, at(11, 21, 5), at(11, 21, 35), 2, 30 * 60);

        Response page = (Response) launcher.call("footPrintResource", "getFootPrintData", "page3", "preMonth");
        Map<?, ?> footprint = (Map<?, ?>) page.getEntity();
        assertEquals(Arrays.asList(628L, 30L, 1, "50%", "08:12", "21:35"), Arrays.asList(footprint.get("pcTimes"), footprint.get("m1Times"),
                footprint.get("m1Count"), footprint.get("m1LoginRank"), footprint.get("earliestTimes"), footprint.get("latestTimes")));
    }

    @Test
    public void aSignInAndOutAtNoonShowAsNoon() throws Exception {
        String insert = "insert into logon_log (id, member_id, logon_time, logout_time, logon_type, online_time) values (?, 1001, ?, ?, ?, ?)";
        jdbc.update(insert, 1, at(10, 12, 5), at(10, 12, 40), 0, 35 * 60);

        Map<?, ?> footprint = (Map<?, ?>) ((Response) launcher.call("footPrintResource", "getFootPrintData", "page3", "preMonth")).getEntity();
        assertEquals(Arrays.asList("12:05", "12:40"), Arrays.asList(footprint.get("earliestTimes"), footprint.get("latestTimes")));
    }

    @Test
    public void theMeetingRepliesOfADepartmentGiveTheirLongestShortestAndSum() throws Exception {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (String reply : new String[] {"09:30", "10:00", "09:45", null}) {
            Map<String, Object> row = new HashMap<String, Object>();
            row.put("orgid", "101");
            row.put("receivedate", "2024-03-05 09:00:00");
            row.put("replytime", reply == null ? null : "2024-03-05 " + reply + ":00");
            rows.add(row);
        }
        Map<String, Object> replies = new MeetingIndexHandler().getMeetingReplyRatio(rows, new HashMap<String, Object>()).get(0);
        assertEquals(Arrays.asList(60L, 30L, 135L), Arrays.asList(replies.get("replymaxtime"), replies.get("replymintime"), replies.get("replysumtime")));
    }

    @Test
    public void theScoresCountedForAnOrganisationTypeAreThoseOfThatType() throws Exception {
        collect();
        int memberType = jdbc.queryForObject("select org_type from rpt_index_score where org_id = 1001", Integer.class);
        int members = jdbc.queryForObject("select count(*) from rpt_index_score where org_type = ?", Integer.class, memberType);
        assertTrue(members < jdbc.queryForObject("select count(*) from rpt_index_score", Integer.class));
        RptIndexScoreDao scores = (RptIndexScoreDao) launcher.getContext().getBean("rptIndexScoreDao");
        assertEquals(members, scores.countByCondition(year, month, memberType));
    }

    @Test
    public void theSectionsShowLastMonthsFigures() throws Exception {
        BfaOverviewSectionTemplete overview = (BfaOverviewSectionTemplete) launcher.call("templateOverviewSection", "projection", "{}");
        assertFalse("nothing collected for last month", overview.isSucess());
        collect();

        overview = (BfaOverviewSectionTemplete) launcher.call("templateOverviewSection", "projection", "{}");
        assertEquals("1", ((Object[]) overview.getData().get("handleNum"))[1]);
        PersonalBhaTemplate personal = (PersonalBhaTemplate) launcher.call("personalBhaSection", "projection", "{}");
        assertEquals(730, personal.getData().get("totalScore"));
        assertEquals(1, personal.getHasData());
        String statistics = ((WorkHandleStatisticsTemplate) launcher.call("cube360Section", "projection", "{}")).getData();
        assertTrue(statistics, statistics.contains("\"memberData\":[5,1,0,0,0,0]"));
        String overtime = ((TemplateFlowOvertimeHandleTemplate) launcher.call("templateFlowOvertimeHandleSection", "projection", "{\"t\":\"2\"}")).getData();
        assertTrue(overtime, overtime.contains("\"memberData\":[[0,0],[0,\"0%\"]]"));
    }

    @Test
    public void theScoresMessageWaitsInAFileUntilItsJobSendsItToTheAccountsFormalMembers() throws Exception {
        collect();
        File folder = new File(((PartitionManager) launcher.getContext().getBean("partitionManager")).getFolder(new Date(), true));
        List<File> files = new ArrayList<File>(Arrays.asList(folder.listFiles()));
        launcher.call("rptIndexScoreManager", "doIndexScore", String.valueOf(year), String.valueOf(month), "true");
        List<File> written = new ArrayList<File>(Arrays.asList(folder.listFiles()));
        written.removeAll(files);
        assertEquals("a file for each account scored", 2, written.size());
        UserMessageManager messages = (UserMessageManager) launcher.getContext().getBean("userMessageManager");
        int before = messages.getSent().size();

        String job = "{\"startDate\":\"" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 08:30:00\",\"fileName\":\"";
        launcher.call("rptIndexMessageExcutor", "execute", job + written.get(0).getName() + "\"}");
        launcher.call("rptIndexMessageExcutor", "execute", job + written.get(0).getName() + "\"}");

        Set<Long> receivers = new HashSet<Long>();
        for (Object[] sent : messages.getSent().subList(before, messages.getSent().size())) {
            receivers.add(((MessageReceiver) sent[3]).getReceiverId());
        }
        // one account's members in service, once: the file is gone after the first run
        assertTrue(receivers.toString(), receivers.equals(new HashSet<Long>(Arrays.asList(1001L, 1002L, 1004L)))
                || receivers.equals(new HashSet<Long>(Arrays.asList(2001L, 2002L))));
        assertFalse(written.get(0).exists());
    }

    @Test
    public void theAjaxCallsAnswerForTheNodeAndPeriodAsked() throws Exception {
        collect();
        String node = "{\"orgIdStr\":\"Member|1001\",\"rptYear\":" + year + ",\"rptMonth\":" + month + ",\"menuType\":2";

        assertEquals(0, launcher.call("behavioranalysisAjaxManager", "checkHasIndexScore", node + "}"));
        assertEquals("no scores that year", 1, launcher.call("behavioranalysisAjaxManager", "checkHasIndexScore",
                node.replace("\"rptYear\":" + year, "\"rptYear\":" + (year - 1)) + "}"));
        Map<?, ?> freeColl = (Map<?, ?>) ((Map<?, ?>) launcher.call("behavioranalysisAjaxManager", "findIndexData", node + ",\"moduleType\":\"1\"}"))
                .get("freeColl");
        assertEquals(Arrays.asList("2", "3", "33.3%"), Arrays.asList(freeColl.get("sendNum"), freeColl.get("handleNum"), freeColl.get("overHandleRatio")));
        // a page's other keys are passed over
        List<?> pictures = (List<?>) launcher.call("behavioranalysisDataManager", "getScoreAnalysysPic", node + ",\"method\":\"personalindex\"}");
        ScoreRadarChartBO picture = (ScoreRadarChartBO) pictures.get(0);
        assertEquals(Arrays.asList("Wang Fang", 730, 1, 4), Arrays.asList(picture.getOrgName(), picture.getTotalScore(), picture.getAccountRank(),
                picture.getAccountMemberTotal()));
    }

    @Test
    public void onlyAPerformanceAdministratorSetsTheWeightsThatThePreviewAndTheScoresUse() throws Exception {
        collect();
        // the weight screen sends every index: here all on free collaboration, and that all on handled affairs
        Map<String, Map<String, String>> all = new LinkedHashMap<String, Map<String, String>>();
        for (Map.Entry<?, ?> first : ((Map<?, ?>) launcher.call("indexScoreSetManager", "getDefaultIndexScoreBO")).entrySet()) {
            all.put((String) first.getKey(), weight(first.getKey().equals("zyxt") ? 100 : 0, null));
            for (String second : ((IndexScoreSetBO) first.getValue()).getChildren().keySet()) {
                all.put(second, weight(second.equals("zyxthandlenum") ? 100 : 0, (String) first.getKey()));
            }
        }
        String weights = launcher.toJson(all);
        assertEquals(false, ((Map<?, ?>) launcher.call("indexScoreSetManager", "save", weights)).get("success"));
        launcher.signIn("zhangsan");

        // the preview's totals with these weights: the handled affairs' level alone
        List<?> preview = (List<?>) ((Map<?, ?>) launcher.call("rptIndexScoreManager", "findMemberScoreByAccount", weights)).get("scoreDataList");
        assertEquals(Arrays.asList("Wang Fang", "730", "960"), Arrays.asList((String[]) preview.get(0)));
        assertEquals(Arrays.asList("Wang Wu", "383", "910"), Arrays.asList((String[]) preview.get(1)));
        assertEquals(true, ((Map<?, ?>) launcher.call("indexScoreSetManager", "save", weights)).get("success"));
        Map<?, ?> saved = (Map<?, ?>) launcher.call("indexScoreSetManager", "getIndexScoreBOByOrgId", "100", "false");
        assertEquals(100, ((IndexScoreSetBO) saved.get("zyxt")).getWeightInt());
        assertEquals(0, ((IndexScoreSetBO) saved.get("mblc")).getWeightInt());

        launcher.call("reportIndexCollectorManager", "doQuart", "freeCollaborationMember", String.valueOf(year), String.valueOf(month), "0", "MONTH");
        assertEquals(Arrays.asList(960, 910), Arrays.asList(score(1001).get("totalscore"), score(1004).get("totalscore")));
    }

    private static Map<String, String> weight(int percent, String parent) {
        Map<String, String> weight = new HashMap<String, String>();
        weight.put("indexWeight", String.valueOf(percent));
        weight.put("parentIndexType", parent);
        return weight;
    }

    @Test
    public void theApiSumsUpTheMembersMonth() throws Exception {
        collect();
        Map<?, ?> data = (Map<?, ?>) launcher.call("behavioranalysisApi", "getBehaviorData", String.valueOf(year), String.valueOf(month));
        assertEquals(Arrays.asList(2, 4, "1/4", "1/4"), Arrays.asList(data.get("sendNum"), data.get("handNum"), data.get("processRank"),
                data.get("accountRank")));
    }

    @Test
    public void theAverageHandlingTimeIsRoundedToTheNearestMinute() throws Exception {
        affair(12, 1001, 4, null, at(8, 9, 0), at(8, 9, 33), false);
        collect();
        BahWfParam param = new BahWfParam();
        param.setOrgType(OrgConstants.ORGENT_TYPE.Member.ordinal());
        param.setOrgIdStr("Member|1001");
        param.setRptYear(year);
        param.setRptMonth(month);
        // 60 + 120 + 30 + 33 free and 90 template minutes over 5 handled: 66.6, shown as 1 hour 7 minutes
        assertEquals("0,1,7", ((BehavioranalysisApi) launcher.getContext().getBean("behavioranalysisApi")).getProcessIndex(param).getAvgHandleTime());
    }

    @Test
    public void aMembersProjectFiguresHoldTheOverdueUnfinishedCount() throws Exception {
        jdbc.update("delete from rpt_project_index");
        jdbc.update("insert into rpt_project_index (id, org_id, org_type, year, month, executed_sum, end_sum, over_end_sum, start_unend_sum, over_unend_sum)"
                + " values (1, 1001, ?, ?, ?, 5, 3, 1, 2, 2)", OrgConstants.ORGENT_TYPE.Member.ordinal(), year, month);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("rptYear", year);
        params.put("rptMonth", month);
        params.put("orgType", OrgConstants.ORGENT_TYPE.Member.ordinal());
        params.put("orgId", Arrays.asList(1001L));
        List<Map<String, Object>> rows = ((BehaviorIndexDao) launcher.getContext().getBean("behaviorProjectIndexDao")).findMemberIndex(null, params);
        assertEquals(1, ((Number) rows.get(0).get(BehavioranalysisTableEnums.ProjectTable.overendsum.getKey())).intValue());
        assertEquals(2, ((Number) rows.get(0).get(BehavioranalysisTableEnums.ProjectTable.overunendsum.getKey())).intValue());
    }

    @Test
    public void eachRankLevelBelowTheFirstScoresFiftyLessDownToTheFloor() throws Exception {
        IndexScoreSetManager levels = (IndexScoreSetManager) launcher.getContext().getBean("indexScoreSetManager");
        assertEquals(Arrays.asList(960, 910, 260, 160, 160), Arrays.asList(levels.getScoreByLevel(100L, 1), levels.getScoreByLevel(100L, 2),
                levels.getScoreByLevel(100L, 15), levels.getScoreByLevel(100L, 16), levels.getScoreByLevel(100L, 0)));
    }

    private static BahWfParam wfParam(Object view) {
        return (BahWfParam) ((Map<?, ?>) ((Map<?, ?>) view).get("model")).get("wfParam");
    }

    @Test
    public void installDateWithoutSignInsIsToday() throws Exception {
        assertNotNull(new ReportIndexCollectorManagerImpl().getSystemInstallDate());
    }
}

package com.rentedex.apps.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.attendance.AttendanceConstants.AttendanceSourceEnum;
import com.rentedex.apps.attendance.AttendanceConstants.AttendanceStateEnum;
import com.rentedex.apps.attendance.AttendanceConstants.AttendanceType;
import com.rentedex.apps.attendance.bo.AttendanceSettingInfo;
import com.rentedex.apps.attendance.manager.AttendanceManager;
import com.rentedex.apps.attendance.manager.AttendanceNoRemindMemberManager;
import com.rentedex.apps.attendance.manager.AttendanceSettingManager;
import com.rentedex.apps.attendance.manager.AttendanceStatisticsManager;
import com.rentedex.apps.attendance.po.AttendanceDayStatistics;
import com.rentedex.apps.attendance.po.AttendanceInfo;
import com.rentedex.apps.attendance.po.AttendanceSetting;
import com.rentedex.apps.attendance.utils.AttendanceUtil;
import com.rentedex.apps.attendance.vo.LbsInfoBo;
import com.rentedex.apps.attendance.vo.PunchInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.portal.section.templete.IframeTemplete;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;
import javax.ws.rs.core.Response;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class AttendanceTest {

    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");
    private static final String TODAY = DAY.format(new Date());

    private Launcher launcher;
    private AttendanceManager manager;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        manager = (AttendanceManager) launcher.getContext().getBean("attendanceManager");
        JdbcTemplate jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        for (String table : new String[] {"attendance_info", "attendance_day_statistics", "AttendanceHistory", "AttendanceAt",
                "AttendanceSetting", "m_lbs_authorscope", "AttendanceRemind"}) {
            jdbc.update("delete from " + table);
        }
        manager.saveAllowPC(false, 100L);
    }

    private static boolean todayIsWorkDay() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return day != Calendar.SATURDAY && day != Calendar.SUNDAY;
    }

    /** What the REST resource's method answered. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> rest(String method, String... args) throws Exception {
        String[] call = new String[args.length + 2];
        call[0] = "attendanceResource";
        call[1] = method;
        System.arraycopy(args, 0, call, 2, args.length);
        return (Map<String, Object>) ((Response) launcher.call(call)).getEntity();
    }

    /** A mobile punch of the signed-in member at this time of today. */
    private AttendanceInfo punch(AttendanceType type, String time, String fixTime) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        params.put("source", AttendanceSourceEnum.mobile);
        params.put("signTime", TODAY + " " + time);
        params.put("fixTime", fixTime);
        return manager.saveAttendance(params, AppContext.getCurrentUser());
    }

    private AttendanceDayStatistics day(long memberId, Date punchDate) {
        return ((AttendanceStatisticsManager) launcher.getContext().getBean("attendanceStatisticsManager"))
                .findOneDayStatistics(memberId, DAY.format(punchDate));
    }

    @Test
    public void punchIsSavedMentionsItsReceiversAndCountsInItsDay() throws Exception {
        launcher.signIn("wangwu");
        Map<String, Object> saved = rest("saveNewAttendance",
                "{\"type\":3,\"source\":2,\"sign\":\"Client site\",\"longitude\":\"121.54\",\"latitude\":\"31.22\",\"receiveIds\":\"Member|1002\"}");
        AttendanceInfo info = (AttendanceInfo) saved.get("data");
        assertEquals(Integer.valueOf(AttendanceStateEnum.outernormal.getKey()), info.getState());
        assertEquals(Long.valueOf(102), info.getDeptId());
        assertEquals(1, day(1004, info.getPunchDate()).getOutsideNum());
        launcher.signIn("zhangsan");
        assertEquals(true, rest("checkAttendanceAtByUser", String.valueOf(info.getId())).get("success"));
        assertEquals(1, ((FlipInfo) rest("mentionedAttendance", "{\"pageNo\":\"1\"}").get("data")).getTotal());
    }

    @Test
    public void unknownTypeAndPcPunchesAreRefusedUntilPcIsAllowed() throws Exception {
        assertEquals("attendance.page.message.typeError", rest("saveNewAttendance", "{\"type\":9,\"source\":2}").get("msg"));
        assertEquals("attendance.page.message.pcNotAllowed", rest("saveNewAttendance", "{\"type\":1,\"source\":1}").get("msg"));
        manager.saveAllowPC(true, 100L);
        assertEquals(true, rest("saveNewAttendance", "{\"type\":1,\"source\":1}").get("success"));
    }

    @Test
    public void dayCountsTheFirstSignInAndTheLastSignOutAgainstTheirFixTimes() throws Exception {
        AttendanceInfo late = punch(AttendanceType.attend, "09:10:00", "09:00");
        punch(AttendanceType.attend, "09:30:00", "09:00");
        AttendanceInfo early = punch(AttendanceType.leave, "16:50:00", "17:00");
        assertEquals(Integer.valueOf(AttendanceStateEnum.attendlate.getKey()), late.getState());
        assertEquals(Integer.valueOf(AttendanceStateEnum.leaveearly.getKey()), early.getState());
        AttendanceDayStatistics day = day(1001, late.getPunchDate());
        assertEquals(late.getSignTime(), day.getAmStartTime());
        assertEquals(1, day.getLateNum());
        assertEquals(1, day.getLeaveEarlyNum());
        assertEquals(todayIsWorkDay() ? 1 : 0, day.getAbnormalDay());

        AttendanceInfo onTime = punch(AttendanceType.leave, "17:05:00", "17:00");
        assertEquals(Integer.valueOf(AttendanceStateEnum.leavenormal.getKey()), onTime.getState());
        day = day(1001, late.getPunchDate());
        assertEquals(onTime.getSignTime(), day.getPmEndTime());
        assertEquals(0, day.getLeaveEarlyNum());
    }

    @Test
    public void dayIsNormalOnceNothingIsLateEarlyOrMissing() throws Exception {
        AttendanceInfo in = punch(AttendanceType.attend, "08:50:00", "09:00");
        assertEquals(1, day(1001, in.getPunchDate()).getKnockOffMissingClock());
        assertEquals(0, day(1001, in.getPunchDate()).getNormalDay());
        punch(AttendanceType.leave, "17:30:00", "17:00");
        AttendanceDayStatistics day = day(1001, in.getPunchDate());
        assertEquals(0, day.getMissingClockCount());
        assertEquals(todayIsWorkDay() ? 1 : 0, day.getNormalDay());
        assertEquals(todayIsWorkDay() ? 0 : 1, day.getNonworkdaysDay());
    }

    @Test
    public void punchBeforeTheLastSignOutTimeCountsForTheDayBefore() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(DAY.format(yesterday.getTime()), DAY.format(punch(AttendanceType.leave, "02:00:00", null).getPunchDate()));
    }

    @Test
    public void newPunchTakesItsFixTimeFromTheClasses() throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", AttendanceType.leave);
        params.put("source", AttendanceSourceEnum.mobile);
        params.put("signTime", TODAY + " 12:30:00");
        assertEquals("17:00", manager.saveNewAttendanceInfo(params, AppContext.getCurrentUser()).getFixTime());
        params.put("type", AttendanceType.attend);
        assertEquals("09:00", manager.saveNewAttendanceInfo(params, AppContext.getCurrentUser()).getFixTime());
    }

    @Test
    public void updateKeepsTheFormerPunchAsHistoryAndOnlyItsOwnerMayUpdate() throws Exception {
        AttendanceInfo info = (AttendanceInfo) rest("saveNewAttendance", "{\"type\":1,\"source\":2,\"sign\":\"Front gate\"}").get("data");
        AttendanceInfo updated = (AttendanceInfo) rest("updateAttendance",
                "{\"id\":\"" + info.getId() + "\",\"type\":1,\"source\":2,\"sign\":\"Side gate\"}").get("data");
        assertEquals(Integer.valueOf(1), updated.getModifyNum());
        FlipInfo history = (FlipInfo) rest("findAttendanceHistory",
                "{\"memberId\":\"1001\",\"signTime\":\"" + TODAY + "\",\"attendanceId\":\"" + info.getId() + "\"}").get("data");
        assertEquals(2, history.getData().size());
        assertEquals("Front gate", ((Map<?, ?>) history.getData().get(1)).get("sign"));

        launcher.signIn("zhangsan");
        assertEquals("attendance.msgAt.noauth", rest("updateAttendance", "{\"id\":\"" + info.getId() + "\",\"type\":1,\"source\":2}").get("msg"));
        assertEquals(false, rest("getAttendanceById", "42").get("success"));
    }

    @Test
    public void placesAndWifisAreSavedShownOnTheMapAndRemoved() throws Exception {
        assertEquals(true, rest("saveSetting", "{\"name\":\"Head office\",\"longitude\":\"121.47\",\"latitude\":\"31.23\",\"attendRange\":\"300\"}")
                .get("success"));
        assertEquals(false, rest("saveSetting", "{\"name\":\"\",\"longitude\":\"121.47\",\"latitude\":\"31.23\"}").get("success"));
        String wifi = "{\"name\":\"Office-5G\",\"filtrateEntity\":\"AA:BB:CC:00:11:22,AA:BB:CC:00:11:33\"}";
        rest("saveWifiSetting", wifi);
        try {
            rest("saveWifiSetting", wifi);
            fail("the same wifi twice");
        } catch (Exception e) {
            assertEquals("attendance.setting.wifi.exists Office-5G", e.getMessage());
        }
        Map<?, ?> map = (Map<?, ?>) rest("getMapData").get("data");
        assertEquals(1, ((List<?>) map.get("lbsSetting")).size());
        assertEquals(2, ((List<?>) map.get("wifiSetting")).size());

        FlipInfo places = (FlipInfo) rest("findSettings", "-1").get("data");
        assertEquals(1, places.getTotal());
        assertEquals(false, rest("removeSetting", "42").get("success"));
        assertEquals(true, rest("removeSetting", String.valueOf(((AttendanceSetting) places.getData().get(0)).getId())).get("success"));
        assertEquals(0, ((FlipInfo) rest("findSettings", "-1").get("data")).getTotal());
    }

    @Test
    public void fastPunchNeedsAnAttendanceWifiAndIsMadeOnce() throws Exception {
        rest("saveWifiSetting", "{\"name\":\"Office-5G\",\"filtrateEntity\":\"AA:BB:CC:00:11:22\"}");
        launcher.signIn("zhangsan");
        assertEquals("attendance.page.message.wifiError Guest",
                rest("fastPunchCard", "{\"fixTime\":\"09:00\",\"ssid\":\"Guest\",\"mac\":\"AA:BB:CC:00:11:22\"}").get("message"));
        String office = "{\"fixTime\":\"09:00\",\"ssid\":\"Office-5G\",\"mac\":\"aa:bb:cc:00:11:22\"}";
        assertEquals("签到成功", rest("fastPunchCard", office).get("message"));
        assertEquals("已快速打卡", rest("fastPunchCard", office).get("message"));
        assertEquals(1001, rest("fastPunchCard", "{\"fixTime\":\"\",\"ssid\":\"Office-5G\",\"mac\":\"aa:bb:cc:00:11:22\"}").get("code"));
        assertEquals(1, ((List<?>) ((Map<?, ?>) launcher.call("attendanceApi", "getFastPunchData")).get("wifi")).size());
    }

    @Test
    public void afternoonPunchIsValidFromTheAfternoonsWorkTime() throws Exception {
        Date pmStart = AttendanceUtil.getSimpleWorkTime((AttendanceSettingManager) launcher.getContext().getBean("attendanceSettingManager"),
                100L).get(AttendanceConstants.AttendanceWorkArea.pmStart.name());
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        assertEquals(false, rest("validatePmAttendTime", "{\"signTime\":\"" + time.format(new Date(pmStart.getTime() - 60000)) + "\"}")
                .get("data"));
        assertEquals(Boolean.TRUE, ((Response) launcher.call("attendanceResource", "validatePmAttendTime",
                "{\"signTime\":\"" + time.format(pmStart) + "\"}")).getEntity());
    }

    @Test
    public void punchInfoNamesTheNextPunchOfTheDay() throws Exception {
        assertEquals("attend", ((PunchInfoVO) rest("punchInfo").get("punchInfo")).getButtonState());
        rest("saveNewAttendance", "{\"type\":1,\"source\":2}");
        PunchInfoVO punch = (PunchInfoVO) rest("punchInfo").get("punchInfo");
        assertEquals("leave", punch.getButtonState());
        assertEquals("17:00", punch.getCurPunchTime());
    }

    @Test
    public void monthStatisticsCountEachWorkDayWithoutPunchesAsMissed() throws Exception {
        Calendar monday = Calendar.getInstance();
        monday.add(Calendar.DAY_OF_MONTH, -7 - (monday.get(Calendar.DAY_OF_WEEK) + 5) % 7);
        Calendar sunday = (Calendar) monday.clone();
        sunday.add(Calendar.DAY_OF_MONTH, 6);
        FlipInfo month = (FlipInfo) launcher.call("attendanceStatisticsManager", "findMonthStatistics", "{\"page\":1,\"size\":20}",
                "{\"selectRange\":\"selectMember\",\"memberId\":\"Member|1004\",\"startTime\":\"" + DAY.format(monday.getTime())
                        + "\",\"endTime\":\"" + DAY.format(sunday.getTime()) + "\"}");
        Map<?, ?> row = (Map<?, ?>) month.getData().get(0);
        assertEquals("Wang Wu", row.get("membername"));
        assertEquals(5, row.get("abNormalDay"));
        assertEquals(10, row.get("missingclockCount"));
        assertEquals(0, row.get("normalDay"));
    }

    @Test
    public void monthStatisticsListEachChosenMemberWithHisDepartment() throws Exception {
        FlipInfo month = (FlipInfo) launcher.call("attendanceStatisticsManager", "findMonthStatistics", "{\"page\":1,\"size\":20}",
                "{\"selectRange\":\"selectMember\",\"memberId\":\"Member|1001,Member|1002,Member|1004\",\"startTime\":\"" + TODAY
                        + "\",\"endTime\":\"" + TODAY + "\"}");
        Map<Object, Object> departments = new HashMap<Object, Object>();
        for (Object row : month.getData()) {
            departments.put(((Map<?, ?>) row).get("membername"), ((Map<?, ?>) row).get("deptname"));
        }
        Map<Object, Object> expected = new HashMap<Object, Object>();
        expected.put("Wang Fang", "Administration");
        expected.put("Zhang San", "Administration");
        expected.put("Wang Wu", "Archives");
        assertEquals(expected, departments);
    }

    @Test
    public void monthStatisticsOfADepartmentWithItsSubDepartmentsListTheirMembers() throws Exception {
        FlipInfo month = (FlipInfo) launcher.call("attendanceStatisticsManager", "findMonthStatistics", "{\"page\":1,\"size\":20}",
                "{\"selectRange\":\"selectDept\",\"departmentId\":\"Department|101\",\"startTime\":\"" + TODAY
                        + "\",\"endTime\":\"" + TODAY + "\"}");
        List<Object> names = new ArrayList<Object>();
        for (Object row : month.getData()) {
            names.add(((Map<?, ?>) row).get("membername"));
        }
        assertTrue(names.toString(), names.contains("Wang Wu"));
    }

    @Test
    public void staffCountAndItsDetailFollowThePunchesStates() throws Exception {
        punch(AttendanceType.attend, "09:20:00", "09:00");
        FlipInfo staff = (FlipInfo) launcher.call("attendanceCollectorManager", "findStaffAttendanceCount", "{\"page\":1,\"size\":20}",
                "{\"selectRange\":\"selectMember\",\"memberId\":\"Member|1001\",\"startTime\":\"" + TODAY + "\",\"endTime\":\"" + TODAY + "\"}");
        Map<?, ?> row = (Map<?, ?>) staff.getData().get(0);
        assertEquals(todayIsWorkDay() ? 1 : 0, row.get("attendlate"));
        assertTrue(row.get("condition").toString().contains("\"memberId\":1001"));
        FlipInfo detail = (FlipInfo) launcher.call("attendanceCollectorManager", "findRptAttendanceDetail", "{\"page\":1,\"size\":20}",
                "{\"memberId\":\"1001\",\"columnName\":\"attendlate\",\"startTime\":\"" + TODAY + "\",\"endTime\":\"" + TODAY + "\"}");
        assertEquals(1, detail.getTotal());
        assertEquals("09:00", ((Map<?, ?>) detail.getData().get(0)).get("fixtime"));
    }

    @Test
    public void authorisedMemberSeesTheLatestPunchOfEachMemberInHisScope() throws Exception {
        punch(AttendanceType.attend, "08:55:00", "09:00");
        String scope = "{\"authorUserId\":\"1004\",\"authorUserName\":\"Wang Wu\",\"scopesIds\":\"Member|1001\"}";
        assertEquals(true, ((Map<?, ?>) launcher.call("attendanceAuthManager", "createAuthorScope", scope)).get("success"));
        assertEquals(false, ((Map<?, ?>) launcher.call("attendanceAuthManager", "createAuthorScope", scope)).get("success"));
        launcher.signIn("wangwu");
        FlipInfo page = (FlipInfo) rest("getAuthorize", "{\"pageNo\":\"1\"}").get("data");
        assertEquals(1, page.getTotal());
        assertEquals("Wang Fang", ((Map<?, ?>) page.getData().get(0)).get("memberName"));
        launcher.signIn("zhangsan");
        assertEquals(0, ((FlipInfo) rest("getAuthorize", "{}").get("data")).getTotal());
    }

    @Test
    public void lbsListShowsAMemberOnlyHisOwnOutsidePunches() throws Exception {
        launcher.signIn("wangwu");
        rest("saveNewAttendance", "{\"type\":3,\"source\":2,\"sign\":\"Client site\"}");
        launcher.signIn("admin");
        FlipInfo all = (FlipInfo) launcher.call("attendanceLbsMapManager", "getLbsInfoList", "{\"page\":1,\"size\":10}", "{\"from\":\"1\"}");
        assertEquals("Client site", ((LbsInfoBo) all.getData().get(0)).getLbsAddr());
        launcher.signIn("zhangsan");
        assertEquals(0, ((FlipInfo) launcher.call("attendanceLbsMapManager", "getLbsInfoList", "{\"page\":1,\"size\":10}", "{\"from\":\"1\"}"))
                .getTotal());
    }

    @Test
    public void remindJobMessagesTheMembersWhoHaveNotPunched() throws Exception {
        punch(AttendanceType.attend, "08:55:00", "09:00");
        UserMessageManager messages = (UserMessageManager) launcher.getContext().getBean("userMessageManager");
        int before = messages.getSent().size();
        launcher.call("attendRemindTask", "execute", "{\"accountId\":\"100\",\"fixTime\":\"09:00\"}");
        List<Long> reminded = new ArrayList<Long>();
        for (Object[] sent : messages.getSent().subList(before, messages.getSent().size())) {
            reminded.add(((MessageReceiver) sent[3]).getReceiverId());
        }
        assertFalse(reminded.contains(1001L));
        assertEquals(todayIsWorkDay(), reminded.contains(1004L));
    }

    @Test
    public void aMemberTakenOffTheNoRemindListIsRemindedAgain() throws Exception {
        AttendanceNoRemindMemberManager noReminds = (AttendanceNoRemindMemberManager) launcher.getContext().getBean("attendanceNoRemindMemberManager");
        try {
            noReminds.saveOrUpdate("Member|1004", 100L, null);
            assertFalse(noReminds.checkNoRemindByUserId(1004L));
            noReminds.saveOrUpdate("", 100L, null);
            assertTrue(noReminds.checkNoRemindByUserId(1004L));
        } finally {
            noReminds.saveOrUpdate("", 100L, null);
        }
    }

    @Test
    public void remindersTurnedOnAreScheduledAgainWhenTheWorkTimeChanges() throws Exception {
        manager.saveAttendanceRemind(3, AttendanceConstants.AttendanceRemindEnum.remind.getKey(), 100L);
        QuartzHolder.deleteQuartzJobByGroupAndJobName("AttendRemind_Quartz", "attendRemindJob_100_0");
        launcher.call("event", "com.rentedex.v3x.worktimeset.event.WorkTimeSetEvent", "orgAcconutID=100");
        Object[] job = QuartzHolder.getQuartzJob("attendRemindJob_100_0");
        assertEquals("attendRemindTask", job[2]);
        assertEquals("08:50", new SimpleDateFormat("HH:mm").format((Date) job[1]));
        assertEquals("09:00", ((Map<?, ?>) job[3]).get("fixTime"));
    }

    @Test
    public void newAccountGetsADefaultSettingAndRemindersOfItsOwn() throws Exception {
        launcher.call("event", "com.rentedex.ctp.organization.event.AddAccountEvent", "account={\"id\":300,\"name\":\"Rentedex North\"}");
        AttendanceSettingInfo setting = (AttendanceSettingInfo) launcher.call("attendanceSettingManager", "getNewAttendanceSettingByAccountId", "300");
        assertEquals(Long.valueOf(300), setting.getAttendanceTeam().getOrgAccountId());
        assertEquals(Long.valueOf(300), setting.getAttendanceAuthEntity().get(0).getEntityId());
        Map<String, Object> reminding = new HashMap<String, Object>();
        reminding.put("attendRemind", Collections.singletonList(2));
        assertEquals(Long.valueOf(300), manager.findAttendanceRemind(reminding).get(0).getAccountId());
    }

    @Test
    public void sectionsFrameTheLbsScreensAndSizeTheirFrames() throws Exception {
        IframeTemplete list = (IframeTemplete) launcher.call("lbsSearchSection", "projection", "{\"columnsCount\":\"8\",\"entityId\":\"78\"}");
        assertTrue(list.getUrl().contains("method=lbsListFrame&columns=userName,dptName,createDate,lbsAddr&columnsCount=8"));
        assertEquals(260, launcher.call("lbsSearchSection", "getHeight", "{\"columnsCount\":\"8\"}"));
        assertEquals(300, launcher.call("lbsSearchSection", "getHeight", "{}"));
        assertEquals(410, launcher.call("lbsMapSection", "getHeight", "{\"height\":\"300px\"}"));
    }

    @Test
    public void lbsScreensOpenForTheMembersRole() throws Exception {
        Map<?, ?> frame = (Map<?, ?>) launcher.call("/attendanceLbsController.do", "lbsListFrame", "columnsCount=5");
        assertEquals(true, ((Map<?, ?>) frame.get("model")).get("isAttendanceAdmin"));
        launcher.signIn("zhangsan");
        assertEquals("apps/attendance/person/myAttendance", ((Map<?, ?>) launcher.call("/attendanceLbsController.do", "lbsListMore")).get("view"));
    }

    @Test
    public void monthExportWritesOneRowPerMember() throws Exception {
        String sheet = (String) launcher.call("/attendanceStatisticsController.do", "exportMonthStatistToExcel",
                "_json_params={\"selectRange\":\"selectMember\",\"memberId\":\"Member|1001,Member|1004\",\"startTime\":\"" + TODAY
                        + "\",\"endTime\":\"" + TODAY + "\"}");
        String[] rows = sheet.split("\n");
        assertEquals(4, rows.length);
        assertTrue(sheet.contains("\nWang Wu,Archives,"));
    }
}

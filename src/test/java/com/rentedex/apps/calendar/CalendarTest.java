package com.rentedex.apps.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.calendar.bo.CalEventBO;
import com.rentedex.apps.calendar.bo.CalendarPortalBO;
import com.rentedex.apps.calendar.po.CalReply;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;
import javax.ws.rs.core.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class CalendarTest {

    private static final long DAY = 86400000L;

    private Launcher launcher;
    private JdbcTemplate jdbc;
    /** Tomorrow, 00:00. */
    private long tomorrow;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        for (String table : new String[] { "cal_event", "cal_content", "cal_event_tran", "cal_event_receive", "cal_reply",
                "time_view_info", "time_view_auth" }) {
            jdbc.update("delete from " + table);
        }
        tomorrow = new SimpleDateFormat("yyyy-MM-dd").parse(day(1)).getTime();
    }

    @After
    public void signBackIn() throws Exception {
        launcher.signIn("admin");
        System.clearProperty("resourceCodes.admin");
    }

    private static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * DAY));
    }

    /** Saves an event of tomorrow through the REST resource, from hour to hour + 1; its id. */
    private Long save(String subject, int hour, String shareTo) throws Exception {
        long begin = tomorrow + hour * 3600000L;
        launcher.call("caleventResource", "newCalevent", "{\"subject\":\"" + subject + "\",\"beginDate\":" + begin + ",\"endDate\":"
                + (begin + 3600000L) + ",\"content\":\"about " + subject + "\""
                + (shareTo == null ? "" : ",\"shareType\":4,\"tranMemberIdsOther\":\"" + shareTo + "\"") + "}");
        return jdbc.queryForObject("select id from cal_event where subject = ?", Long.class, subject);
    }

    private Object entity(String bean, String method, String... values) throws Exception {
        String[] args = new String[values.length + 2];
        args[0] = bean;
        args[1] = method;
        System.arraycopy(values, 0, args, 2, values.length);
        return ((Response) launcher.call(args)).getEntity();
    }

    private void refused(String... call) throws Exception {
        try {
            launcher.call(call);
            fail();
        } catch (BusinessException e) {
            // expected
        }
    }

    @Test
    public void savedEventIsReadBackAndJoinsTheTimeView() throws Exception {
        Long id = save("Budget review", 9, null);
        assertEquals("about Budget review", jdbc.queryForObject("select content from cal_content where event_id = ?", String.class, id));
        CalEventBO bo = (CalEventBO) entity("caleventResource", "getCaleventById", String.valueOf(id));
        assertEquals("Budget review", bo.getSubject());
        // the time view's listener put the event on the creator's time line
        assertEquals(Long.valueOf(1001), jdbc.queryForObject("select a.orgent_id from time_view_info i, time_view_auth a"
                + " where a.time_view_id = i.id and i.app_id = ?", Long.class, id));
        FlipInfo page = (FlipInfo) entity("caleventsResource", "getScheduleByUserId", "1001", day(1), "1", "10");
        assertEquals(1, page.getTotal());
        assertEquals("Budget review", ((CalEventBO) launcher.call("calendarApi", "getCalEvent", String.valueOf(id))).getSubject());
    }

    @Test
    public void blankSubjectUnknownStateAndOtherMembersAreRefused() throws Exception {
        refused("caleventResource", "newCalevent", "{\"subject\":\" \",\"beginDate\":" + tomorrow + ",\"endDate\":" + tomorrow + "}");
        Long id = save("Budget review", 9, null);
        refused("calEventManager", "findCalEventState", "9", String.valueOf(id));
        launcher.call("calEventManager", "findCalEventState", "4", String.valueOf(id));
        assertEquals(100f, jdbc.queryForObject("select complete_rate from cal_event where id = ?", Float.class, id), 0f);
        assertEquals(Integer.valueOf(4), jdbc.queryForObject("select app_status from time_view_info where app_id = ?", Integer.class, id));
        launcher.signIn("zhangsan");
        refused("caleventResource", "getCaleventById", String.valueOf(id));
        refused("caleventResource", "delCalEventById", String.valueOf(id), "null");
    }

    @Test
    public void sharedEventReachesItsMemberAndFollowsUpdateAndDelete() throws Exception {
        Long id = save("Team lunch", 12, "Member|1002");
        assertEquals(Long.valueOf(1002), jdbc.queryForObject("select entity_id from cal_event_tran where event_id = ?", Long.class, id));
        launcher.call("caleventResource", "updateCalEvent", "{\"calEventID\":" + id + ",\"subject\":\"Team lunch moved\",\"beginDate\":"
                + (tomorrow + 13 * 3600000L) + ",\"endDate\":" + (tomorrow + 14 * 3600000L)
                + ",\"states\":2,\"shareType\":4,\"tranMemberIdsOther\":\"Member|1002,Member|1004\"}");
        assertEquals("Zhang San,Wang Wu", jdbc.queryForObject("select share_target from cal_event where id = ?", String.class, id));
        assertEquals("Team lunch moved", jdbc.queryForObject("select app_title from time_view_info where app_id = ?", String.class, id));
        launcher.signIn("zhangsan");
        List<?> shared = (List<?>) entity("caleventsResource", "getShareCaleventById");
        assertEquals(id, ((CalEventBO) shared.get(0)).getId());
        MultiRowVariableColumnTemplete other = (MultiRowVariableColumnTemplete) launcher.call("otherSection", "projection", "{}");
        assertEquals("Team lunch moved", other.getRows().get(0).getCells().get(0).getCellContent());
        launcher.signIn("admin");
        entity("caleventResource", "delCalEventById", String.valueOf(id), "null");
        for (String table : new String[] { "cal_event where id", "cal_content where event_id", "cal_event_tran where event_id",
                "time_view_info where app_id" }) {
            assertEquals(Integer.valueOf(0), jdbc.queryForObject("select count(*) from " + table + " = ?", Integer.class, id));
        }
    }

    @Test
    public void aNewEventKeepsTheWorkTypeItWasSentWith() throws Exception {
        launcher.call("caleventResource", "newCalevent", "{\"subject\":\"Call supplier\",\"beginDate\":" + tomorrow + ",\"endDate\":"
                + (tomorrow + 3600000L) + ",\"workType\":2}");
        assertEquals(Integer.valueOf(2), jdbc.queryForObject("select work_type from cal_event where subject = 'Call supplier'", Integer.class));
    }

    @Test
    public void aMemberOpensAnEventSharedWithThem() throws Exception {
        Long id = save("Team lunch", 12, "Member|1002");
        launcher.signIn("zhangsan");
        assertEquals("Team lunch", ((CalEventBO) entity("caleventResource", "getCaleventById", String.valueOf(id))).getSubject());
    }

    @Test
    public void updatingAnEventThatIsGoneIsRefused() throws Exception {
        refused("caleventResource", "updateCalEvent", "{\"calEventID\":42,\"subject\":\"Moved\"}");
    }

    @Test
    public void anotherMembersScheduleIsNotShown() throws Exception {
        save("Budget review", 9, null);
        launcher.signIn("zhangsan");
        assertEquals(403, ((Response) launcher.call("caleventsResource", "getScheduleByUserId", "1001", day(1), "1", "10")).getStatus());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void replyScreenSavesAndListsReplies() throws Exception {
        Long id = save("Budget review", 9, null);
        launcher.call("/calendar/calReply.do", "saveCalReply", "_json_params={\"eventId\":\"" + id + "\",\"replyInfo\":\"I will bring the sheet\"}");
        Map<String, Object> shown = (Map<String, Object>) launcher.call("/calendar/calReply.do", "showAllReply", "id=" + id);
        CalReply reply = ((List<CalReply>) ((Map<String, Object>) shown.get("request")).get("replyList")).get(0);
        assertEquals("I will bring the sheet", reply.getReplyInfo());
        assertEquals("Wang Fang", reply.getReplyUserName());
        refused("/calendar/calReply.do", "saveCalReply", "_json_params={\"eventId\":\"42\",\"replyInfo\":\"late\"}");
    }

    @Test
    public void projectRenameReachesTheProjectEvents() throws Exception {
        launcher.call("calEventManager", "saveCalEventForM1", "{\"calEventID\":\"-1\",\"subject\":\"Site walk\",\"beginDate\":\"" + day(1)
                + " 16:00\",\"endDate\":\"" + day(1) + " 17:00\",\"shareType\":3,\"tranMemberIds\":\"77\",\"shareTarget\":\"Quay\"}");
        launcher.call("event", "com.rentedex.apps.project.event.ProjectUpdateEvent", "oldProjectBO={\"id\":77,\"projectName\":\"Quay\"}",
                "projectBO={\"id\":77,\"projectName\":\"Quay East\"}");
        assertEquals("Quay East", jdbc.queryForObject("select share_target from cal_event where subject = 'Site walk'", String.class));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void portalShowsTheEventsOfTheMembersMenus() throws Exception {
        save("Budget review", 9, null);
        String[] ofDepartment = { "calendarApi", "getCalendarByPortal", day(1), "1", "0|1", "departmentPeople", "Department", "5" };
        // without the calendar menu the portal shows no events
        List<?> none = (List<?>) launcher.call(ofDepartment);
        assertTrue(none == null || none.isEmpty());
        System.setProperty("resourceCodes.admin", "F02_eventlist");
        assertEquals("Budget review", ((List<CalendarPortalBO>) launcher.call(ofDepartment)).get(0).getTitle());
        Object data = launcher.call("calendarPortalManager", "getCalendarByPortal",
                "{\"sectionId\":\"eventCalViewSetion\",\"time\":\"" + day(1) + "\",\"orgId\":\"my\"}");
        assertEquals("Budget review", ((com.rentedex.ctp.portal.bo.CalendarPortalData) data).getData().get(0).getTitle());
        Object section = launcher.call("myCalendarSection", "projection", "{}");
        assertEquals("yes", ((com.rentedex.ctp.portal.section.templete.CalendarIframeTemplate) section).getCalendarMap().get(day(1)));
    }

    @Test
    public void theArrangementTabCountsWhatTheMemberPlannedForOthers() throws Exception {
        System.setProperty("resourceCodes.admin", "F02_eventlist");
        launcher.call("calEventManager", "saveCalEventForM1", "{\"calEventID\":\"-1\",\"subject\":\"Plan for Zhang\",\"beginDate\":\"" + day(1)
                + " 10:00\",\"endDate\":\"" + day(1) + " 11:00\",\"shareType\":1,\"otherID\":\"Member|1002\"}");
        Object data = launcher.call("calendarPortalManager", "getCalendarByPortal",
                "{\"sectionId\":\"eventCalViewSetion\",\"time\":\"" + day(1) + "\",\"orgId\":\"my、myArrange\"}");
        assertEquals(1, ((com.rentedex.ctp.portal.bo.CalendarPortalData) data).getOrgPages().get(1).getCount());
    }
}

package com.rentedex.apps.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.meeting.api.MeetingApi;
import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.po.MeetingPeriodicity;
import com.rentedex.apps.meeting.po.MeetingSummary;
import com.rentedex.apps.meeting.po.PublicResource;
import com.rentedex.apps.meeting.util.MeetingDateUtil;
import com.rentedex.apps.meeting.vo.ConfereesConflictVO;
import com.rentedex.apps.meeting.vo.MeetingListVO;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormDataMasterBean;
import com.rentedex.cap4.form.bean.FormTriggerBean;
import com.rentedex.cap4.form.modules.engin.trigger.TriggerActionContext;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.portal.portlet.manager.MeetingProjectPortletManager;
import com.rentedex.ctp.portal.section.bo.SectionTreeNode;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;
import com.rentedex.ctp.form.modules.trigger.createmeeting.FormTriggerCreateMeeting4CAP4Action;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

public class MeetingTest {

    private static final long MEETING = 8800000301L;

    private Launcher launcher;
    private JdbcTemplate jdbc;
    private UserMessageManager messages;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        for (String table : new String[] {"meeting", "meeting_reply", "meeting_summary_scope", "time_view_info", "time_view_auth"}) {
            jdbc.update("delete from " + table);
        }
        jdbc.update("delete from ctp_affair where app = 6");
        messages = (UserMessageManager) launcher.getContext().getBean("userMessageManager");
        messages.getSent().clear();
    }

    /** Admin (1001) sends a meeting with wangwu (1004) as conferee and recorder. */
    private void send(long id, String begin, String end) throws Exception {
        assertTrue((Boolean) launcher.call("meetingNewManager", "transSend", "{\"meeting\":{\"id\":" + id + ",\"title\":\"Budget review\","
                + "\"beginDate\":\"" + begin + "\",\"endDate\":\"" + end + "\",\"conferees\":\"Member|1004\",\"emceeId\":1001,"
                + "\"recorderId\":1004,\"beforeTime\":15,\"remindFlag\":true}}"));
    }

    private MtMeeting meeting(long id) throws Exception {
        return (MtMeeting) launcher.call("meetingManager", "getMeetingById", String.valueOf(id));
    }

    private int sentTo(long memberId, String key) {
        int n = 0;
        for (Object[] m : messages.getSent()) {
            if (((MessageReceiver) m[3]).getReceiverId() == memberId && ((MessageContent) m[0]).getParts().toString().contains(key)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void sendingGivesEachConfereeAnAffairAReplyAndAMessage() throws Exception {
        send(MEETING, "2026-12-21 09:00:00", "2026-12-21 10:00:00");
        assertEquals(Integer.valueOf(10), meeting(MEETING).getState());
        assertEquals(2, jdbc.queryForObject("select count(*) from ctp_affair where app = 6 and object_id = ?", Integer.class, MEETING).intValue());
        assertEquals("the creator attends, the conferee has not replied", "1,-100", jdbc.queryForObject(
                "select group_concat(feedback_flag order by user_id) from meeting_reply where meeting_id = ?", String.class, MEETING));
        assertEquals(1, sentTo(1004, "meeting.message.send"));
        try {
            launcher.call("meetingNewManager", "transSend", "{\"meeting\":{\"title\":\"Backwards\",\"beginDate\":\"2026-12-21 10:00:00\","
                    + "\"endDate\":\"2026-12-21 09:00:00\"}}");
            throw new AssertionError("a meeting that ends before it begins is sent");
        } catch (Exception e) {
            assertTrue(String.valueOf(e), String.valueOf(e).contains("meeting.exception.wrongTime")
                    || String.valueOf(e.getCause()).contains("meeting.exception.wrongTime"));
        }
    }

    @Test
    public void timeJobStartsTheMeetingAndRemindsItsConferees() throws Exception {
        send(MEETING, "2026-12-21 09:00:00", "2026-12-21 10:00:00");
        launcher.call("meetingTimeJob", "execute", "{\"meetingId\":\"" + MEETING + "\",\"actionFlag\":\"update2Start\"}");
        assertEquals(Integer.valueOf(20), meeting(MEETING).getState());
        assertEquals(1, sentTo(1004, "meeting.message.remind"));

        launcher.call("meetingTimeJob", "execute", "{\"meetingId\":\"" + MEETING + "\",\"actionFlag\":\"clearResources\"}");
        assertEquals(Integer.valueOf(30), meeting(MEETING).getState());
        assertEquals("the affairs are done", 0, jdbc.queryForObject(
                "select count(*) from ctp_affair where app = 6 and object_id = ? and state = 3", Integer.class, MEETING).intValue());
    }

    @Test
    public void aSentMeetingShowsInTheTimeViewOfItsConfereesAndItsCreator() throws Exception {
        send(MEETING, "2026-12-21 09:00:00", "2026-12-21 10:00:00");
        assertEquals("1001,1004", jdbc.queryForObject("select group_concat(distinct a.orgent_id order by a.orgent_id) from time_view_info i,"
                + " time_view_auth a where a.time_view_id = i.id and i.app_id = ?", String.class, MEETING));
    }

    @Test
    public void whatTheListenersWriteAfterTheCommitIsKept() throws Exception {
        send(MEETING, "2026-12-21 09:00:00", "2026-12-21 10:00:00");
        launcher.call("meetingTimeJob", "execute", "{\"meetingId\":\"" + MEETING + "\",\"actionFlag\":\"update2Start\"}");
        assertEquals("the time view's listener ran after the job's commit", Integer.valueOf(20),
                jdbc.queryForObject("select app_status from time_view_info where app_id = ?", Integer.class, MEETING));
    }

    @Test
    public void repairJobFinishesMeetingsThatHaveEnded() throws Exception {
        send(MEETING, "2026-12-21 09:00:00", "2026-12-21 10:00:00");
        jdbc.update("update meeting set end_date = ?, state = 10 where id = ?", java.sql.Timestamp.valueOf("2026-01-01 10:00:00"), MEETING);
        launcher.call("meetingDataRepairTimeJob", "execute", "{}");
        assertEquals(Integer.valueOf(30), meeting(MEETING).getState());
    }

    @Test
    public void apiGivesTheMeetingAndTheProjectsMeetings() throws Exception {
        send(MEETING, "2026-12-21 09:00:00", "2026-12-21 10:00:00");
        MeetingBO bo = (MeetingBO) launcher.call("meetingApi", "getMeeting", String.valueOf(MEETING));
        assertEquals("Budget review", bo.getTitle());
        assertEquals(1001L, bo.getCreateUser());

        jdbc.update("update meeting set project_id = 7700 where id = ?", MEETING);
        List<?> mine = (List<?>) launcher.call("mtMeetingManager", "getProjectMeeting", "7700", "1", "1001", "true");
        assertEquals(1, mine.size());
        assertEquals(0, ((List<?>) launcher.call("mtMeetingManager", "getProjectMeeting", "7700", "1", "1002", "true")).size());

        jdbc.update("merge into project_member (id, project_id, memberid, member_type) key (id) values (7701, 7700, 1001, 0)");
        List<?> rows = (List<?>) launcher.call("meetingApi", "findProjectMeetingPagination", "1001", "7700", "null", "{\"page\":1,\"size\":10}");
        assertEquals(1, rows.size());
        MeetingBO row = (MeetingBO) rows.get(0);
        assertEquals("Budget review", row.getTitle());
        assertEquals(java.sql.Timestamp.valueOf("2026-12-21 09:00:00").getTime(), row.getBeginDate().getTime());
        assertEquals(1001L, row.getCreateUser());
        assertEquals(0, ((List<?>) launcher.call("meetingApi", "findProjectMeetingPagination", "1002", "7700", "null", "{\"page\":1,\"size\":10}")).size());
    }

    @Test
    public void confereesHeldByAnOverlappingMeetingAreConflicts() throws Exception {
        send(MEETING, "2026-12-21 09:00:00", "2026-12-21 10:00:00");
        List<?> conflicts = (List<?>) launcher.call("confereesConflictManager", "findConflictVOListForShow",
                "{\"id\":8800000302,\"beginDate\":\"2026-12-21 09:30:00\",\"endDate\":\"2026-12-21 11:00:00\",\"conferees\":\"Member|1004\","
                        + "\"emceeId\":1002}");
        assertEquals(1, conflicts.size());
        assertEquals(Long.valueOf(1004), ((ConfereesConflictVO) conflicts.get(0)).getId());
        assertFalse((Boolean) launcher.call("confereesConflictManager", "checkConfereesConflict",
                "{\"id\":8800000302,\"beginDate\":\"2026-12-21 10:00:00\",\"endDate\":\"2026-12-21 11:00:00\",\"conferees\":\"Member|1004\"}"));
    }

    @Test
    public void aMemberOutsideTheMeetingCannotReplyToIt() throws Exception {
        send(MEETING, "2026-12-21 09:00:00", "2026-12-21 10:00:00");
        launcher.call("mtMeetingManager", "savemeetingReply", "{\"meetingId\":" + MEETING + ",\"userId\":1002,\"feedbackFlag\":\"1\",\"feedback\":\"ok\"}");
        assertEquals(0, jdbc.queryForObject("select count(*) from meeting_reply where meeting_id = ? and user_id = 1002", Integer.class, MEETING).intValue());
    }

    @Test
    public void aReplyMovesTheConfereesAffair() throws Exception {
        send(MEETING, "2026-12-21 09:00:00", "2026-12-21 10:00:00");
        Long replyId = jdbc.queryForObject("select id from meeting_reply where meeting_id = ? and user_id = 1004", Long.class, MEETING);
        jdbc.update("update meeting_reply set feedback_flag = 0 where id = ?", replyId);
        launcher.call("replyManager", "updateAffair4Reply", "{\"id\":" + replyId + ",\"meetingId\":" + MEETING + ",\"userId\":1004,\"feedbackFlag\":0}");
        assertEquals("not attending", Integer.valueOf(6), jdbc.queryForObject(
                "select sub_state from ctp_affair where app = 6 and object_id = ? and member_id = 1004", Integer.class, MEETING));
    }

    @Test
    public void theRepliesMoveTheMeetingsCounts() throws Exception {
        assertTrue((Boolean) launcher.call("meetingNewManager", "transSend", "{\"meeting\":{\"id\":" + MEETING + ",\"title\":\"Stock count\","
                + "\"beginDate\":\"2027-01-12 14:00:00\",\"endDate\":\"2027-01-12 15:00:00\",\"conferees\":\"Member|1002,Member|1004\",\"emceeId\":1001}}"));
        String affair = "select id from ctp_affair where app = 6 and object_id = ? and member_id = ?";
        String zhangsan = String.valueOf(jdbc.queryForObject(affair, Long.class, MEETING, 1002));
        String quick = "{\"affairId\":\"" + zhangsan + "\",\"app\":\"6\",\"comment\":\"-\",\"attitude\":\"";
        launcher.signIn("zhangsan");
        try {
            launcher.call("deskMeetingProcessManager", "finishWorkitemQuick", quick + "0\"}");
            launcher.signIn("wangwu");
            launcher.call("meetingApi", "replayMeeting", "1004", String.valueOf(jdbc.queryForObject(affair, Long.class, MEETING, 1004)), "Away",
                    "FEEDBACK_FLAG_NOT_ATTEND", "[]");
            MtMeeting m = meeting(MEETING);
            assertEquals("all, attending (with the creator's), absent, undecided", "3 2 1 0",
                    m.getAllCount() + " " + m.getJoinCount() + " " + m.getUnjoinCount() + " " + m.getPendingCount());
            launcher.signIn("zhangsan");
            launcher.call("deskMeetingProcessManager", "finishWorkitemQuick", quick + "1\"}");
        } finally {
            launcher.signIn("admin");
        }
        MtMeeting m = meeting(MEETING);
        assertEquals("3 1 2 0", m.getAllCount() + " " + m.getJoinCount() + " " + m.getUnjoinCount() + " " + m.getPendingCount());
        assertEquals("1,0,0", jdbc.queryForObject("select group_concat(feedback_flag order by user_id) from meeting_reply where meeting_id = ?",
                String.class, MEETING));
        launcher.call("meetingNewManager", "transSend", "{\"meeting\":{\"id\":" + MEETING + ",\"title\":\"Stock count\",\"beginDate\":\"2027-01-12 14:00:00\","
                + "\"endDate\":\"2027-01-12 15:00:00\",\"conferees\":\"Member|1002,Member|1003,Member|1004\",\"emceeId\":1001}}");
        m = meeting(MEETING);
        assertEquals("sent again, lisi added", "4 1 2 0", m.getAllCount() + " " + m.getJoinCount() + " " + m.getUnjoinCount() + " " + m.getPendingCount());
    }

    @Test
    public void aQuickHandleWithoutAnAttitudeLeavesTheConfereeUndecided() throws Exception {
        send(MEETING, "2026-12-21 09:00:00", "2026-12-21 10:00:00");
        Long affairId = jdbc.queryForObject("select id from ctp_affair where app = 6 and object_id = ? and member_id = 1004", Long.class, MEETING);
        launcher.signIn("wangwu");
        try {
            launcher.call("deskMeetingProcessManager", "finishWorkitemQuick", "{\"affairId\":\"" + affairId + "\",\"app\":\"6\",\"comment\":\"-\"}");
        } finally {
            launcher.signIn("admin");
        }
        assertEquals(Integer.valueOf(-1), jdbc.queryForObject("select feedback_flag from meeting_reply where meeting_id = ? and user_id = 1004",
                Integer.class, MEETING));
    }

    @Test
    public void aProjectSectionShowsTheCountItAsksForAndItsMorePageAllMeetings() throws Exception {
        send(MEETING, "2026-12-21 09:00:00", "2026-12-21 10:00:00");
        send(8800000302L, "2026-12-22 09:00:00", "2026-12-22 10:00:00");
        jdbc.update("update meeting set project_id = 7700, data_format = 'HTML' where id in (?, ?)", MEETING, 8800000302L);
        jdbc.update("merge into project_member (id, project_id, memberid, member_type) key (id) values (7701, 7700, 1001, 0)");
        MeetingProjectPortletManager manager = (MeetingProjectPortletManager) launcher.getContext().getBean("meetingProjectPortletManager");
        Map<String, Object> section = new HashMap<String, Object>();
        section.put("projectId", 7700L);
        section.put("phaseId", 1L);
        section.put("count", 1);
        assertEquals(1, manager.getProjectMeetingData(section).size());
        section.remove("count");
        assertEquals(2, manager.getProjectMeetingData(section).size());
    }

    @Test
    public void aWeeklySeriesOnSundayStartingOnAWeekdayFirstMeetsThatSunday() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            MeetingPeriodicity periodicity = new MeetingPeriodicity();
            periodicity.setPeriodicityType(MeetingConstant.PeriodicityTypeEnum.week.key());
            periodicity.setScope("7");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date first = MeetingDateUtil.getMeetingPeriodicityFirstDate(periodicity, format.parse("2026-12-16 09:00:00"));
            assertEquals("2026-12-20 09:00:00", format.format(first));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** A row of form 7 (meeting request): subject, times, attendees, organizer; the trigger maps them to a meeting. */
    private TriggerActionContext formRow(String subject, String begin, String end) throws Exception {
        jdbc.update("merge into col_summary (id, process_id) key (id) values (8800000701, '8800000702')");
        FormDataMasterBean row = new FormDataMasterBean();
        row.setId(701L);
        row.addFieldValue("field0001", subject);
        row.addFieldValue("field0002", java.sql.Timestamp.valueOf(begin));
        row.addFieldValue("field0003", java.sql.Timestamp.valueOf(end));
        row.addFieldValue("field0004", "1004");
        row.addFieldValue("field0005", "1001");
        TriggerActionContext context = new TriggerActionContext();
        context.setFormBean(((FormApi4Cap4) launcher.getContext().getBean("formApi4Cap4")).getForm(7L));
        context.setMasterBean(row);
        FormTriggerBean trigger = new FormTriggerBean();
        trigger.setSourceFormId(7L);
        context.setTriggerBean(trigger);
        context.setModuleId(8800000701L);
        context.setTitle("Meeting request");
        context.getErrorReceivers().add(1001L);
        context.setConfigValue("title|field0001,beginDate|field0002,endDate|field0003,conferees|field0004,createUser|field0005,emceeId|field0005");
        return context;
    }

    /** Runs the action as the form engine does: in a transaction, for the signed-in member. */
    private void run(FormTriggerCreateMeeting4CAP4Action action, TriggerActionContext context) throws Exception {
        launcher.signIn("admin");
        new TransactionTemplate((PlatformTransactionManager) launcher.getContext().getBean("transactionManager")).execute(status -> {
            try {
                action.execute(context);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return null;
        });
    }

    @Test
    public void aFormTriggerSendsAMeetingFromTheFormsRow() throws Exception {
        FormTriggerCreateMeeting4CAP4Action action = (FormTriggerCreateMeeting4CAP4Action) launcher.getContext().getBean("formTriggerCreateMeeting4CAP4Action");
        run(action, formRow("Supplier talks", "2026-12-22 09:00:00", "2026-12-22 10:00:00"));
        assertEquals("Member|1004", jdbc.queryForObject("select conferees from meeting where title = 'Supplier talks' and state = 10", String.class));
        assertEquals(1, sentTo(1004, "meeting.message.send"));

        run(action, formRow("Backwards", "2026-12-22 10:00:00", "2026-12-22 09:00:00"));
        assertEquals(0, jdbc.queryForObject("select count(*) from meeting where title = 'Backwards'", Integer.class).intValue());
        assertEquals("the trigger's error receiver is told", 1, sentTo(1001, "meeting.trigger.triggerSet.actions.error.createMeeting.exception"));
    }

    @Test
    public void theTriggersSetUpScreenOffersTheMeetingAction() throws Exception {
        Map<?, ?> view = (Map<?, ?>) launcher.call("/form/formTriggerCreateMeeting4CAP4.do", "createMeeting4CAP4", "formId=7");
        assertEquals("ctp/form/trigger/createMeeting/createMeeting4CAP4", view.get("view"));
        assertTrue(String.valueOf(view), String.valueOf(view).contains("FormTriggerCreateMeeting4CAP4DesignManager"));
    }

    @Test
    public void theFillBackScreenOpensForATriggerWithNothingSetYet() throws Exception {
        Map<?, ?> view = (Map<?, ?>) launcher.call("/form/formTriggerCreateMeeting4CAP4.do", "triggerFillMeetingBack", "formId=7");
        assertEquals("ctp/form/trigger/createMeeting/fillMeetingBackSet", view.get("view"));
        assertEquals("", ((Map<?, ?>) view.get("model")).get("oldFillBackValue"));
    }

    @Test
    public void aNewAccountAndTheAddedPluginGiveEachAccountTheDefaultMeetingTypesOnce() throws Exception {
        jdbc.update("delete from meeting_type where account_id = 4711");
        launcher.call("event", "com.rentedex.ctp.organization.event.AddAccountEvent", "account={\"id\":4711,\"name\":\"Rentedex South\"}");
        int made = jdbc.queryForObject("select count(*) from meeting_type where account_id = 4711", Integer.class);
        assertTrue(made > 0);
        jdbc.update("delete from meeting_type where account_id = 4711");
        List<Long> kept = jdbc.queryForList("select id from meeting_type", Long.class);
        try {
            Map<?, ?> fired = (Map<?, ?>) launcher.call("event", "com.rentedex.ctp.common.plugin.PluginAddEvent", "plugins=[\"meeting\"]");
            assertTrue(((List<?>) fired.get("listeners")).contains("meetingPluginChangeListener.onPluginAdd"));
            int once = jdbc.queryForObject("select count(*) from meeting_type where account_id = 100", Integer.class);
            assertTrue(once > 0);
            launcher.call("event", "com.rentedex.ctp.common.plugin.PluginAddEvent", "plugins=[\"meeting\"]");
            assertEquals(once, (int) jdbc.queryForObject("select count(*) from meeting_type where account_id = 100", Integer.class));
        } finally {
            for (Long id : jdbc.queryForList("select id from meeting_type", Long.class)) {
                if (!kept.contains(id)) {
                    jdbc.update("delete from meeting_type where id = ?", id);
                }
            }
        }
    }

    /** The list that a screen puts in its model under this name. */
    private List<?> listed(String list, String... call) throws Exception {
        Object rows = ((Map<?, ?>) ((Map<?, ?>) launcher.call(call)).get("model")).get(list);
        return rows == null ? new ArrayList<Object>() : (List<?>) rows;
    }

    @Test
    public void theSentAndUnsentListsShowTheMembersOwnMeetings() throws Exception {
        send(MEETING, "2026-12-21 09:00:00", "2026-12-21 10:00:00");
        assertTrue((Boolean) launcher.call("meetingNewManager", "transSave", "{\"meeting\":{\"id\":8800000302,\"title\":\"Draft plan\","
                + "\"beginDate\":\"2026-12-22 09:00:00\",\"endDate\":\"2026-12-22 10:00:00\",\"conferees\":\"Member|1004\",\"emceeId\":1001}}"));
        List<?> sent = listed("list", "/meetingList.do", "listSendMeeting");
        assertEquals(1, sent.size());
        assertEquals(Long.valueOf(MEETING), ((MeetingListVO) sent.get(0)).getId());
        List<?> unsent = listed("list", "/meetingList.do", "listWaitSendMeeting");
        assertEquals(1, unsent.size());
        assertEquals(Long.valueOf(8800000302L), ((MeetingListVO) unsent.get(0)).getId());
        assertTrue("an unknown list type lists nothing", listed("list", "/meetingList.do", "listSendMeeting", "listType=listNoSuchMeeting").isEmpty());
    }

    @Test
    public void suppliesAreListedAndARepeatedNameIsRefused() throws Exception {
        jdbc.update("delete from public_resource where account_id = 100");
        for (String name : new String[] {"Laser pointer", "Whiteboard"}) {
            assertTrue(String.valueOf(launcher.call("/publicResource.do", "execAdd", "name=" + name)).contains("'success'"));
        }
        assertTrue(String.valueOf(launcher.call("/publicResource.do", "execAdd", "name=Laser pointer")).contains("'isRepeat'"));
        List<?> supplies = listed("rsList", "/publicResource.do", "list");
        assertEquals(2, supplies.size());
        Set<String> names = new TreeSet<String>();
        for (Object supply : supplies) {
            names.add(((PublicResource) supply).getName());
        }
        assertEquals("[Laser pointer, Whiteboard]", names.toString());
    }

    @Test
    public void aMeetingCancelledAndOneFinishedEarlyChangeStateAndTellTheConferees() throws Exception {
        send(MEETING, "2026-12-21 09:00:00", "2026-12-21 10:00:00");
        String cancel = "{\"meetingId\":\"" + MEETING + "\",\"content\":\"Moved\"}";
        launcher.signIn("zhangsan");
        try {
            assertEquals("not his meeting", false, ((Map<?, ?>) launcher.call("meetingAjaxManager", "cancelMeeting", cancel)).get("success"));
        } finally {
            launcher.signIn("admin");
        }
        assertEquals(true, ((Map<?, ?>) launcher.call("meetingAjaxManager", "cancelMeeting", cancel)).get("success"));
        assertEquals(Integer.valueOf(0), meeting(MEETING).getState());
        assertEquals(1, sentTo(1004, "meeting.message.cancel"));

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        send(8800000303L, format.format(new Date(now - 3600000)), format.format(new Date(now + 3600000)));
        launcher.call("meetingAjaxManager", "finishMeeting", "{\"meetingId\":\"8800000303\",\"endDatetime\":\"" + format.format(new Date(now + 7200000)) + "\"}");
        assertEquals("an end after the meeting's own changes nothing", Integer.valueOf(20), meeting(8800000303L).getState());
        launcher.call("meetingAjaxManager", "finishMeeting", "{\"meetingId\":\"8800000303\"}");
        assertEquals(Integer.valueOf(31), meeting(8800000303L).getState());
        assertEquals(1, sentTo(1004, "meeting.message.finishAdvance"));
    }

    @Test
    public void theCalendarApiListsTheMembersMeetingsWithoutADateRange() throws Exception {
        send(MEETING, "2026-12-21 09:00:00", "2026-12-21 10:00:00");
        Map<String, Object> condition = new java.util.HashMap<String, Object>();
        condition.put("currentUserID", 1004L);
        condition.put("replyState", String.valueOf(jdbc.queryForObject(
                "select sub_state from ctp_affair where app = 6 and object_id = ? and member_id = 1004", Integer.class, MEETING)));
        MeetingApi api = (MeetingApi) launcher.getContext().getBean("meetingApi");
        List<MeetingBO> found = new TransactionTemplate((PlatformTransactionManager) launcher.getContext().getBean("transactionManager")).execute(status -> {
            try {
                return api.findMeetings(com.rentedex.ctp.common.constants.ApplicationCategoryEnum.meeting, condition);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(1, found.size());
        assertEquals(Long.valueOf(MEETING), found.get(0).getId());
    }

    @Test
    public void theSummariesSearchedByRoomAreThoseOfTheMeetingsInThatRoom() throws Exception {
        send(MEETING, "2026-12-21 09:00:00", "2026-12-21 10:00:00");
        send(8800000302L, "2026-12-22 09:00:00", "2026-12-22 10:00:00");
        jdbc.update("delete from meeting_room where id in (8800000501, 8800000502)");
        jdbc.update("insert into meeting_room (id, name) values (8800000501, 'Blue room'), (8800000502, 'Red room')");
        jdbc.update("update meeting set room = id - 8800000301 + 8800000501");
        jdbc.update("delete from meeting_summary where id in (8800000601, 8800000602)");
        for (long id : new long[] {8800000601L, 8800000602L}) {
            jdbc.update("insert into meeting_summary (id, meeting_id, state, create_user, account_id, is_delete, mt_name) values (?, ?, 6, 1001, ?, false, 'Minutes')",
                    id, id - 300, com.rentedex.ctp.common.AppContext.currentAccountId());
            jdbc.update("insert into meeting_summary_scope (id, business_id, business_type, entity_id, is_delete) values (?, ?, 2, 1001, false)", id + 100, id);
        }
        List<?> found = listed("list", "/meetingList.do", "listMeetingSummary", "listType=listMeetingSummary", "condition=room", "textfield=Blue");
        assertEquals(1, found.size());
        assertEquals(Long.valueOf(8800000601L), ((MeetingListVO) found.get(0)).getId());
    }

    @Test
    public void aMeetingsSummaryIsFoundByTheMeetingsId() throws Exception {
        launcher.call("meetingSummaryManager", "saveOrUpdate", "{\"id\":8800000603,\"meetingId\":8800000309,\"mtName\":\"Minutes\"}");
        assertEquals(Long.valueOf(8800000603L), ((MeetingSummary) launcher.call("meetingSummaryManager", "getSummaryByMeetingId", "8800000309")).getId());
    }

    @Test
    public void aDailySeriesWhoseThreeMeetingsAllEndedIsSavedFinished() throws Exception {
        assertTrue((Boolean) launcher.call("meetingPeriodicityManager", "transSavePeriodicity", "{\"systemNowDatetime\":\"2026-01-10 00:00:00\","
                + "\"parameterMap\":{\"periodicityId\":\"8800000801\",\"periodicityType\":\"1\",\"periodicityScope\":\"1\",\"periodicityStartDate\":"
                + "\"2025-01-01 00:00:00\",\"periodicityEndDate\":\"2025-01-03 23:00:00\"},\"meeting\":{\"title\":\"Stand-up\","
                + "\"beginDate\":\"2025-01-01 09:00:00\",\"endDate\":\"2025-01-01 10:00:00\",\"dataFormat\":\"HTML\"}}"));
        assertTrue(((MeetingPeriodicity) launcher.call("meetingPeriodicityManager", "getPeriodicityById", "8800000801")).isFinished());
    }

    @Test
    public void thePickerListsOnlyTheMeetingSectionsTheMemberMayUse() throws Exception {
        List<String> ids = new ArrayList<String>();
        for (Object node : (List<?>) launcher.call("meetingSectionSelector", "selectSectionTreeData", "personal", "1")) {
            ids.add(((SectionTreeNode) node).getSectionBeanId());
        }
        assertEquals("admin holds no room or meeting rights", Arrays.asList("pendingSection", "meetingDoneSection", "meetingViewSection"), ids);
    }
}

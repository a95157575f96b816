package com.rentedex.apps.m1.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.meeting.vo.MMeetingDetail;
import com.rentedex.apps.m1.meeting.vo.MMeetingListItem;
import com.rentedex.apps.m1.meeting.vo.MMeetingSummInfo;
import com.rentedex.apps.m1.meeting.vo.MMeetingReply;
import com.rentedex.apps.meeting.manager.MeetingSummaryManager;
import com.rentedex.apps.meeting.po.MeetingSummary;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;
import com.rentedex.v3x.meeting.manager.MtReplyManager;

import java.util.Date;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class MMeetingManagerTest {

    @SuppressWarnings("unchecked")
    private static MMeetingListItem find(Launcher launcher, String listType, long meetingId) throws Exception {
        MPageData<MMeetingListItem> page = (MPageData<MMeetingListItem>) launcher.call("mMeetingManager", "getMMeetingList",
                "{\"meetingType\":\"" + listType + "\",\"startIndex\":\"0\",\"size\":\"1000\"}");
        for (MMeetingListItem item : page.getDataList()) {
            if (item.getMeetingId() == meetingId) {
                return item;
            }
        }
        return null;
    }

    /** The admin (its emcee and recorder) sends a meeting to Wang Wu. */
    private static long send(Launcher launcher) throws Exception {
        launcher.signIn("admin");
        long id = 8830000000L + System.nanoTime() % 1000000L;
        assertTrue((Boolean) launcher.call("meetingNewManager", "transSend", "{\"meeting\":{\"id\":" + id + ",\"title\":\"Plans\","
                + "\"beginDate\":\"2026-12-22 09:00:00\",\"endDate\":\"2026-12-22 10:00:00\",\"conferees\":\"Member|1004\",\"emceeId\":1001,"
                + "\"recorderId\":1001}}"));
        return id;
    }

    private static boolean sent(Launcher launcher, long memberId, String key) {
        for (Object[] m : ((UserMessageManager) launcher.getContext().getBean("userMessageManager")).getSent()) {
            if (((MessageReceiver) m[3]).getReceiverId() == memberId && ((MessageContent) m[0]).getParts().toString().contains(key)) {
                return true;
            }
        }
        return false;
    }

    /** A meeting the admin sends to Wang Wu is in his pending list (not replied yet) and in the admin's sent list only. */
    @Test
    public void sentMeetingIsListedForSenderAndConferee() throws Exception {
        Launcher launcher = Started.launcher();
        long id = send(launcher);
        assertEquals(1, find(launcher, "listSendMeeting", id).getReceiptState());
        launcher.signIn("wangwu");
        MMeetingListItem item = find(launcher, "listPendingMeeting", id);
        assertNotNull(item);
        assertEquals("Plans", item.getTitle());
        assertEquals(-100, item.getReceiptState());
        assertNull(find(launcher, "listSendMeeting", id));
        assertNull(find(launcher, "listDoneMeeting", id));
    }

    /** Wang Wu's reply (attending) tells the sender and marks his list item; the sender's comment on it reaches him. */
    @Test
    @SuppressWarnings("unchecked")
    public void replyAndComment() throws Exception {
        Launcher launcher = Started.launcher();
        long id = send(launcher);
        ((UserMessageManager) launcher.getContext().getBean("userMessageManager")).getSent().clear();
        launcher.signIn("wangwu");
        launcher.call("mMeetingManager", "replyMMeeting", "{\"meetingId\":\"" + id + "\",\"proxyId\":\"-1\",\"proxy\":\"0\","
                + "\"feedBack\":\"I will come\",\"feedBackFlag\":\"1\",\"from\":1,\"attachmentList\":[],\"associateDocumentList\":[]}");
        assertEquals(1, find(launcher, "listPendingMeeting", id).getReceiptState());
        assertTrue(sent(launcher, 1001, "mt.reply"));

        launcher.signIn("admin");
        MMeetingReply reply = null;
        for (MMeetingReply r : ((MPageData<MMeetingReply>) launcher.call("mMeetingManager", "getMMeetingOpinions",
                "{\"meetingId\":\"" + id + "\",\"startIndex\":\"0\",\"size\":\"20\"}")).getDataList()) {
            if ("I will come".equals(r.getContent())) reply = r;
        }
        launcher.call("mMeetingManager", "replyCommentMMeeting", "{\"meetingId\":\"" + id + "\",\"replyId\":\"" + reply.getReplyId()
                + "\",\"proxyId\":\"-1\",\"hiddenToCreaterFlag\":\"0\",\"hiddenOpinionFlag\":\"0\",\"sendFlag\":\"1\",\"from\":1,"
                + "\"content\":\"See you\",\"replyUserId\":\"1004\",\"attachmentList\":[],\"associateDocumentList\":[]}");
        assertTrue(sent(launcher, 1004, "meeting.message.comment"));
    }

    /** The meeting's detail for Wang Wu names its room (the meeting app's room) and lets him, a conferee, reply. */
    @Test
    public void detailNamesTheRoom() throws Exception {
        Launcher launcher = Started.launcher();
        long id = send(launcher);
        JdbcTemplate jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        jdbc.update("insert into meeting_room (id, name) values (?, 'Room 5')", id);
        jdbc.update("update meeting set room = ? where id = ?", id, id);
        launcher.signIn("wangwu");
        MMeetingDetail detail = (MMeetingDetail) launcher.call("mMeetingManager", "getMMeetingDetail",
                "{\"meetingId\":\"" + id + "\",\"from\":\"1\",\"proxyId\":\"-1\"}");
        assertEquals("Room 5", detail.getMeetingroomName());
        assertEquals("true", detail.getReplyFlag());
    }

    /** A draft summary marks nothing; once published, the meeting's list item has a summary and the meeting's summary is it. */
    @Test
    public void publishedSummary() throws Exception {
        Launcher launcher = Started.launcher();
        long id = send(launcher);
        MeetingSummary summary = new MeetingSummary();
        summary.setIdIfNew();
        summary.setMeetingId(id);
        summary.setCreateUser(1004L);
        summary.setCreateDate(new Date());
        summary.setConferees("Member|1004");
        summary.setContent("Agreed");
        summary.setDataFormat("HTML");
        summary.setState(1);
        MeetingSummaryManager summaries = (MeetingSummaryManager) launcher.getContext().getBean("meetingSummaryManager");
        summaries.saveOrUpdate(summary);
        new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource")).update(
                "update meeting set record_state = 2, record_id = ? where id = ?", summary.getId(), id);
        launcher.signIn("wangwu");
        assertFalse(find(launcher, "listPendingMeeting", id).isHasSummaryFlag());

        summary.setState(6);
        summaries.saveOrUpdate(summary);
        assertTrue(find(launcher, "listPendingMeeting", id).isHasSummaryFlag());
        MMeetingSummInfo info = (MMeetingSummInfo) launcher.call("mMeetingManager", "getMMeetingSummary", "{\"meetingId\":\"" + id + "\"}");
        assertEquals(summary.getId(), info.getSummaryId());
    }

    /** Zhang San, not in the meeting, is refused its detail and leaves no reply record behind. */
    @Test
    public void refusedDetailSavesNoReply() throws Exception {
        Launcher launcher = Started.launcher();
        long id = send(launcher);
        launcher.signIn("zhangsan");
        try {
            launcher.call("mMeetingManager", "getMMeetingDetail", "{\"meetingId\":\"" + id + "\",\"from\":\"1\",\"proxyId\":\"-1\"}");
            fail();
        } catch (BusinessException e) {
            assertEquals("m1.meeting.not.in.meeting", e.getMessage());
        } finally {
            launcher.signIn("admin");
        }
        assertTrue(((MtReplyManager) launcher.getContext().getBean("replyManager")).findByMeetingIdAndUserId(id, 1002L).isEmpty());
    }

    /** Zhang San, not in the meeting, is refused its detail from any client, not only from client 1. */
    @Test
    public void detailIsRefusedFromAnotherClient() throws Exception {
        Launcher launcher = Started.launcher();
        long id = send(launcher);
        launcher.signIn("zhangsan");
        try {
            launcher.call("mMeetingManager", "getMMeetingDetail", "{\"meetingId\":\"" + id + "\",\"from\":\"2\",\"proxyId\":\"-1\"}");
            fail();
        } catch (BusinessException e) {
            assertEquals("-2003", e.getCode());
        } finally {
            launcher.signIn("admin");
        }
    }

    @Test
    public void unknownListTypeOrMeeting() throws Exception {
        Launcher launcher = Started.launcher();
        launcher.signIn("admin");
        try {
            find(launcher, "listNoSuchMeeting", 1L);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("meeting.exception.undefinedEnum"));
        }
        try {
            launcher.call("mMeetingManager", "getMMeetingDetail", "{\"meetingId\":\"42\",\"from\":\"1\",\"proxyId\":\"-1\"}");
            fail();
        } catch (BusinessException e) {
            assertEquals("m1.meeting.delete", e.getMessage());
        }
    }
}

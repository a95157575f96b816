package com.rentedex.apps.meetingroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.apps.meetingroom.po.MeetingRoomApp;
import com.rentedex.apps.meetingroom.manager.MeetingRoomManager;
import com.rentedex.apps.meetingroom.vo.MeetingRoomAppVO;
import com.rentedex.ctp.portal.section.templete.IframeTemplete;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class MeetingRoomTest {

    private static final long ROOM = 8800000101L;

    private Launcher launcher;
    private JdbcTemplate jdbc;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        for (String table : new String[] {"meeting_room", "meeting_room_app", "meeting_room_perm", "meeting_room_record"}) {
            jdbc.update("delete from " + table);
        }
        jdbc.update("delete from ctp_affair where app = 29");
    }

    @After
    public void signOut() throws Exception {
        launcher.signIn("admin");
    }

    /** A room of account 100 administered by wangwu (1004). */
    private void room(int needApp) throws Exception {
        launcher.call("meetingRoomManager", "saveOrUpdate", "{\"id\":" + ROOM + ",\"name\":\"Harbour\",\"seatCount\":12,"
                + "\"status\":0,\"needApp\":" + needApp + ",\"admin\":\"1004\",\"accountId\":100,\"delFlag\":0}");
    }

    private boolean book(String from, String to) throws Exception {
        return (Boolean) launcher.call("meetingRoomManager", "transApp",
                "{\"roomId\":" + ROOM + ",\"startDatetime\":\"2026-12-20 " + from + ":00\",\"endDatetime\":\"2026-12-20 " + to + ":00\"}");
    }

    private MeetingRoomApp onlyApp() throws Exception {
        Long id = jdbc.queryForObject("select id from meeting_room_app", Long.class);
        return (MeetingRoomApp) launcher.call("meetingRoomManager", "getRoomAppById", String.valueOf(id));
    }

    @Test
    public void bookingWaitsForTheAdminWhoApprovesIt() throws Exception {
        room(1);
        assertTrue(book("09:00", "10:00"));
        MeetingRoomApp app = onlyApp();
        assertEquals(Integer.valueOf(0), app.getStatus());
        assertEquals(Long.valueOf(1004), jdbc.queryForObject("select member_id from ctp_affair where app = 29 and object_id = ?", Long.class, app.getId()));
        assertFalse("the waiting booking holds the room", book("09:30", "10:30"));
        assertTrue(book("10:00", "11:00"));

        launcher.signIn("wangwu");
        assertTrue((Boolean) launcher.call("meetingRoomManager", "transPerm", "{\"roomAppId\":\"" + app.getId() + "\",\"status\":1}"));
        assertFalse("handled already", (Boolean) launcher.call("meetingRoomManager", "transPerm", "{\"roomAppId\":\"" + app.getId() + "\",\"status\":2}"));
        launcher.signIn("admin");
        assertEquals(0, jdbc.queryForObject("select count(*) from ctp_affair where app = 29 and object_id = ?", Integer.class, app.getId()).intValue());
        assertEquals(1, jdbc.queryForObject("select count(*) from meeting_room_record where room_app_id = ?", Integer.class, app.getId()).intValue());
        List<?> names = (List<?>) launcher.call("meetingRoomManager", "getRoomAppedNameListByUserId", "1001");
        assertEquals(1, names.size());
    }

    @Test
    public void refusalFreesTheRoom() throws Exception {
        room(1);
        assertTrue(book("09:00", "10:00"));
        launcher.signIn("wangwu");
        assertTrue((Boolean) launcher.call("meetingRoomManager", "transPerm", "{\"roomAppId\":\"" + onlyApp().getId() + "\",\"status\":2}"));
        launcher.signIn("admin");
        assertTrue(book("09:00", "10:00"));
    }

    @Test
    public void roomInUseIsNotDeletedUntilTheBookingIsCancelled() throws Exception {
        room(0);
        assertTrue(book("14:00", "15:00"));
        assertEquals("approved at once", Integer.valueOf(1), onlyApp().getStatus());
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("idList", java.util.Collections.singletonList(ROOM));
        MeetingRoomManager manager = (MeetingRoomManager) launcher.getContext().getBean("meetingRoomManager");
        assertFalse(manager.transDelRoom(params));
        assertEquals("isUsed", params.get("msgType"));

        assertTrue((Boolean) launcher.call("meetingRoomManager", "transCancelRoomApp", "{\"roomAppId\":\"" + onlyApp().getId() + "\"}"));
        assertEquals(0, jdbc.queryForObject("select count(*) from meeting_room_record", Integer.class).intValue());
        params.clear();
        params.put("idList", java.util.Collections.singletonList(ROOM));
        assertTrue(manager.transDelRoom(params));
        assertEquals(Integer.valueOf(1), ((MeetingRoom) launcher.call("meetingRoomManager", "getRoomById", String.valueOf(ROOM))).getDelFlag());
    }

    @Test
    public void aMeetingMovedToAnOverlappingTimeKeepsItsRoom() throws Exception {
        room(0);
        String meeting = "{\"roomId\":" + ROOM + ",\"meetingId\":8800000301,\"startDatetime\":\"2026-12-20 ";
        assertTrue((Boolean) launcher.call("meetingRoomManager", "transAppInMeeting", meeting + "09:00:00\",\"endDatetime\":\"2026-12-20 10:00:00\"}"));
        assertTrue((Boolean) launcher.call("meetingRoomManager", "transAppInMeeting", meeting + "09:30:00\",\"endDatetime\":\"2026-12-20 10:30:00\"}"));
        assertEquals("09:30", new SimpleDateFormat("HH:mm").format(onlyApp().getStartDatetime()));
    }

    @Test
    public void bookingOfAStoppedOrUnknownRoomOrBackwardsTimeIsRefused() throws Exception {
        MeetingRoomManager manager = (MeetingRoomManager) launcher.getContext().getBean("meetingRoomManager");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        MeetingRoomAppVO vo = new MeetingRoomAppVO();
        vo.setRoomId(ROOM);
        vo.setStartDatetime(f.parse("2026-12-20 09:00"));
        vo.setEndDatetime(f.parse("2026-12-20 10:00"));
        assertFalse(manager.transApp(vo));
        assertEquals("meeting.meetingroom.delete", vo.getMsg());

        room(0);
        vo.setEndDatetime(f.parse("2026-12-20 08:00"));
        assertFalse(manager.transApp(vo));
        assertEquals("mr.alert.time.error", vo.getMsg());

        jdbc.update("update meeting_room set status = 1");
        vo.setEndDatetime(f.parse("2026-12-20 10:00"));
        assertFalse(manager.transApp(vo));
    }

    @Test
    public void sectionShowsTheRoomPageToRoomUsersOnly() throws Exception {
        Map<String, String> preference = new HashMap<String, String>();
        IframeTemplete frame = (IframeTemplete) launcher.call("meetingRoomSection", "projection", "{}");
        assertTrue(frame.getUrl().startsWith("/rentedex/meetingroom.do?method=mtroom"));
        assertEquals(400, ((com.rentedex.ctp.portal.section.BaseSectionImpl) launcher.getContext().getBean("meetingRoomSection")).getHeight(preference));
        assertFalse((Boolean) launcher.call("meetingRoomSection", "isAllowUsed"));
    }
}

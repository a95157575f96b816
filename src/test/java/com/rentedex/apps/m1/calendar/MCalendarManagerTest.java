package com.rentedex.apps.m1.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.m1.calendar.vo.MCalEvent;
import com.rentedex.apps.m1.calendar.vo.MSimpleCalEvent;
import com.rentedex.apps.m1.calendar.vo.MTimeCalEvent;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class MCalendarManagerTest {

    private Launcher launcher;

    /** Tomorrow, yyyy-MM-dd: inside the range the mobile client syncs. */
    private final String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    /** Wang Fang (admin) makes an event on the mobile client, with Wang Wu (1004) as its receiver; its id. */
    private long create(String subject) throws Exception {
        MBoolean made = (MBoolean) launcher.call("mCalendarManager", "transCreateOrModifyCalendar", "{\"subject\":\"" + subject
                + "\",\"beginDate\":\"" + day + " 09:00\",\"endDate\":\"" + day + " 10:00\",\"states\":1,\"calEventType\":1,"
                + "\"tranMemberIds\":\"Member|1004\",\"content\":{\"type\":1,\"htmlContent\":{\"htmlText\":\"Bring the plans\"}},"
                + "\"attachmentList\":[],\"associateList\":[]}");
        assertTrue(made.getValue());
        return new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"))
                .queryForObject("select id from cal_event where subject = ?", Long.class, subject);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aNewEventIsListedForItsDayAndMonthAndShownWithItsReplies() throws Exception {
        String subject = "M1C" + System.nanoTime();
        long id = create(subject);
        MPageData<MTimeCalEvent> ofDay = (MPageData<MTimeCalEvent>) launcher.call("mCalendarManager", "getCalendarPageDataByTime",
                "{\"beginDate\":\"" + day + "\",\"endDate\":\"" + day + "\",\"calEventType\":[\"event\",\"plan\",\"meeting\"],\"size\":1000}");
        assertTrue(((List<MTimeCalEvent>) ofDay.getDataList()).stream()
                .anyMatch(e -> e.getTimeCalEventID() == id && subject.equals(e.getSubject()) && "event".equals(e.getType())));
        MList<MSimpleCalEvent> ofMonth = (MList<MSimpleCalEvent>) launcher.call("mCalendarManager", "getCalendarListByViewType",
                "{\"beginDate\":\"" + day.substring(0, 8) + "01\",\"endDate\":\"" + day + "\",\"calEventType\":[\"event\"]}");
        assertTrue(ofMonth.getValue().stream().anyMatch(e -> e.getCalEventId() == id));

        MBoolean replied = (MBoolean) launcher.call("mCalendarManager", "saveMCalReply",
                "{\"eventId\":\"" + id + "\",\"replyInfo\":\"I will bring the sheet\"}");
        assertTrue(replied.getValue());
        MCalEvent detail = (MCalEvent) launcher.call("mCalendarManager", "getCalEventDetailInfo", "{\"eventId\":\"" + id + "\",\"size\":5}");
        assertNull(detail.getHasDeleteAlertMsg());
        assertEquals(subject, detail.getSubject());
        assertEquals("Bring the plans", detail.getContent().getHtmlContent().getHtmlText());
        assertEquals("Member|1004", detail.getTranMemberIds());
        assertTrue(detail.isCanReply());
        assertEquals(1, detail.getCalReplies().getTotal());
        assertEquals("Wang Fang", detail.getCalReplies().getDataList().get(0).getReplier().getMemberName());

        MCalEvent unknown = (MCalEvent) launcher.call("mCalendarManager", "getCalEventDetailInfo", "{\"eventId\":\"4242\",\"size\":5}");
        assertEquals(ResourceUtil.getString("calendar.event.create.had.delete"), unknown.getHasDeleteAlertMsg());
        assertNull(unknown.getSubject());
    }

    @Test
    public void theDetailOfAnEventMadeFromARemovedPlanSaysSo() throws Exception {
        String subject = "M1A" + System.nanoTime();
        launcher.call("calEventManager", "saveCalEvent", "{\"calEventID\":\"-1\",\"subject\":\"" + subject + "\",\"beginDate\":\""
                + day + " 11:00\",\"endDate\":\"" + day + " 12:00\",\"fromType\":5,\"fromId\":4242}");
        long id = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"))
                .queryForObject("select id from cal_event where subject = ?", Long.class, subject);
        MCalEvent detail = (MCalEvent) launcher.call("mCalendarManager", "getCalEventDetailInfo", "{\"eventId\":\"" + id + "\",\"size\":5}");
        assertEquals(2, detail.getSourceType());
        assertEquals(1, detail.getCanNotViewType());
        assertEquals(ResourceUtil.getString("calendar.event.create.plan.delete"), detail.getSourceDesc());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theSyncHandsOnlyEventsMadeSinceTheClientsLastSync() throws Exception {
        long id = create("M1S" + System.nanoTime());
        Thread.sleep(1100);
        String param = "{\"calEventType\":[\"event\"],\"startIndex\":-1,\"size\":-1";
        MPageData<MTimeCalEvent> first = (MPageData<MTimeCalEvent>) launcher.call("mCalendarManager", "syncCalendarList", param + "}");
        assertTrue(((List<MTimeCalEvent>) first.getDataList()).stream().anyMatch(e -> e.getTimeCalEventID() == id && e.isAddedEvent()));
        MPageData<MTimeCalEvent> again = (MPageData<MTimeCalEvent>) launcher.call("mCalendarManager", "syncCalendarList",
                param + ",\"preSyncDateTime\":\"" + first.getExtend().replace("\"", "\\\"") + "\"}");
        assertTrue(((List<MTimeCalEvent>) again.getDataList()).stream().noneMatch(e -> e.getTimeCalEventID() == id));
    }
}

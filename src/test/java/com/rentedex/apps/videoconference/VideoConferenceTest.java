package com.rentedex.apps.videoconference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.videoconference.Driver.QuanShiDriver;
import com.rentedex.apps.videoconference.util.VideoConferenceConfig;
import com.rentedex.apps.videoconference.util.videoConfig;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;
import com.rentedex.stubs.VideoConferenceServer;

import java.util.Map;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** The video conference manager, screen and API of part 045, through the 263 driver and the server stand-in. */
public class VideoConferenceTest {

    private static final String DRIVER = "com.rentedex.apps.videoconference.Driver.V263Driver";

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    private String failure(String... call) {
        try {
            launcher.call(call);
        } catch (Exception e) {
            return e.getMessage();
        }
        fail();
        return null;
    }

    @Test
    public void initializerLoadsTheConfiguredDriverAndTheApiChecksIt() throws Exception {
        assertEquals(Boolean.TRUE, launcher.call("videoConferenceManager", "isInit"));
        assertEquals(DRIVER, launcher.call("videoConferenceManager", "getVideoConfType"));
        assertEquals("true", launcher.call("videoApi", "checkVideoIsConnect"));
        System.setProperty("plugin_videoconference.videoconference.driverClassName", "");
        try {
            videoConfig.init();
            assertEquals(Boolean.FALSE, launcher.call("videoConferenceManager", "isInit"));
            assertEquals("false: 没有配置视频驱动参数", launcher.call("videoApi", "checkVideoIsConnect"));
        } finally {
            System.clearProperty("plugin_videoconference.videoconference.driverClassName");
            videoConfig.init();
        }
    }

    @Test
    public void meetingIsCreatedChangedStartedJoinedAndDeleted() throws Exception {
        VideoConferenceServer server = VideoConferenceServer.start(Integer.parseInt(VideoConferenceConfig.WEBBASEURL.replaceAll(".*:", "")));
        try {
            String times = "\"startTime\":\"2024-05-07T09:00:00\",\"endTime\":\"2024-05-07T09:15:00\",\"hostUser\":\"1001\"";
            String[] created = (String[]) launcher.call("videoConferenceManager", "preVideoConference",
                    "{\"operation\":\"ADD\",\"parameters\":{\"subject\":\"Standup\"," + times + ",\"joinUsers\":\"Member|1002,Department|102\"}}");
            Map<String, Object> meeting = server.getConferences().get(created[1]);
            assertEquals(15, meeting.get("duration"));
            assertTrue(created[0].contains("\"pcode2\":\"" + meeting.get("guestPassCode") + "\""));
            launcher.call("videoConferenceManager", "preVideoConference", "{\"operation\":\"EDIT\",\"parameters\":{\"confKey\":\"" + created[1]
                    + "\",\"subject\":\"Standup (moved)\"," + times + ",\"joinUsers\":\"Member|1002\"}}");
            assertEquals("Standup (moved)", meeting.get("conferenceName"));

            Map<?, ?> started = (Map<?, ?>) ((Map<?, ?>) launcher.call("/videoConf.do", "startVideoMeeting", "confKey=" + created[1])).get("model");
            assertTrue(started.get("ciURL").toString().contains("pcode=" + meeting.get("hostPassCode")));
            launcher.signIn("zhangsan");
            Map<?, ?> joined = (Map<?, ?>) ((Map<?, ?>) launcher.call("/videoConf.do", "joinVideoMeeting", "confKey=" + created[1])).get("model");
            assertTrue(joined.get("ciURL").toString().endsWith("pcode=" + meeting.get("guestPassCode") + "&name=Zhang+San"));
            launcher.signIn("zhaoliu");
            assertEquals("<script type=\"text/javascript\">alert('参会失败！')</script>", launcher.call("/videoConf.do", "joinVideoMeeting", "confKey=" + created[1]));
            launcher.signIn("admin");

            String delete = "{\"operation\":\"DELETE\",\"parameters\":{\"confKey\":\"" + created[1] + "\"}}";
            launcher.call("videoConferenceManager", "preVideoConference", delete);
            assertTrue(server.getConferences().isEmpty());
            assertTrue(failure("videoConferenceManager", "preVideoConference", delete).endsWith(DRIVER + ".20001"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aMemberOutsideTheMeetingCannotStartItsConference() throws Exception {
        long meetingId = 8800000451L;
        launcher.call("meetingNewManager", "transSend", "{\"meeting\":{\"id\":" + meetingId + ",\"title\":\"Review\",\"beginDate\":"
                + "\"2026-12-21 09:00:00\",\"endDate\":\"2026-12-21 10:00:00\",\"conferees\":\"Member|1004\",\"emceeId\":1001}}");
        new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource")).update("update meeting set video_meeting_id = ? where id = ?",
                "{\"hostJoinUrl\":\"http://localhost:18093/m/7?pcode=1\"}", meetingId);
        assertTrue(launcher.call("/videoConf.do", "startVideoMeeting", "meetId=" + meetingId) instanceof Map);
        launcher.signIn("zhangsan");
        try {
            assertEquals("<script type=\"text/javascript\">alert('会议开启失败！')</script>",
                    launcher.call("/videoConf.do", "startVideoMeeting", "meetId=" + meetingId));
        } finally {
            launcher.signIn("admin");
        }
    }

    @Test
    public void hostWithoutEmailIsRefusedAndMembersAreNotSynced() throws Exception {
        assertTrue(failure("videoConferenceManager", "preVideoConference", "{\"operation\":\"ADD\",\"parameters\":{\"subject\":\"Archive review\","
                + "\"startTime\":\"2024-05-07T09:00:00\",\"endTime\":\"2024-05-07T10:00:00\",\"hostUser\":\"1004\"}}").endsWith(DRIVER + ".user.not.email"));
        assertEquals(DRIVER + ".UserSyn.error", launcher.call("videoConferenceManager", "asynchronism", "1001"));
    }

    @Test
    public void quanShiAccountsAreMadeWithPasswordsOfTheirOwn() {
        QuanShiDriver driver = new QuanShiDriver();
        assertNotEquals(driver.encodePassword("admin"), driver.encodePassword("zhangsan"));
    }

    @Test
    public void unitTreeStartsAtTheGroupAndListsWhatIsBelow() throws Exception {
        assertTrue(((String) launcher.call("videoConferenceManager", "getUnitByPid", "{}")).contains("\"name\":\"Rentedex Group\",\"pId\":\"-1\""));
        String below = (String) launcher.call("videoConferenceManager", "getUnitByPid", "{\"id\":\"100\"}");
        assertTrue(below.contains("\"name\":\"Administration\",\"pId\":\"100\",\"type\":\"Department\""));
        assertTrue(!below.contains("Archives"));
    }
}

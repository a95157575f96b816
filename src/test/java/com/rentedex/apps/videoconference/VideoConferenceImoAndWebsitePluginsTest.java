package com.rentedex.apps.videoconference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.videoconference.manager.VideoConfSynchronManager;
import com.rentedex.apps.videoconference.util.InfoWareExceptionCheck;
import com.rentedex.apps.videoconference.util.ParseXML;
import com.rentedex.apps.videoconference.util.VideoConferenceConfig;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;
import com.rentedex.stubs.VideoConferenceServer;
import com.rentedex.stubs.WebsiteContentServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** The video conference, auto-install, IMO, web site and CA plug-ins of part 009. */
public class VideoConferenceImoAndWebsitePluginsTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    private Map<?, ?> model(String controller, String handler, String... parameters) throws Exception {
        String[] args = new String[parameters.length + 2];
        args[0] = controller;
        args[1] = handler;
        System.arraycopy(parameters, 0, args, 2, parameters.length);
        return (Map<?, ?>) ((Map<?, ?>) launcher.call(args)).get("model");
    }

    @Test
    public void pluginsStartAsTheirSettingsSay() {
        assertEquals("started", launcher.getPlugins().get("videoconference"));
        assertEquals("started", launcher.getPlugins().get("sursenExchange"));
        assertEquals("started", launcher.getPlugins().get("websiteIntegrate"));
        assertTrue(launcher.getPlugins().get("ca").startsWith("not started"));
        assertEquals("http://localhost:18093", VideoConferenceConfig.WEBBASEURL);
    }

    @Test
    public void heartbeatSeesWhetherTheServerTakesConnections() throws Exception {
        VideoConferenceServer server = VideoConferenceServer.start(0);
        try {
            String port = String.valueOf(server.getPort());
            assertEquals("true", launcher.call("checkVideoConferenceServerStatusManager", "checkVideoConferenceServerStatus",
                    "{\"host\":\"localhost\",\"port\":\"" + port + "\",\"timeOut\":\"2000\"}"));
            server.stop();
            assertEquals("false", launcher.call("checkVideoConferenceServerStatusManager", "checkVideoConferenceServerStatus",
                    "{\"host\":\"localhost\",\"port\":\"" + port + "\",\"timeOut\":\"2000\"}"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void updateIsSentAndTheServerAnswerKept() throws Exception {
        VideoConferenceServer server = VideoConferenceServer.start(0);
        try {
            String url = "http://localhost:" + server.getPort();
            String answer = (String) launcher.call("updateVideoConferenceManager", "updateVideoConference", "{\"userName\":\"admin\",\"password\":\"admin\","
                    + "\"confKey\":\"1\",\"subject\":\"Weekly\",\"startTime\":\"2024-05-06 10:00:00\",\"endTime\":\"2024-05-06 11:00:00\","
                    + "\"attendeeAmount\":\"5\",\"webBaseUrl\":\"" + url + "\"}");
            assertEquals("0x0600001", InfoWareExceptionCheck.checkInfoWareParams(answer));
        } finally {
            server.stop();
        }
    }

    @Test
    public void exceptionCheckGivesKnownIdsBareAndOthersPrefixed() {
        String failure = "<Message><header><result>FAILURE</result><exceptionID>%s</exceptionID></header></Message>";
        assertEquals("0x0000001", InfoWareExceptionCheck.checkInfoWareParams(String.format(failure, "0x0000001")));
        assertEquals("UnkownError" + String.format(failure, "0x1234567"), InfoWareExceptionCheck.checkInfoWareParams(String.format(failure, "0x1234567")));
        assertEquals("<r>SUCCESS</r>", InfoWareExceptionCheck.checkInfoWareParams("<r>SUCCESS</r>"));
    }

    @Test
    public void downloadAssistantListsTheBasePluginsAndThoseOfTheStartedOnes() throws Exception {
        Map<?, ?> model = model("/autoinstall.do", "downloadAssistant");
        // U8Reg: plug-in u8 (044_apps) is started
        assertEquals("[quicktime, flash, IESetting, U8Reg, commonactivex, conf]", model.get("mustList").toString());
        // zhixin: plug-in uc (024_rentedex) is started
        assertEquals("[zhixin]", model.get("chooseList").toString());
    }

    @Test
    public void ieSettingTrustsTheServerItIsLoadedFrom() throws Exception {
        String reg = (String) launcher.call("/autoinstall.do", "ieSetDown");
        assertTrue(reg.startsWith("Windows Registry Editor Version 5.00"));
        assertTrue(reg.contains("ZoneMap\\Ranges\\localhost]"));
    }

    @Test
    public void imoScreensListAccountsAndTheStoredInterval() throws Exception {
        List<?> accounts = (List<?>) model("/imo.do", "showLeftTree").get("accountlist");
        assertEquals(3, accounts.size());
        assertEquals(Long.valueOf(1), model("/imo.do", "showLeftTree").get("groupAccountId"));
        assertFalse(model("/imo.do", "toAutoSynchron").containsKey("editFlag"));
        assertEquals(Boolean.TRUE, launcher.call("imoAutoSynTimer", "service"));
    }

    @Test
    public void websiteDuplicatesAreTheIdsPushedBefore() throws Exception {
        launcher.call("guidMapper", "map", "5", "g5", "PUSHOUTSIDE");
        try {
            assertEquals("true", launcher.call("websiteIntegrateManager", "checkForDuplicate", "3,4", "news"));
            assertEquals("5,", launcher.call("websiteIntegrateManager", "checkForDuplicate", "3,5", "news"));
        } finally {
            launcher.call("guidMapper", "remove", "5", "g5", "PUSHOUTSIDE");
        }
    }

    @Test
    public void meetingIsCreatedJoinedStartedAndDeleted() throws Exception {
        VideoConferenceServer server = VideoConferenceServer.start(0);
        try {
            String url = "\"webBaseUrl\":\"http://localhost:" + server.getPort() + "\"";
            String account = "\"userName\":\"admin\",\"password\":\"admin\"," + url;
            String confKey = ParseXML.parseXML((String) launcher.call("createVideoConferenceManager", "createVideoConference", "{" + account
                    + ",\"subject\":\"Standup\",\"startTime\":\"2024-05-07 09:00:00\",\"endTime\":\"2024-05-07 09:15:00\",\"attendeeAmount\":\"4\"}")).get("confKey");
            assertEquals("Standup", server.getMeetings().get(confKey).get("subject"));
            String key = ",\"confKey\":\"" + confKey + "\"}";
            assertTrue(((String) launcher.call("joinVideoConferenceManager", "joinVideoConference", "{\"userName\":\"Zhang San\"," + url + key))
                    .contains("/meeting/" + confKey + "?name=Zhang+San</url>"));
            launcher.call("startVideoConferenceManager", "startVideoConference", "{" + account + key);
            assertEquals("started", server.getMeetings().get(confKey).get("status"));
            assertTrue(((String) launcher.call("deleteVideoConferenceManager", "deleteVideoConference", "{" + account + key)).contains("SUCCESS"));
            assertEquals("0x0600001", InfoWareExceptionCheck.checkInfoWareParams((String) launcher.call("deleteVideoConferenceManager", "deleteVideoConference",
                    "{" + account + key)));
            assertEquals("0x0000001", InfoWareExceptionCheck.checkInfoWareParams((String) launcher.call("deleteVideoConferenceManager", "deleteVideoConference",
                    "{\"userName\":\"admin\",\"password\":\"wrong\"," + url + key)));
        } finally {
            server.stop();
        }
    }

    @Test
    public void orgSyncSavesValidMembersAndOverwritesOnlyWhenAsked() throws Exception {
        new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource")).update("delete from ctp_guid_mapper where module = 'videoconference'");
        VideoConferenceServer server = VideoConferenceServer.start(Integer.parseInt(VideoConferenceConfig.WEBBASEURL.replaceAll(".*:", "")));
        try {
            VideoConfSynchronManager sync = (VideoConfSynchronManager) launcher.getContext().getBean("videoConfSynchronManager");
            GuidMapper guidMapper = (GuidMapper) launcher.getContext().getBean("guidMapper");
            sync.synchronStart(null, false, guidMapper);
            assertEquals("Wang Fang", server.getUsers().get("admin").get("name"));
            assertFalse(server.getUsers().containsKey("lisi"));
            assertEquals(server.getUsers().get("admin").get("userId"), launcher.call("guidMapper", "getGuid", "1001", "videoconference"));
            server.getUsers().get("admin").put("name", "old");
            assertEquals("0", sync.synchronStart(null, false, guidMapper));
            assertEquals("old", server.getUsers().get("admin").get("name"));
            sync.synchronStart(null, true, guidMapper);
            assertEquals("Wang Fang", server.getUsers().get("admin").get("name"));
            System.setProperty("videoconference.password", "wrong");
            try {
                sync.synchronStart(null, true, guidMapper);
                fail();
            } catch (Exception e) {
                assertTrue(e.getMessage().contains("0x0000001"));
            } finally {
                System.clearProperty("videoconference.password");
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void websiteKeepsThePushedContentWithItsFilesAndWantsATitle() throws Exception {
        WebsiteContentServer site = WebsiteContentServer.start(Integer.parseInt(SystemProperties.getInstance().getProperty("websiteIntegrate.domain").replaceAll(".*:", "")));
        File notice = File.createTempFile("notice", ".txt");
        try {
            Files.write(notice.toPath(), "Opening hours change".getBytes(StandardCharsets.UTF_8));
            String title = "Office moves to the third floor of the east building next month";
            String po = "{\"content_id\":\"77\",\"content_author\":\"Wang Fang\",\"content_property\":\"<p>3rd & 4th floor</p>\",\"publishDepartmentName\":\"Administration\"";
            assertEquals("内容添加成功！", launcher.call("websiteIntegrateManager", "pushOutside", po + ",\"content_title\":\"" + title + "\"}",
                    notice.getPath(), "cover.png", "{\"hours.txt\":\"" + notice.getPath() + "\"}"));
            Map<String, String> content = site.getContents().values().iterator().next();
            assertEquals(title.substring(0, 49) + "...", content.get("CONTENT_TITLE"));
            assertEquals("<p>3rd & 4th floor</p>", content.get("CONTENT_PROPERTY"));
            assertEquals("Administration", content.get("发布部门"));
            assertTrue(Arrays.equals(Files.readAllBytes(notice.toPath()), site.getFiles().get(content.get("attachments"))));
            assertTrue(content.get("picture").endsWith("/cover.png"));
            assertEquals("标题不能为空！", launcher.call("websiteIntegrateManager", "pushOutside", po + ",\"content_title\":\"\"}", notice.getPath(), "cover.png", "{}"));
            String path = (String) launcher.call("websiteIntegrateManager", "uploadFile", notice.getPath(), "hours.txt");
            assertTrue(path.endsWith("/hours.txt"));
            assertTrue(Arrays.equals(Files.readAllBytes(notice.toPath()), site.getFiles().get(path)));
        } finally {
            notice.delete();
            site.stop();
        }
    }
}

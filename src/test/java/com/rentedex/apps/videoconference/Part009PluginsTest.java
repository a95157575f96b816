package com.rentedex.apps.videoconference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.videoconference.util.InfoWareExceptionCheck;
import com.rentedex.apps.videoconference.util.VideoConferenceConfig;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;
import com.rentedex.stubs.VideoConferenceServer;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** The video conference, auto-install, IMO, web site and CA plug-ins of part 009. */
public class Part009PluginsTest {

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
    public void updateIsCheckedThenSentAndTheServerAnswerKept() throws Exception {
        VideoConferenceServer server = VideoConferenceServer.start(0);
        try {
            String url = "http://localhost:" + server.getPort();
            assertEquals("PARAM_ERROR_00003", launcher.call("videoConferenceManager", "updateVideoConference",
                    "{\"userName\":\"admin\",\"password\":\"admin\",\"confKey\":\"1\",\"webBaseUrl\":\"" + url + "\"}"));
            String answer = (String) launcher.call("videoConferenceManager", "updateVideoConference", "{\"userName\":\"admin\",\"password\":\"admin\","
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
    public void downloadAssistantListsTheBasePluginsOnly() throws Exception {
        Map<?, ?> model = model("/autoinstall.do", "downloadAssistant");
        assertEquals("[quicktime, flash, IESetting, commonactivex]", model.get("mustList").toString());
        assertEquals("[wizard]", model.get("chooseList").toString());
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
}

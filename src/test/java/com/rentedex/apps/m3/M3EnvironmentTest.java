package com.rentedex.apps.m3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.m3.environment.vo.M3CheckEnvResultVO;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.M3PortalServer;
import com.rentedex.stubs.Started;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class M3EnvironmentTest {

    private static final String CHECK = "/m3/checkEnvironmentController.do";
    private static final String SETTINGS = "/m3/pnsMsgSettingController.do";

    private String check(Launcher launcher, String ip, int port) throws Exception {
        launcher.call(SETTINGS, "savePnsServerSettings", "pnsServerType=http", "pnsServerIp=" + ip,
                "pnsServerPort=" + port, "protocol=1", "pushSwitch=0");
        launcher.call(CHECK, "checking");
        return String.valueOf(launcher.call(CHECK, "getCheckedResult"));
    }

    @Test
    public void theChecksRunInOrderAndStopAtTheFirstFailedStopItem() throws Exception {
        Launcher launcher = Started.launcher();
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // set address, nothing listening: the address check passes, the connection check fails and ends the run
        String result = check(launcher, "127.0.0.1", port);
        assertTrue(result, result.matches(".*name.config\",\"code\":\"SUCCESS\".*name.isLinked\",\"code\":\"ERROR\".*"));
        assertEquals(result, 2, result.split("checkItemName").length - 1);

        // no address: only the address check, naming the missing ip
        result = check(launcher, "", port);
        assertEquals(result, 1, result.split("checkItemName").length - 1);
        assertTrue(result, result.contains("\"description\":\"" + com.rentedex.ctp.common.i18n.ResourceUtil.getString("m3.environment.check.des2") + "\""));
    }

    private String checked(Launcher launcher, String check) throws Exception {
        M3CheckEnvResultVO result = (M3CheckEnvResultVO) launcher.call("m3CheckEnvironmentManager", check);
        return result.getCode() + " " + result.getDescription();
    }

    @Test
    public void theVersionPushServiceAndPushChannelChecksAnswerFromWhatTheM3ServerHolds() throws Exception {
        Launcher launcher = Started.launcher();
        M3PortalServer server = M3PortalServer.start(0, "3.5", Collections.singletonMap("xiaomiSecretKey", "xs-1"));
        launcher.call(SETTINGS, "savePnsServerSettings", "pnsServerType=http", "pnsServerIp=localhost",
                "pnsServerPort=" + server.getPort(), "protocol=1", "pushSwitch=0");
        System.setProperty("m3.version", "3.5");
        try {
            assertEquals("SUCCESS ", checked(launcher, "checkM3ServiceVersion"));
            assertEquals("SUCCESS ", checked(launcher, "checkM3ServiceHasPnsService"));
            assertEquals("M3 V3.5", ((Map<?, ?>) ((Map<?, ?>) launcher.call("m3PushConfigCheckManager", "checkM3Version")).get("data")).get("suportClient"));
            // the channel it holds is reached, the others are not
            assertEquals("SUCCESS " + ResourceUtil.getString("m3.environment.check.des16", ResourceUtil.getString("m3.environment.check.des18", (Object) null),
                    ResourceUtil.getString("m3.environment.check.des18", (Object) null), ResourceUtil.getString("m3.environment.check.des17", "200")),
                    checked(launcher, "checkM3ServiceExternalPushServiceIsAvailable"));
            System.setProperty("m3.version", "3.0");
            assertEquals("ERROR " + ResourceUtil.getString("m3.environment.check.des11", "M3 V3.5", "M3 V3.0"), checked(launcher, "checkM3ServiceVersion"));
        } finally {
            server.stop();
            System.clearProperty("m3.version");
        }
        assertTrue(checked(launcher, "checkM3ServiceHasPnsService").startsWith("ERROR " + ResourceUtil.getString("m3.environment.check.des5")));
        assertTrue(checked(launcher, "checkM3ServiceExternalPushServiceIsAvailable").startsWith("ERROR "));
        assertEquals(500, ((Map<?, ?>) launcher.call("m3PushConfigCheckManager", "checkM3Version")).get("code"));
    }
}

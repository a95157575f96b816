package com.rentedex.apps.m3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.net.ServerSocket;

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
}

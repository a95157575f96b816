package com.rentedex.apps.m3;

import static org.junit.Assert.assertTrue;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

public class M3MessageTest {

    private static final String PNS = "/m3/pnsConfigController.do";
    private static final String SETTINGS = "/m3/pnsMsgSettingController.do";

    private Launcher launcher;
    private final long unique = Math.abs(new Random().nextLong() % 1000000000L) + 1000000L;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    @Test
    public void aDevicesPushChannelsAreAddedChangedAndDeleted() throws Exception {
        String user = "userId=" + unique;
        String id = "configId=" + unique;
        assertTrue(((String) launcher.call(PNS, "addConfig", user, id, "deviceId=d-" + unique, "deviceType=android",
                "miChannelId=mi1", "miStatus=0", "huaweiStatus=0", "baiduStatus=0")).contains("\"data\":true"));
        assertTrue(((String) launcher.call(PNS, "findConfigByUserId", user)).contains("\"deviceId\":\"d-" + unique + "\""));
        assertTrue(((String) launcher.call(PNS, "findConfigByDeviceId", "deviceId=d-" + unique)).contains("\"miChannelId\":\"mi1\""));

        assertTrue(((String) launcher.call(PNS, "updateConfig", user, id, "deviceId=e-" + unique)).contains("\"data\":true"));
        assertTrue(((String) launcher.call(PNS, "findConfigByDeviceId", "deviceId=e-" + unique)).contains("\"miStatus\":1"));

        assertTrue(((String) launcher.call(PNS, "deleteConfig", user)).contains("\"data\":true"));
        assertTrue(((String) launcher.call(PNS, "updateConfig", user, id)).contains("\"data\":false"));
        assertTrue(((String) launcher.call(PNS, "addConfig", user)).contains("\"data\":false"));
    }

    @Test
    public void theSignedInMembersPushHoursAreSavedAndAnswered() throws Exception {
        String hours = "startDate=07:" + (unique % 50 + 10);
        assertTrue(((String) launcher.call(SETTINGS, "saveSettings", "userId=" + unique, hours, "endDate=21:00")).contains("\"code\":200"));
        String me = "userId=" + AppContext.getCurrentUser().getId();
        assertTrue(((String) launcher.call(SETTINGS, "getSettings", me)).contains("\"startDate\":\"07:" + (unique % 50 + 10) + "\""));
        assertTrue(((String) launcher.call(SETTINGS, "getSettings", "userId=" + unique)).contains("\"resultCode\":\"NOT_PNS_SETTINGS\""));
    }
}

package com.rentedex.apps.m3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.List;
import java.util.Map;

import javax.ws.rs.core.Response;

import org.junit.Before;
import org.junit.Test;

public class M3ConfigResourceTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    private Object data(String... call) throws Exception {
        return ((Map<?, ?>) ((Response) launcher.call(call)).getEntity()).get("data");
    }

    @Test
    public void anAppsMessageSettingIsSavedOncePerTypeAndListed() throws Exception {
        data("m3ConfigResource", "saveUserMessageSetting", "{\"appId\":\"6\",\"type\":\"remind\",\"value\":\"0\"}");
        data("m3ConfigResource", "saveUserMessageSetting", "{\"appId\":\"6\",\"type\":\"remind\",\"value\":\"1\"}");
        List<?> settings = (List<?>) data("m3ConfigResource", "getUserMessageSettingList");
        assertTrue(settings.toString(), settings.toString().contains("appId=6") && settings.toString().contains("remind=1"));
        assertEquals(false, data("m3ConfigResource", "saveUserMessageSetting", "{\"appId\":\"6\",\"type\":\"\",\"value\":\"1\"}"));
    }
}

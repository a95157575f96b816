package com.rentedex.apps.m3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.m3.config.po.M3ConfigItem;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class M3MobileManagerTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    @Test
    public void theConsoleOpensWithItsMenuList() throws Exception {
        Map<?, ?> page = (Map<?, ?>) launcher.call("/m3/mobileManagerController.do", "main");
        assertEquals("cip/m3/mobileManager/index", page.get("view"));
        assertTrue(((Map<?, ?>) page.get("model")).get("menus") instanceof List);
    }

    @Test
    public void theRotationSwitchIsStoredAndReadBack() throws Exception {
        assertEquals(true, launcher.call("m3DeviceManager", "setDeviceAllowRotation", "false"));
        assertEquals(false, launcher.call("m3DeviceManager", "isDeviceAllowRotation"));
        M3ConfigItem item = (M3ConfigItem) launcher.call("m3ConfigManager", "getConfigItem",
                "DEVICE_ALLOW_ROTATION_GROUP", "DEVICE_ALLOW_ROTATION_ITEM");
        assertEquals("false", item.getConfigValue());
        launcher.call("m3DeviceManager", "setDeviceAllowRotation", "true");
        assertEquals(true, launcher.call("m3DeviceManager", "isDeviceAllowRotation"));
    }
}

package com.rentedex.apps.m1.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.rentedex.apps.m1.bind.bo.MBindApplyBo;
import com.rentedex.apps.m1.bind.bo.MBindInfoBo;
import com.rentedex.apps.m1.bind.vo.MBindApplyResult;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

/** Members' mobile devices: a device's bind request, the administrator's consent, the checks at sign-in. */
public class MClientBindTest {

    private static Launcher launcher;

    @BeforeClass
    public static void start() throws Exception {
        launcher = Started.launcher();
        launcher.call("mClientBindService", "deleteInfoByMemberID", "1003");
        launcher.call("mClientBindService", "deleteApplyById", "1003");
    }

    private MBindApplyResult apply(String loginName, String device) throws Exception {
        return (MBindApplyResult) launcher.call("mBindApplyManager", "bindApplyByUser", loginName, "phone", device, "iphone");
    }

    private void bind(String device) throws Exception {
        apply("lisi", device);
        assertEquals(0, launcher.call("mClientBindService", "agreeApply", "{\"memberID\":\"1003\",\"clientNum\":\"" + device + "\",\"clientType\":\"iphone\"}"));
    }

    @Test
    public void anAgreedRequestBindsTheDeviceWhichNoOneCanRequestAgain() throws Exception {
        String device = "DEV-A-" + System.nanoTime();
        assertEquals(0, apply("lisi", device).getResultCode());
        assertEquals(2, apply("lisi", device).getResultCode());
        MBindApplyBo request = (MBindApplyBo) launcher.call("mClientBindService", "viewBindApplyOne", "1003", device);
        launcher.call("mClientBindService", "agreeBindApplys", "[\"" + request.getId() + "\"]");
        MBindInfoBo bound = (MBindInfoBo) launcher.call("mClientBindService", "viewBindedOne", "1003", device);
        assertEquals("iphone", bound.getClientType());
        assertNull(launcher.call("mClientBindService", "viewBindApplyOne", "1003", device));
        assertEquals(4, apply("wangwu", device).getResultCode());
        assertEquals(1, apply("nobody", device).getResultCode());
    }

    @Test
    public void signInChecksTheDeviceAndTheAccountsSafetyRules() throws Exception {
        String device = "DEV-B-" + System.nanoTime();
        bind(device);
        assertEquals(0, launcher.call("mClientBindService", "loginCheckByBind", device, "1003", "1", "100"));
        assertEquals(3, launcher.call("mClientBindService", "loginCheckByBind", device, "1004", "1", "100"));
        launcher.call("mClientBindService", "saveMSafeLevels", "[1004]");
        try {
            assertEquals(1, launcher.call("mClientBindService", "loginCheckByBind", "DEV-C-" + System.nanoTime(), "1004", "1", "100"));
            assertEquals("Member|1004", launcher.call("mClientBindService", "getSafeLevel", "100").toString().replaceAll(".*entityId=([^,}]*).*", "$1"));
        } finally {
            launcher.call("mClientBindService", "saveMSafeLevels", "[]");
        }
        assertEquals(0, launcher.call("mClientBindService", "loginCheckByBind", "DEV-C-" + System.nanoTime(), "1004", "1", "100"));
    }

    @Test
    public void aLimitBelowAMembersBoundDevicesIsRefused() throws Exception {
        bind("DEV-D-" + System.nanoTime());
        try {
            launcher.call("mClientBindService", "setBindNum", "100", "0");
            assertFalse("refused", true);
        } catch (BusinessException e) {
            assertEquals("m1.bind.setNum.outNumber", e.getMessage());
        }
        assertEquals(5, launcher.call("mClientBindService", "getBindNum", "100"));
        assertTrue((Boolean) launcher.call("mClientBindService", "deleteInfoByMemberID", "1003"));
    }
}

package com.rentedex.apps.m3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.m3.bind.bo.M3BindApplyBo;
import com.rentedex.apps.m3.bind.vo.M3BindApplyResult;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import org.junit.Before;
import org.junit.Test;

public class M3BindTest {

    private Launcher launcher;
    private String device;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        device = "T-" + System.nanoTime();
    }

    private int check(String clientNum, String memberId, String type) throws Exception {
        return (Integer) launcher.call("m3ClientBindService", "loginCheckByBind", clientNum, memberId, type, "100");
    }

    private void unbind(String clientNum) throws Exception {
        launcher.call("m3ClientBindService", "deleteBindInfo", "[{\"clientNum\":\"" + clientNum + "\"}]");
    }

    @Test
    public void anApplicationIsAgreedAndThenChecksTheLogin() throws Exception {
        M3BindApplyResult applied = (M3BindApplyResult) launcher.call("m3BindApplyManager", "bindApplyByUser", "zhangsan", "Phone", device, "iphone");
        assertEquals(0, applied.getResultCode());
        assertEquals(2, ((M3BindApplyResult) launcher.call("m3BindApplyManager", "bindApplyByUser", "zhangsan", "Phone", device, "iphone")).getResultCode());
        FlipInfo page = (FlipInfo) launcher.call("m3ClientBindService", "getAllApplyVo", "{\"page\":1,\"size\":1000}", "{\"condition\":\"clientNum\",\"value\":\"" + device + "\"}");
        M3BindApplyBo apply = (M3BindApplyBo) page.getData().get(0);
        assertEquals(1002L, apply.getMemberID());
        try {
            assertEquals("m3.bind.bind.success", launcher.call("m3ClientBindService", "agreeBindApplys", "[\"" + apply.getId() + "\"]"));
            assertEquals(0, check(device, "1002", "iphone"));
            assertEquals(5, check(device, "1002", "androidphone"));
            assertEquals(3, check(device, "1001", "iphone"));
            assertEquals(4, ((M3BindApplyResult) launcher.call("m3BindApplyManager", "bindApplyByUser", "admin", "Pad", device, "ipad")).getResultCode());
            launcher.call("m3ClientBindService", "forbiddenInfos", "[\"" + device + "\"]");
            assertEquals(4, check(device, "1002", "iphone"));
        } finally {
            unbind(device);
        }
        assertEquals(1, ((M3BindApplyResult) launcher.call("m3BindApplyManager", "bindApplyByUser", "nobody", "Phone", device, "iphone")).getResultCode());
    }

    @Test
    public void theAccountsLimitBoundsTheBindingsOfEachMember() throws Exception {
        String before = String.valueOf(launcher.call("m3ClientBindService", "getBindNum", "100"));
        String create = "{\"memberID\":\"1002\",\"clientType\":\"iphone\",\"clientName\":\"Phone\",\"stateFlag\":\"1\",\"clientNum\":\"";
        assertEquals("m3.bind.create.success", launcher.call("m3ClientBindService", "createBindInfo", create + device + "\"}"));
        try {
            launcher.call("m3ClientBindService", "setBindNum", "100", "0");
            fail("a limit below a member's bindings is refused");
        } catch (BusinessException e) {
            assertEquals("m3.bind.setNum.outNumber", e.getMessage());
        }
        int bound = ((FlipInfo) launcher.call("m3ClientBindService", "getAllBindedVo", "{\"page\":1,\"size\":1000}", "{\"condition\":\"memberName\",\"value\":\"Zhang San\"}")).getData().size();
        try {
            assertEquals(true, launcher.call("m3ClientBindService", "setBindNum", "100", String.valueOf(bound)));
            assertEquals(2, check(device + "-2", "1002", "iphone"));
            assertEquals(3, ((M3BindApplyResult) launcher.call("m3BindApplyManager", "bindApplyByUser", "zhangsan", "Phone", device + "-2", "iphone")).getResultCode());
            assertTrue(String.valueOf(launcher.call("m3ClientBindService", "createBindInfo", create + device + "-2\"}")).startsWith("m3.bind.bind.agree.failed.outNum"));
        } finally {
            launcher.call("m3ClientBindService", "setBindNum", "100", before);
            unbind(device);
        }
    }

    @Test
    public void editingABindingThatIsGoneFailsAndBindsNothing() throws Exception {
        String edit = "{\"pid\":\"" + System.nanoTime() + "\",\"memberID\":\"1002\",\"clientType\":\"iphone\",\"clientName\":\"Phone\",\"stateFlag\":\"1\",\"clientNum\":\"" + device + "\"}";
        try {
            assertTrue(String.valueOf(launcher.call("m3ClientBindService", "createBindInfo", edit)).startsWith("m3.bind.binded.create.failed"));
            assertEquals(0, ((FlipInfo) launcher.call("m3ClientBindService", "getAllBindedVo", "{\"page\":1,\"size\":1000}", "{\"condition\":\"clientNum\",\"value\":\"" + device + "\"}")).getData().size());
        } finally {
            unbind(device);
        }
    }

    @Test
    public void aSafeLevelOnADepartmentKeepsItsMembersOut() throws Exception {
        launcher.call("m3ClientBindService", "saveMSafeLevels", "{\"101\":\"Department\"}");
        try {
            assertEquals("Department|101,", ((java.util.Map<?, ?>) launcher.call("m3ClientBindService", "getSafeLevel", "100")).get("entityId"));
            assertEquals(1, check(device, "1001", "iphone"));
            assertEquals(0, check(device, "1004", "iphone"));
        } finally {
            launcher.call("m3ClientBindService", "saveMSafeLevels", "{}");
        }
    }
}

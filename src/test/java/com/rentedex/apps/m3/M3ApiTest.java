package com.rentedex.apps.m3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.Map;
import java.util.Random;

import javax.ws.rs.core.Response;

import org.junit.Before;
import org.junit.Test;

public class M3ApiTest {

    private Launcher launcher;
    private final long unique = Math.abs(new Random().nextLong() % 1000000000L) + 1000000L;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    @Test
    public void badgeNumbersCountTheMembersPendingAffairsOfTheAskedAppsOnly() throws Exception {
        launcher.call("affairManager", "save", "{\"id\":" + unique + ",\"memberId\":" + unique + ",\"app\":1,\"state\":3}");
        Map<?, ?> counts = (Map<?, ?>) entity(launcher.call("m3AppManagerResource", "getUnRead",
                "{\"memberId\":\"" + unique + "\",\"appKeys\":\"1,4,9\"}"));
        assertEquals(1, counts.get("1"));
        assertEquals(0, counts.get("4"));
        assertFalse(counts.containsKey("9"));
        assertEquals("false", entity(launcher.call("m3AppManagerResource", "getUnRead", "{\"memberId\":\"abc\"}")));
    }

    @Test
    public void appPackageAndShellChecksAnswerTheirCodes() throws Exception {
        assertEquals(2004, data(launcher.call("m3AppManagerResource", "checkMd5", "app" + unique, "abc", "null")).get("code"));
        assertEquals(true, data(launcher.call("m3AppManagerResource", "checkShellVersion", "3.0.1", "ios")).get("data"));
        assertEquals(false, data(launcher.call("m3AppManagerResource", "checkShellVersion", "2.9.9", "android")).get("data"));
    }

    @Test
    public void theLeaderMessageIsShownOnlyWhileAnotherMemberLeadsTheMembersDepartment() throws Exception {
        assertEquals(1, config().get("hideLeaderMessage"));
        OrgManager org = (OrgManager) launcher.getContext().getBean("orgManager");
        org.addRoleMember("DepLeader", 101L, 1004L);
        try {
            assertEquals(0, config().get("hideLeaderMessage"));
        } finally {
            org.removeRoleMember("DepLeader", 101L, 1004L);
        }
    }

    @Test
    public void theApiGivesOtherAppsTheSavedUpgradeVersion() throws Exception {
        launcher.call("m3ProductManager", "saveUpgradeInfo", "{\"version\":\"3." + unique + "\"}");
        assertEquals("3." + unique, ((Map<?, ?>) launcher.call("m3Api", "getUpgradeInfo")).get("version"));
    }

    @Test
    public void onlyTheSystemAdministratorReadsTheServersSettings() throws Exception {
        launcher.signIn("zhangsan");
        try {
            assertFalse(data(launcher.call("m3CommonResource", "getSystemProperties")).containsKey("data"));
            AppContext.getCurrentUser().setSystemAdmin(true);
            assertEquals("m3login8", ((Map<?, ?>) data(launcher.call("m3CommonResource", "getSystemProperties")).get("data")).get("m3.login.desKey"));
        } finally {
            launcher.signIn("admin");
        }
    }

    private Map<?, ?> config() throws Exception {
        return (Map<?, ?>) ((Map<?, ?>) data(launcher.call("m3CommonResource", "getConfigInfo")).get("data")).get("config");
    }

    private static Object entity(Object response) {
        return ((Response) response).getEntity();
    }

    private static Map<?, ?> data(Object response) {
        return (Map<?, ?>) entity(response);
    }
}

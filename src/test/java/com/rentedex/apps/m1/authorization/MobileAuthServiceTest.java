package com.rentedex.apps.m1.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.rentedex.apps.m1.authorization.util.ErrorMessageI18N;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

/** Members authorised for the mobile client, per organisation. */
public class MobileAuthServiceTest {

    private static Launcher launcher;

    @BeforeClass
    public static void start() throws Exception {
        launcher = Started.launcher();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSelectionIsStoredAndCountedForItsOrganisation() throws Exception {
        assertNull(launcher.call("mobileAuthService", "saveAuthedUserList", "22", "9310", "2", "Member|1003,Member|1004"));
        List<Map<String, String>> users = (List<Map<String, String>>) launcher.call("mobileAuthService", "getAuthedUserList", "9310");
        assertEquals(2, users.size());
        assertEquals(2, launcher.call("mobileAuthService", "getUsedRegisterUserCount", "9310"));
        assertNull(launcher.call("mobileAuthService", "saveAuthedUserList", "22", "9310", "2", ""));
        assertEquals(0, launcher.call("mobileAuthService", "getUsedRegisterUserCount", "9310"));
    }

    @Test
    public void moreEntriesThanAllowedAreRefusedWithTheLimit() throws Exception {
        ErrorMessageI18N err = (ErrorMessageI18N) launcher.call("mobileAuthService", "saveAuthedUserList", "21", "9311", "1", "Member|1003,Department|102");
        assertEquals("err.mm.service.authorgcountlarge", err.getKey());
        assertEquals("1", err.getVars()[0]);
        assertEquals(0, launcher.call("mobileAuthService", "getUsedRegisterUserCount", "9311"));
    }

    @Test
    public void concurrentMembersListOnlyAuthorisationsOfOtherAccounts() throws Exception {
        launcher.call("mobileAuthService", "saveAuthedUserList", "22", "200", "5", "Member|1004");
        launcher.call("mobileAuthService", "saveAuthedUserList", "22", "100", "5", "Member|1002");
        assertEquals("1004|Wang Wu#Rentedex West", launcher.call("mobileAuthService", "authedConurrentMembers", "[1002,1004]"));
        assertTrue((Boolean) launcher.call("mobileAuthService", "deleteUserByID", "1004"));
        assertFalse((Boolean) launcher.call("mobileAuthService", "userAuthedFlag", "1004"));
    }
}

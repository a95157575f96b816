package com.rentedex.apps.m3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class M3OfficeAuthTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    private boolean allowed(long memberId) throws Exception {
        return (Boolean) launcher.call("m3OfficeAuthManager", "checkHasAuthByMemberID", String.valueOf(memberId));
    }

    @Test
    public void theSavedUnitsAreListedAndTheirMembersAllowed() throws Exception {
        Object page = launcher.call("/m3/mobileOfficeGuide.do", "saveOfficeAuthInfo", "entityId=Department|102,Member|2002");
        assertTrue(String.valueOf(page), String.valueOf(page).contains("Department|102,Member|2002"));
        Map<?, ?> info = (Map<?, ?>) launcher.call("m3OfficeAuthManager", "getOfficeInfoToServer");
        assertEquals("Archives、Sun Qi", info.get("entityName"));
        assertTrue(allowed(1004) && allowed(2002));
        Map<?, ?> answer = (Map<?, ?>) ((javax.ws.rs.core.Response) launcher.call("m3OfficeAuthResource", "getOfficeAuth")).getEntity();
        assertEquals("false", ((Map<?, ?>) answer.get("data")).get("officeAuth"));
    }

    @Test
    public void aDepartmentCoversItsSubDepartmentsUnlessTheyAreLeftOut() throws Exception {
        launcher.call("/m3/mobileOfficeGuide.do", "saveOfficeAuthInfo", "entityId=Department|101");
        assertTrue(allowed(1001) && allowed(1004));
        launcher.call("/m3/mobileOfficeGuide.do", "saveOfficeAuthInfo", "entityId=Department|101|1");
        assertTrue(allowed(1001));
        assertEquals(false, allowed(1004));
        launcher.call("/m3/mobileOfficeGuide.do", "saveOfficeAuthInfo", "entityId=");
        assertEquals(false, allowed(1001));
    }
}

package com.rentedex.apps.m3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.m3.contacts.vo.ContactsMember;
import com.rentedex.apps.m3.contacts.vo.ContactsUnit;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.List;
import java.util.Map;

import javax.ws.rs.core.Response;

import org.junit.Test;

public class M3ContactsResourceTest {

    private static Object data(Object response) {
        return ((Map<?, ?>) ((Response) response).getEntity()).get("data");
    }

    @Test
    public void theAccountsAndTheirMembersAreListed() throws Exception {
        Launcher launcher = Started.launcher();
        assertEquals("Rentedex East", ((ContactsUnit) ((List<?>) data(launcher.call("m3ContactsResource", "getAllAccounts"))).get(0)).getName());
        assertEquals("C100", ((ContactsUnit) data(launcher.call("m3ContactsResource", "getAccount", "100"))).getCode());
        String names = String.valueOf(data(launcher.call("m3ContactsResource", "getMembersMapByAccountId", "100")));
        assertTrue(names, names.contains("1002=Zhang San"));
        Map<?, ?> mine = (Map<?, ?>) data(launcher.call("m3ContactsResource", "getDepartmentsByAccountId", "100"));
        assertEquals("Administration", ((ContactsUnit) mine.get("myDepartment")).getName());
    }

    @Test
    public void aDepartmentShowsEachChildUnitOnceItsMembersAndItsParents() throws Exception {
        Map<?, ?> children = (Map<?, ?>) data(Started.launcher().call("m3ContactsResource", "getChildrenByDepartmentId", "101", "20", "1"));
        List<?> units = (List<?>) children.get("childrenDepartments");
        assertEquals(1, units.size());
        assertEquals("Archives", ((ContactsUnit) units.get(0)).getName());
        assertEquals("Wang Fang", ((ContactsMember) ((List<?>) children.get("members")).get(0)).getName());
        assertEquals(3, children.get("total"));
        assertEquals("[{departmentName=Rentedex East, departmentId=100}, {departmentName=Administration, departmentId=101}]",
                String.valueOf(children.get("parents")));
    }

    @Test
    public void aMemberIsShownAndAnUnknownOneIsAnonymous() throws Exception {
        Launcher launcher = Started.launcher();
        ContactsMember zhang = (ContactsMember) data(launcher.call("m3ContactsResource", "getMember", "1002"));
        assertEquals("13800000002", zhang.getTel());
        assertEquals("匿名", ((ContactsMember) data(launcher.call("m3ContactsResource", "getMember", "99999"))).getName());
    }

    @Test
    public void theSearchFindsMembersByNameAndNeedsACondition() throws Exception {
        Launcher launcher = Started.launcher();
        Map<?, ?> found = (Map<?, ?>) data(launcher.call("m3ContactsResource", "searchMembers", "100", "20", "1", "{\"condition\":\"Wang\"}"));
        assertEquals(2, found.get("total"));
        assertEquals(0, ((Map<?, ?>) data(launcher.call("m3ContactsResource", "searchMembers", "100", "20", "1", "{\"key\":\"Wang\"}"))).get("total"));
    }

    @Test
    public void aFollowedMemberIsMarkedOnItsCardUntilUnfollowed() throws Exception {
        Launcher launcher = Started.launcher();
        assertEquals(1001, ((Response) launcher.call("m3ContactsResource", "saveConcernMember", "[]")).getStatus());
        launcher.call("m3ContactsResource", "saveConcernMember", "[{\"id\":1004}]");
        try {
            assertEquals(Boolean.TRUE, data(launcher.call("m3ContactsResource", "isConcernedMember", "1004")));
            Map<?, ?> card = (Map<?, ?>) data(launcher.call("m3ContactsResource", "showPeopleCard", "1004"));
            assertEquals(Boolean.TRUE, card.get("isConcernedMember"));
            assertEquals("Wang Wu", card.get("name"));
            assertEquals("Archives", card.get("departmentName"));
        } finally {
            launcher.call("m3ContactsResource", "cancelConcernMember", "1004");
        }
        assertEquals(Boolean.FALSE, data(launcher.call("m3ContactsResource", "isConcernedMember", "1004")));
        assertEquals(500, ((Map<?, ?>) ((Response) launcher.call("m3ContactsResource", "showPeopleCard", " ")).getEntity()).get("code"));
    }

    @Test
    public void anOfflineClientOfAnotherServerStartsCleanAndGetsTheDefaultSettings() throws Exception {
        Launcher launcher = Started.launcher();
        Map<?, ?> prepared = (Map<?, ?>) ((Response) launcher.call("m3ContactsResource", "offline", "{\"sId\":1}")).getEntity();
        assertEquals(true, prepared.get("clean"));
        String files = JSONUtil.toJSONString(prepared.get("list"));
        assertTrue(files, files.contains("\"type\":\"M\"") && files.contains("_member_re"));
        List<?> accounts = (List<?>) ((Response) launcher.call("m3ContactsResource", "getAddressBookSetting", "{\"100\":\"\"}")).getEntity();
        String setting = JSONUtil.toJSONString(accounts.get(0));
        assertTrue(setting, setting.contains("\"keyInfoSet\":1") && setting.contains("\"change\":1"));
    }
}

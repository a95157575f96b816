package com.rentedex.apps.m1.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.organization.vo.MAddressBookSetting;
import com.rentedex.apps.m1.organization.vo.MOfflineAccountUpdateStatus;
import com.rentedex.apps.m1.organization.vo.MOfflineOrgList;
import com.rentedex.apps.m1.organization.vo.MPersonInfoResult;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;
import com.rentedex.v3x.hr.manager.StaffInfoManager;

/**
 * The mobile client's offline organisation: the first download of an account (units, then members), the update since a
 * version with what changed after it, the refusal of an account the member may not reach, the address book settings and the member's picture.
 */
public class MOrganizationTest {

    private static Launcher launcher;

    private static OrgManager orgManager;

    /** An account below account 100 with one department, post, level and member, made by this test. */
    private static V3xOrgEntity[] made;

    private static long accountId;

    @BeforeClass
    public static void start() throws Exception {
        launcher = Started.launcher();
        launcher.signIn("admin");
        orgManager = (OrgManager) AppContext.getBean("orgManager");
        accountId = UUIDLong.longUUID();
        V3xOrgAccount account = new V3xOrgAccount(accountId, "T" + accountId, "Offline test account");
        account.setSuperior(100L);
        V3xOrgDepartment department = new V3xOrgDepartment(UUIDLong.longUUID(), "Offline test department");
        department.setOrgAccountId(accountId);
        department.setSuperior(accountId);
        V3xOrgPost post = new V3xOrgPost();
        post.setId(UUIDLong.longUUID());
        post.setName("Offline test post");
        post.setOrgAccountId(accountId);
        V3xOrgLevel level = new V3xOrgLevel();
        level.setId(UUIDLong.longUUID());
        level.setName("Offline test level");
        level.setOrgAccountId(accountId);
        level.setLevelId(1);
        V3xOrgMember member = new V3xOrgMember(UUIDLong.longUUID(), "offline" + accountId, "Offline Member", "13700000000",
                accountId, true);
        member.setOrgDepartmentId(department.getId());
        member.setOrgPostId(post.getId());
        member.setOrgLevelId(level.getId());
        made = new V3xOrgEntity[] {account, department, post, level, member};
        for (V3xOrgEntity entity : made) {
            orgManager.putEntity(entity);
        }
    }

    @AfterClass
    public static void end() {
        for (V3xOrgEntity entity : made) {
            orgManager.removeEntity(entity);
        }
    }

    private static MOfflineOrgList list(String type, String handleType, String version, long account) throws Exception {
        return (MOfflineOrgList) launcher.call("mOrganizationManager", "getOfflineOrgEntitesList", "{\"orgEntityType\":\"" + type
                + "\",\"dateHandleType\":\"" + handleType + "\",\"version\":\"" + version + "\",\"accountID\":\"" + account + "\"}");
    }

    @Test
    public void theFirstDownloadGivesTheUnitsThenTheMembersUnderOneVersion() throws Exception {
        MOfflineOrgList units = list("organization", "firstLoading", "-1", accountId);
        assertEquals(1, units.getDepartList().size());
        assertEquals("Offline test department", units.getDepartList().get(0).getName());
        assertEquals(accountId, units.getDepartList().get(0).getParentID());
        assertEquals(accountId, units.getAccountList().get(0).getOrgID());
        // the account's post and level, and the empty one for outside members
        assertEquals(2, units.getPostList().size());
        assertEquals(2, units.getLevelList().size());

        MOfflineOrgList members = list("member", "firstLoading", "-1", accountId);
        assertFalse(members.isHasMore());
        assertEquals(1, members.getMemberList().size());
        assertEquals("Offline Member", members.getMemberList().get(0).getName());
        assertEquals(made[1].getId().longValue(), members.getMemberList().get(0).getDepartID());
        assertEquals(units.getVersion(), members.getVersion());

        // nothing of the account changed since that version
        MOfflineOrgList update = list("organization", "update", members.getVersion(), accountId);
        assertTrue(update.getDepartList().isEmpty());
        assertTrue(update.getMemberList().isEmpty());
        assertTrue(Long.parseLong(update.getVersion()) >= Long.parseLong(members.getVersion()));
    }

    @Test
    public void aDepartmentAddedAfterADownloadComesWithTheUpdate() throws Exception {
        String version = list("organization", "firstLoading", "-1", accountId).getVersion();
        V3xOrgDepartment added = new V3xOrgDepartment(UUIDLong.longUUID(), "Offline added department");
        added.setOrgAccountId(accountId);
        added.setSuperior(accountId);
        orgManager.putEntity(added);
        try {
            Thread.sleep(5);
            launcher.call("event", "com.rentedex.ctp.organization.event.AddDepartmentEvent",
                    "dept={\"id\":" + added.getId() + ",\"orgAccountId\":" + accountId + ",\"superior\":" + accountId + "}");
            @SuppressWarnings("unchecked")
            MList<MOfflineAccountUpdateStatus> status = (MList<MOfflineAccountUpdateStatus>) launcher.call("mOrganizationManager",
                    "getOfflineNeedUpdateAccountList", "{\"" + accountId + "\":\"" + version + "\"}");
            assertTrue(status.getValue().get(0).isStatus());
            MOfflineOrgList update = list("organization", "update", version, accountId);
            assertEquals(1, update.getDepartList().size());
            assertEquals("Offline added department", update.getDepartList().get(0).getName());
            assertEquals(1, update.getDepartList().get(0).getHandleType());
        } finally {
            orgManager.removeEntity(added);
        }
    }

    @Test
    public void anAccountTheMemberMayNotReachIsRefused() throws Exception {
        try {
            list("organization", "firstLoading", "-1", 200L);
            fail();
        } catch (BusinessException e) {
            assertEquals("account 200 is not accessible", e.getMessage());
        }
    }

    @Test
    public void anAccountTheMemberMayNotReachIsRefusedAlsoForAnUpdate() throws Exception {
        try {
            list("organization", "update", "1", 200L);
            fail();
        } catch (BusinessException e) {
            assertEquals("account 200 is not accessible", e.getMessage());
        }
    }

    @Test
    public void anAccountWithoutAddressBookSettingsShowsAllToAll() throws Exception {
        @SuppressWarnings("unchecked")
        MList<MAddressBookSetting> settings = (MList<MAddressBookSetting>) launcher.call("mOrganizationManager",
                "getAddressBookSetting", "[\"" + accountId + "\"]");
        MAddressBookSetting setting = settings.getValue().get(0);
        assertEquals(accountId, setting.getAccountID());
        assertEquals(1, setting.getViewSetType());
        assertEquals(1, setting.getKeyInfoType());
    }

    @Test
    public void aMembersPictureChangedIsAChangeOfHisAccountForTheOfflineAddressBook() throws Exception {
        String version = list("organization", "firstLoading", "-1", accountId).getVersion();
        Thread.sleep(5);
        launcher.signIn("offline" + accountId);
        try {
            assertTrue(((MPersonInfoResult) launcher.call("mOrganizationManager", "updatePersonImage", "-7002", "2026-12-15")).isSuccessFlag());
        } finally {
            launcher.signIn("admin");
        }
        @SuppressWarnings("unchecked")
        MList<MOfflineAccountUpdateStatus> status = (MList<MOfflineAccountUpdateStatus>) launcher.call("mOrganizationManager",
                "getOfflineNeedUpdateAccountList", "{\"" + accountId + "\":\"" + version + "\"}");
        assertTrue("the member stand-in's change fired UpdateMemberEvent", status.getValue().get(0).isStatus());
    }

    @Test
    public void theMembersPictureIsKeptInItsStaffRecord() throws Exception {
        MPersonInfoResult result = (MPersonInfoResult) launcher.call("mOrganizationManager", "updatePersonImage", "-7001", "2026-12-15");
        assertTrue(result.isSuccessFlag());
        assertEquals("Your picture is saved.", result.getResultMessage());
        StaffInfoManager staff = (StaffInfoManager) AppContext.getBean("staffInfoManager");
        assertEquals("fileId=-7001&createDate=2026-12-15", staff.getStaffInfoById(AppContext.currentUserId()).getSelf_image_name());
    }
}

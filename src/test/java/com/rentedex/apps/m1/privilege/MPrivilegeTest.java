package com.rentedex.apps.m1.privilege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.portal.vo.MPortalAddedColumn;
import com.rentedex.apps.m1.portal.vo.MPortalColumnItem;
import com.rentedex.apps.m1.privilege.vo.MPrivilegeResource;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.portal.po.PortalSpaceSecurity;
import com.rentedex.ctp.portal.util.Constants.SpaceType;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

/**
 * The mobile client's menus and portal: the team menus follow the spaces the member may use; the rights are kept for the
 * checks; the portal shows the columns the rights hold.
 */
public class MPrivilegeTest {

    private static Launcher launcher;

    @BeforeClass
    public static void start() throws Exception {
        launcher = Started.launcher();
    }

    @AfterClass
    public static void end() throws Exception {
        launcher.signIn("admin");
    }

    @Test
    public void theTeamMenuFollowsTheSpacesTheMemberMayUse() throws Exception {
        MPrivilegeResource team = teamBulletins();
        assertFalse(team.isHasPermissions());
        assertEquals("You may use no team space.", team.getNoPermissionsMessage());

        long spaceId = UUIDLong.longUUID();
        launcher.call("portalApi", "updateSpace", "{\"id\":" + spaceId + ",\"accountId\":100,\"entityId\":1003,\"state\":1,\"type\":"
                + SpaceType.custom.ordinal() + ",\"spacename\":\"Li Si's team\"}");
        PortalSpaceSecurity grant = new PortalSpaceSecurity();
        grant.setNewId();
        grant.setSpaceId(spaceId);
        grant.setSecurityType(2);
        grant.setEntityType("Member");
        grant.setEntityId(1003L);
        ((PortalApi) AppContext.getBean("portalApi")).transSaveSpaceSecurity(Collections.singletonList(grant));
        try {
            team = teamBulletins();
            assertTrue(team.isHasPermissions());
            assertEquals("Team", team.getResourceName());
        } finally {
            launcher.call("portalApi", "deleteSpaceByIds", "[\"" + spaceId + "\"]", "100", "1");
        }
    }

    @Test
    public void theRightsAreKeptForTheChecks() throws Exception {
        launcher.signIn("lisi");
        assertTrue((Boolean) launcher.call("mPrivilegeManager", "checkResource", "1003", "100", "22"));
        launcher.signIn("lisi");
        assertFalse((Boolean) launcher.call("mPrivilegeManager", "checkResource", "1003", "100", "114"));
        launcher.signIn("lisi");
        String columns = (String) launcher.call("mPrivilegeManager", "getResourceCache", "1003#100");
        assertTrue(columns, columns.contains("All pending") && !columns.contains("Group bulletins"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void thePortalShowsTheColumnsTheRightsHold() throws Exception {
        launcher.signIn("lisi");
        List<MPortalColumnItem> columns = (List<MPortalColumnItem>) launcher.call("mPortalManager", "getPortalColumns", "1003", "100");
        assertEquals(1, columns.size()); // public information: no right to the group's bulletins or news
        assertEquals("Pending", columns.get(0).getTitle());
        assertEquals("All pending", columns.get(0).getChildMPortalColumnItem().get(0).getTitle());
        launcher.signIn("lisi");
        List<MPortalAddedColumn> cards = (List<MPortalAddedColumn>) launcher.call("mPortalManager", "getInitPortals", "1003", "100");
        assertEquals("22", cards.get(0).getColumnID());
        assertEquals(Integer.valueOf(3), cards.get(0).getPageSize());
    }

    @SuppressWarnings("unchecked")
    private static MPrivilegeResource teamBulletins() throws Exception {
        launcher.signIn("lisi");
        MList<MPrivilegeResource> menus = (MList<MPrivilegeResource>) launcher.call("mPrivilegeManager", "getMemberResourcesById", "1003", "100");
        for (MPrivilegeResource menu : menus.getValue()) {
            if (menu.getResourceType() == 10) {
                for (MPrivilegeResource child : menu.getChildMPrivilegeResource()) {
                    if (child.getResourceType() == 121) {
                        return child;
                    }
                }
            }
        }
        throw new AssertionError("no team bulletins in the bulletins' menu");
    }
}

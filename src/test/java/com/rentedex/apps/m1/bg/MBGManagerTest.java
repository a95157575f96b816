package com.rentedex.apps.m1.bg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.rentedex.apps.m1.bg.vo.MBGChildMenu;
import com.rentedex.apps.m1.bg.vo.MBGMenu;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The business menus of the form engine on the mobile client: the businesses (host/business.properties) that name the
 * member, their menus without empty groups, and the collaborations of a business's flow templates.
 */
public class MBGManagerTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        launcher.signIn("admin");
    }

    @After
    public void admin() throws Exception {
        launcher.signIn("admin");
    }

    private static List<String> names(List<MBGChildMenu> menus) {
        List<String> names = new ArrayList<String>();
        for (MBGChildMenu menu : menus) {
            names.add(menu.getName() + (menu.getChildMenuList().isEmpty() ? "" : names(menu.getChildMenuList()).toString()));
        }
        return names;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theMemberSeesTheMenusOfHisBusinessesWithoutEmptyGroups() throws Exception {
        MPageData<MBGMenu> menus = (MPageData<MBGMenu>) launcher.call("mBGManager", "getMenuList", "0", "20");
        assertEquals(1, menus.getDataList().size());
        MBGMenu purchasing = menus.getDataList().get(0);
        assertEquals("Purchasing", purchasing.getName());
        assertEquals("[Purchase order[New purchase order, Purchase orders], Payment request[Payment requests], Master data[Suppliers]]",
                names(purchasing.getChildMenuList()).toString());
        MBGMenu one = (MBGMenu) launcher.call("mBGManager", "getMenuByID", "{\"menuID\":\"7301000\"}");
        assertEquals(names(purchasing.getChildMenuList()), names(one.getChildMenuList()));

        MPageData<MBGMenu> tree = (MPageData<MBGMenu>) launcher.call("mBGManager", "getMenuTree", "{}");
        assertEquals("[Master data]", names(tree.getDataList().get(0).getChildMenuList()).toString());

        launcher.signIn("zhangsan");
        menus = (MPageData<MBGMenu>) launcher.call("mBGManager", "getMenuList", "0", "20");
        assertEquals("Personnel", menus.getDataList().get(0).getName());
        assertEquals(1, menus.getTotal());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aMergedBusinessListsTheCollaborationsOfAllItsFlows() throws Exception {
        String subject = "Order " + System.nanoTime();
        for (String template : new String[] {"73011001", "73011002", "73021001"}) {
            launcher.call("mCollaborationManager", "transCreateCollaboration", "{\"title\":\"" + subject + " " + template
                    + "\",\"importLevel\":1,\"sendType\":1,\"templateID\":" + template + ",\"content\":{\"type\":1,\"htmlContent\":"
                    + "{\"htmlText\":\"<p>Please check</p>\"}},\"nodeList\":[{\"nodeID\":\"Root\",\"flowNodeType\":0,\"entityID\":1001,"
                    + "\"entityName\":\"Wang Fang\"},{\"nodeID\":\"n1\",\"flowNodeType\":0,\"entityID\":1004,\"entityName\":\"Wang Wu\","
                    + "\"parentIDList\":[\"Root\"],\"permissionName\":\"collaboration\",\"accountID\":100}]}");
        }
        launcher.signIn("wangwu");
        // Purchasing merges its flows: the purchase orders' list shows the payment requests too, not the leave request
        MPageData<MCollaborationListItem> pending = (MPageData<MCollaborationListItem>) launcher.call("mBGManager",
                "searchCollaborationListForBG", "7301102", "3", "3", subject, "20", "1");
        assertEquals(2, pending.getDataList().size());
        assertEquals(subject + " 73011002", pending.getDataList().get(0).getTitle());
        // Personnel does not merge: its list holds its own flow's
        pending = (MPageData<MCollaborationListItem>) launcher.call("mBGManager", "searchCollaborationListForBG", "7302102", "3", "3",
                subject, "20", "1");
        assertEquals(1, pending.getDataList().size());
        assertEquals(subject + " 73021001", pending.getDataList().get(0).getTitle());
    }

    @Test
    public void anUnknownMenuIsRefused() throws Exception {
        try {
            launcher.call("mBGManager", "loadMoreColListForBG", "12345", "3", "0", "0", "20");
            fail();
        } catch (BusinessException e) {
            assertEquals("-1002", e.getCode());
        }
    }
}

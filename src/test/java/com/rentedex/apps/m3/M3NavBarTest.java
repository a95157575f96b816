package com.rentedex.apps.m3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.m3.navbar.po.M3NavBarPo;
import com.rentedex.apps.m3.navbar.vo.M3NavBarFilpVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.portal.event.DeletePortalEvent;
import com.rentedex.ctp.portal.event.ModifyPortalEvent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.Map;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;

public class M3NavBarTest {

    private Launcher launcher;
    private final String name = "Nav " + Math.abs(new Random().nextLong());

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    @Test
    public void aNavBarItemIsSavedListedWithItsAttributesAndDeleted() throws Exception {
        String saved = String.valueOf(launcher.call("/m3/navBarController.do", "saveOrUpdateNavBar", "name=" + name, "appId=77",
                "chTitle=" + name, "visible=1", "appType=10001", "customLevel=1", "appUniqueId=77", "sortNum=77|1", "titleColor=333333"));
        assertTrue(saved, saved.contains("\"code\":200"));
        M3NavBarFilpVo item = find();
        assertNotNull(item);
        assertEquals("self", item.getFrom());
        assertEquals(1, item.getSortNum());
        Map<?, ?> page = (Map<?, ?>) launcher.call("/m3/navBarController.do", "index1");
        assertTrue(String.valueOf(page.get("model")).contains("333333"));
        launcher.call("/m3/navBarController.do", "deleteNavBar", "id=" + item.getId(), "sortNum=77|1");
        assertEquals(false, launcher.call("m3NavBarManager", "navBarExist", String.valueOf(item.getId())));
    }

    @Test
    public void editingAnItemThatIsGoneIsRefused() throws Exception {
        String written = String.valueOf(launcher.call("/m3/navBarController.do", "saveOrUpdateNavBar", "isEdit=true", "id=12345",
                "name=" + name, "sortNum=77|1"));
        assertTrue(written, written.contains("m3.navbar.server.message.nonExist") && written.contains("\"code\":500"));
    }

    @Test
    public void theDebugDeletionOfAllItemsIsRefusedOutsideDevelopmentMode() throws Exception {
        launcher.call("/m3/navBarController.do", "saveOrUpdateNavBar", "name=" + name, "appId=77", "chTitle=" + name, "visible=1",
                "appType=10001", "customLevel=1", "appUniqueId=77", "sortNum=77|1");
        String answer = String.valueOf(launcher.call("/m3/navBarController.do", "deleteAllNavBarData4Debug"));
        M3NavBarFilpVo item = find();
        assertTrue(answer, answer.contains("\"code\":500") && item != null);
        launcher.call("/m3/navBarController.do", "deleteNavBar", "id=" + item.getId(), "sortNum=77|1");
    }

    @Test
    public void aPortalsItemTakesThePortalsNewNameAndGoesWithThePortal() throws Exception {
        long portal = 900000 + new Random().nextInt(99999);
        launcher.call("/m3/navBarController.do", "saveOrUpdateNavBar", "name=" + name, "appId=" + portal, "chTitle=" + name, "visible=1",
                "appType=10001", "customLevel=1", "appUniqueId=" + portal, "sortNum=" + portal + "|1");
        long id = find().getId();
        launcher.call("event", ModifyPortalEvent.class.getName(), "portalSet={\"id\":" + portal + ",\"portalName\":\"Renamed\",\"state\":1,"
                + "\"accountId\":" + AppContext.currentAccountId() + "}");
        M3NavBarPo renamed = (M3NavBarPo) launcher.call("m3NavBarDao", "getNavBarById", String.valueOf(id));
        assertEquals("Renamed", renamed.getName());
        assertEquals("Renamed", renamed.getLinkAddressName());
        launcher.call("event", DeletePortalEvent.class.getName(), "portalId=" + portal);
        assertEquals(false, launcher.call("m3NavBarManager", "navBarExist", String.valueOf(id)));
    }

    private M3NavBarFilpVo find() throws Exception {
        FlipInfo page = (FlipInfo) launcher.call("m3NavBarManager", "getFilpNavBar", "{\"page\":1,\"size\":1000}", "{}");
        for (Object o : page.getData()) {
            if (name.equals(((M3NavBarFilpVo) o).getName())) {
                return (M3NavBarFilpVo) o;
            }
        }
        return null;
    }
}

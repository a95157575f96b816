package com.rentedex.apps.m3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.m3.navbar.vo.M3NavBarViewVo;
import com.rentedex.apps.m3.portal.po.M3PortalSetPo;
import com.rentedex.apps.m3.portal.vo.M3PortalSet2ClientVo;
import com.rentedex.apps.m3.portal.vo.M3PortalSetVo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;

public class M3PortalTest {

    private static final String NAV = "{\\\"navBarList\\\":[{\\\"name\\\":\\\"Home\\\",\\\"appKey\\\":1,\\\"appUniqueId\\\":\\\"55\\\",\\\"visible\\\":1,\\\"sortNum\\\":1}]}";

    private Launcher launcher;
    private final String name = "P" + (100000 + new Random().nextInt(900000));

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    @Test
    public void theAccountsStandardPortalIsSavedWithItsNavBarAndGivenToTheClient() throws Exception {
        assertEquals(true, launcher.call("m3PortalSetManager", "saveM3PortalSet",
                "{\"portalID\":\"200\",\"name\":\"" + name + "\",\"indexAppKey\":\"1\",\"sortNum\":1,\"navBar\":\"" + NAV + "\"}"));
        M3PortalSetVo saved = (M3PortalSetVo) launcher.call("m3PortalSetManager", "getM3PortalSetByID", "200");
        assertEquals(name, saved.getName());
        assertEquals("m3.portal.auths.all", saved.getDisAuths());
        List<?> client = (List<?>) launcher.call("m3PortalSetCacheManager", "getCurrentPortalSet");
        M3PortalSet2ClientVo first = (M3PortalSet2ClientVo) client.get(0);
        assertEquals(name, first.getName());
        assertEquals("Home", first.getNavBar().getNavBarList().get(0).getName());
    }

    @Test
    public void anAppDisabledAfterThePortalWasShownIsGoneFromItsItem() throws Exception {
        long id = 7000000L + new Random().nextInt(1000000);
        launcher.call("appInfoDao", "saveAppInfo", "{\"id\":" + id + ",\"appId\":46,\"appName\":\"Purchasing\",\"appViewName\":\"Purchasing\","
                + "\"appType\":\"biz\",\"appTypeId\":10002,\"appFrom\":\"m3.app.manager.appFrom.biz\",\"enabled\":1,\"sort\":999999,\"ext1\":\"7301000\",\"ext2\":\"100\"}");
        launcher.call("m3PortalSetManager", "saveM3PortalSet", "{\"portalID\":\"200\",\"name\":\"" + name + "\",\"indexAppKey\":\"1\",\"sortNum\":1,\"navBar\":\""
                + NAV.replace("}]}", "},{\\\"name\\\":\\\"Buy\\\",\\\"appKey\\\":2,\\\"appUniqueId\\\":\\\"46_7301000\\\",\\\"visible\\\":1,\\\"sortNum\\\":2}]}") + "\"}");
        assertEquals("Purchasing", ((M3PortalSet2ClientVo) ((List<?>) launcher.call("m3PortalSetCacheManager", "getCurrentPortalSet")).get(0))
                .getNavBar().getNavBarList().get(1).getApp().getAppName());
        launcher.call("m3AppInfoManager", "enabled", String.valueOf(id), "false");
        M3NavBarViewVo buy = ((M3PortalSet2ClientVo) ((List<?>) launcher.call("m3PortalSetCacheManager", "getCurrentPortalSet")).get(0)).getNavBar().getNavBarList().get(1);
        launcher.call("appInfoDao", "deleteAppInfo", "[{\"id\":" + id + "}]");
        assertEquals(0, buy.getIsShow());
        assertEquals(null, buy.getApp());
    }

    @Test
    public void theStartsUpgradeGivesAUnitWithoutOneItsStandardPortalFromThePresetNavBarOnce() throws Exception {
        launcher.call("m3PortalSetDao", "deleteByPortalIDS", "[300]");
        launcher.call("upgradeInstallManager", "initialize");
        launcher.call("upgradeInstallManager", "initialize");
        int standard = 0;
        for (Object set : (List<?>) launcher.call("m3PortalSetDao", "getPortalSetByAccountId", "200")) {
            standard += ((M3PortalSetPo) set).getId() == 300L ? 1 : 0;
        }
        assertEquals(1, standard);
        StringBuilder names = new StringBuilder();
        for (M3NavBarViewVo item : ((M3PortalSetVo) launcher.call("m3PortalSetManager", "getM3PortalSetByID", "300")).getNavBar().getNavBarList()) {
            names.append(item.getName()).append(' ');
        }
        assertEquals("消息 待办 工作台 通讯录 我 ", names.toString());
    }

    @Test
    public void thePortalScreenEditsAKnownPortalAndRefusesAnUnknownOne() throws Exception {
        assertEquals("cip/m3/portal/m3PortalList", ((Map<?, ?>) launcher.call("/m3/portalController.do", "index")).get("view"));
        launcher.call("m3PortalSetManager", "saveM3PortalSet",
                "{\"portalID\":\"200\",\"name\":\"" + name + "\",\"indexAppKey\":\"1\",\"sortNum\":1,\"navBar\":\"" + NAV + "\"}");
        Map<?, ?> edit = (Map<?, ?>) launcher.call("/m3/portalController.do", "setM3Portal", "portalID=200");
        assertEquals("cip/m3/portal/setM3Portal", edit.get("view"));
        Map<?, ?> model = (Map<?, ?>) edit.get("model");
        assertEquals(name, model.get("name"));
        assertEquals(false, model.get("isNew"));
        assertTrue(String.valueOf(model.get("navBar")).contains("Home"));
        String[][] refused = {{"portalID=2x", ResourceUtil.getString("m3.portal.edit.error")}, {"portalID=987654", "portalID is error"}};
        for (String[] unknown : refused) {
            try {
                launcher.call("/m3/portalController.do", "setM3Portal", unknown[0]);
                fail(unknown[0]);
            } catch (BusinessException e) {
                assertEquals(unknown[1], e.getMessage());
            }
        }
    }

    @Test
    public void aNewPortalSetIsCreatedFromTheNewSetForm() throws Exception {
        assertEquals(true, launcher.call("m3PortalSetManager", "saveM3PortalSet",
                "{\"portalID\":\"-1\",\"name\":\"" + name + "\",\"indexAppKey\":\"1\",\"sortNum\":1,\"navBar\":\"" + NAV + "\"}"));
        Long created = null;
        for (Object set : (List<?>) launcher.call("m3PortalSetDao", "getPortalSetByAccountId", "100")) {
            created = name.equals(((M3PortalSetPo) set).getName()) ? ((M3PortalSetPo) set).getId() : created;
        }
        assertTrue(created != null);
        launcher.call("m3PortalSetManager", "deleteByIDs", "[\"" + created + "\"]");
    }

    @Test
    public void aPortalWithoutNameOrNavBarIsRefused() throws Exception {
        assertRefused("{\"portalID\":\"200\",\"name\":\"\",\"indexAppKey\":\"1\",\"navBar\":\"" + NAV + "\"}", "m3.portal.edit.error1");
        assertRefused("{\"portalID\":\"200\",\"name\":\"" + name + "\",\"indexAppKey\":\"1\"}", "Param NavBar is null!");
        assertRefused("{\"portalID\":\"200\",\"name\":\"" + name + "\",\"indexAppKey\":\"1\",\"sortNum\":0,\"navBar\":\"" + NAV + "\"}",
                "m3.portal.edit.error11");
    }

    private void assertRefused(String portal, String message) throws Exception {
        try {
            launcher.call("m3PortalSetManager", "saveM3PortalSet", portal);
            fail(portal);
        } catch (BusinessException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }
}

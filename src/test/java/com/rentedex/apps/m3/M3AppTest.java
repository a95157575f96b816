package com.rentedex.apps.m3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.cip.portal.event.SuiteChangeEvent;
import com.rentedex.apps.cip.portal.event.ThirdpartyAppChangeEvent;
import com.rentedex.apps.m3.app.manager.M3AppAuthorizationManager;
import com.rentedex.apps.m3.app.po.AppInfoPO;
import com.rentedex.apps.m3.app.po.AppTypePO;
import com.rentedex.apps.m3.app.vo.AppInfoVO;
import com.rentedex.apps.m3.app.vo.M3AppList;
import com.rentedex.apps.m3.app.vo.M3AppType;
import com.rentedex.apps.m3.app.vo.M3UserAppSettingVO;
import com.rentedex.apps.m3.message.po.M3PNSMsgSettings;
import com.rentedex.cap4.form.modules.event.CapBizConfigChangeEvent;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.form.modules.event.CtpBizConfigChangeEvent;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.M3PortalServer;
import com.rentedex.stubs.Started;

import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.sql.DataSource;
import javax.ws.rs.core.Response;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class M3AppTest {

    private Launcher launcher;
    private final long unique = Math.abs(new Random().nextLong() % 1000000000L) + 1000000L;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    @Test
    public void anAppTypeIsSavedOnceListedAndDeleted() throws Exception {
        Map<?, ?> page = (Map<?, ?>) launcher.call("/m3/appManagerController.do", "gotoAppTypeManagerPage");
        assertEquals("cip/m3/app/use_type_manager", page.get("view"));
        String name = "Type " + unique;
        String type = "{\"name\":\"" + name + "\",\"sort\":" + unique + "}";
        assertEquals(200, ((Map<?, ?>) launcher.call("m3AppTypeManager", "saveType", type)).get("code"));
        Map<?, ?> again = (Map<?, ?>) launcher.call("m3AppTypeManager", "saveType",
                "{\"name\":\"" + name + "\",\"sort\":" + (unique + 1) + "}");
        assertEquals(-1, again.get("code"));
        assertEquals("m3.app.manager.appFrom.basics", typeByKey(10001L).getName());
        String id = null;
        for (M3AppType t : types()) {
            if (name.equals(t.getName())) {
                id = t.getId();
            }
        }
        assertNotNull(id);
        assertEquals("200", ((Map<?, ?>) launcher.call("m3AppTypeManager", "deleteType", id)).get("code"));
        assertEquals("-1", ((Map<?, ?>) launcher.call("m3AppTypeManager", "deleteType", id)).get("code"));
    }

    @Test
    public void aSuitesChangesRenameSwitchOffAndDeleteItsApps() throws Exception {
        JdbcTemplate db = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        db.update("insert into m3_app_info (ID, APP_NAME, EXT1, EXT2, EXT3) values (?, 'Suite', ?, '100', '0')", unique, String.valueOf(unique));
        String suite = "suite={\"id\":" + unique + ",\"suiteName\":\"Travel\",\"suiteIcon\":\"/img/travel.png\",\"isEnable\":true}";
        launcher.call("event", SuiteChangeEvent.class.getName(), "handleType=update", suite);
        Map<String, Object> app = db.queryForMap("select APP_NAME, ICON, EXT3 from m3_app_info where ID = ?", unique);
        assertEquals("Travel", app.get("APP_NAME"));
        assertEquals("/rentedex/img/travel.png", app.get("ICON"));
        assertEquals("1", app.get("EXT3"));
        launcher.call("event", SuiteChangeEvent.class.getName(), "handleType=update", suite.replace("true", "false"));
        assertEquals("0", db.queryForObject("select EXT3 from m3_app_info where ID = ?", String.class, unique));
        launcher.call("event", SuiteChangeEvent.class.getName(), "handleType=delete", "suiteId=" + unique);
        assertEquals(Integer.valueOf(0), db.queryForObject("select count(*) from m3_app_info where ID = ?", Integer.class, unique));
    }

    @Test
    public void aThirdPartyAppsChangeRenamesItsAppsWhereItIsGrantedAndItsDeletionDeletesThem() throws Exception {
        JdbcTemplate db = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        String sql = "insert into m3_app_info (ID, APP_NAME, EXT1, EXT2) values (?, 'Old', ?, ?)";
        db.update(sql, unique, String.valueOf(unique), "100");
        db.update(sql, unique + 1, String.valueOf(unique), "200");
        String app = "thirdpartyPortalVo={\"registerId\":" + unique + ",\"registerName\":\"Expenses\",\"isEnable\":0,"
                + "\"loginAcl\":\"{\\\"selectPeopleValue\\\":\\\"Account|100\\\"}\",\"register\":{\"iconH5\":\"/img/e.png\"}}";
        launcher.call("event", ThirdpartyAppChangeEvent.class.getName(), "handleType=update", app);
        Map<String, Object> granted = db.queryForMap("select APP_NAME, ICON from m3_app_info where ID = ?", unique);
        assertEquals("Expenses", granted.get("APP_NAME"));
        assertEquals("/rentedex/img/e.png", granted.get("ICON"));
        String count = "select count(*) from m3_app_info where ID = ?";
        assertEquals(Integer.valueOf(0), db.queryForObject(count, Integer.class, unique + 1));
        launcher.call("event", ThirdpartyAppChangeEvent.class.getName(), "handleType=delete", app);
        assertEquals(Integer.valueOf(0), db.queryForObject(count, Integer.class, unique));
    }

    @Test
    public void businessConfigChangesOfBothFormEnginesRenameTheirAppsWhereGrantedAndDeleteThem() throws Exception {
        JdbcTemplate db = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        String sql = "insert into m3_app_info (ID, APP_NAME, EXT1, EXT2) values (?, 'Old', ?, ?)";
        db.update(sql, unique, String.valueOf(unique), "100");
        db.update(sql, unique + 1, String.valueOf(unique), "200");
        String config = "bizConfigBeanList=[{\"menuId\":" + unique + ",\"authValue\":\"Account|100\",";
        launcher.call("event", CtpBizConfigChangeEvent.class.getName(), "handleType=update", config + "\"name\":\"Purchases\",\"bizImageId\":42}]");
        Map<String, Object> app = db.queryForMap("select APP_NAME, ICON from m3_app_info where ID = ?", unique);
        assertEquals("Purchases", app.get("APP_NAME"));
        assertEquals("/rentedex/fileUpload.do?method=showRTE&fileId=42&type=image", app.get("ICON"));
        String count = "select count(*) from m3_app_info where ID = ?";
        assertEquals(Integer.valueOf(0), db.queryForObject(count, Integer.class, unique + 1));
        launcher.call("event", CapBizConfigChangeEvent.class.getName(), "handleType=update", config + "\"name\":\"Orders\",\"bizIcon\":\"vp-form\"}]");
        app = db.queryForMap("select APP_NAME, ICON, ICON_TYPE from m3_app_info where ID = ?", unique);
        assertEquals("Orders", app.get("APP_NAME"));
        assertEquals("icon-m3-form", app.get("ICON"));
        assertEquals("icon", app.get("ICON_TYPE"));
        launcher.call("event", CtpBizConfigChangeEvent.class.getName(), "handleType=delete", config + "\"name\":\"Orders\"}]");
        assertEquals(Integer.valueOf(0), db.queryForObject(count, Integer.class, unique));
    }

    @Test
    public void anAppsAuthorisationsAreSavedAndClearingThemIsSeenAtOnce() throws Exception {
        M3AppAuthorizationManager auths = (M3AppAuthorizationManager) launcher.getContext().getBean("m3AppAuthorizationManager");
        assertTrue(auths.saveAppAuths(unique, new String[] { "Department|101" }, new String[] { "Sales" }));
        assertEquals("Department", auths.getAppAuthorizationListByAppId(unique).get(0).getAuthType());
        assertTrue(auths.saveAppAuths(unique, new String[0], new String[0]));
        assertEquals("NEW", auths.getAppAuthorizationListByAppId(unique).get(0).getExt1());
    }

    @Test
    public void anAppGrantedToADeletedDepartmentStillOpensForEditing() throws Exception {
        M3AppAuthorizationManager auths = (M3AppAuthorizationManager) launcher.getContext().getBean("m3AppAuthorizationManager");
        assertTrue(auths.saveAppAuths(unique, new String[] { "Department|" + unique }, new String[] { "Gone" }));
        Map<?, ?> page = (Map<?, ?>) launcher.call("/m3/appManagerController.do", "gotoEidtAppPage", "id=" + unique);
        assertEquals("Department|" + unique, ((Map<?, ?>) page.get("model")).get("compSelectPeopleValue"));
    }

    @Test
    public void clearingOneAccountsAppsKeepsTheAuthorisationsOfTheOthers() throws Exception {
        M3AppAuthorizationManager auths = (M3AppAuthorizationManager) launcher.getContext().getBean("m3AppAuthorizationManager");
        assertTrue(auths.saveAppAuths(unique, new String[] { "Department|101" }, new String[] { "Administration" }));
        launcher.call("appInfoDao", "deleteAll", String.valueOf(unique));
        assertEquals(1, ((List<?>) launcher.call("appAuthorizationDao", "getAuthorizationByAppId", String.valueOf(unique), "100")).size());
    }

    @Test
    public void aSpecialAppMovesInEveryAccountButTheGivenOnes() throws Exception {
        String type = "nav_bar_" + unique;
        launcher.call("appInfoDao", "saveAppInfo", "{\"id\":" + unique + ",\"appType\":\"" + type + "\",\"appTypeId\":10001,\"ext2\":\"" + unique + "\"}");
        launcher.call("appInfoDao", "updateAppTypeByAccountList", "[\"100\"]", type, "20002");
        assertEquals(Long.valueOf(20002L), ((AppInfoPO) launcher.call("appInfoDao", "queryAppInfoById", String.valueOf(unique))).getAppTypeId());
    }

    @Test
    public void aNewAccountGetsTheBuiltInAppTypes() throws Exception {
        launcher.call("event", "com.rentedex.ctp.organization.event.AddAccountEvent",
                "account={\"id\":" + unique + ",\"orgAccountId\":" + unique + "}");
        List<?> types = (List<?>) launcher.call("appTypeDao", "queryAppTypeAllListByAccountId", String.valueOf(unique));
        assertEquals(9, types.size());
        assertEquals(Long.valueOf(unique), ((AppTypePO) types.get(0)).getAccountId());
    }

    @Test
    public void theAppManagerPageListsTheAppsByType() throws Exception {
        launcher.call("/m3/appManagerController.do", "gotoAppTypeManagerPage");
        Map<?, ?> page = (Map<?, ?>) launcher.call("/m3/appManagerController.do", "gotoAppManagerPage");
        assertEquals("cip/m3/app/use_manage", page.get("view"));
        Map<?, ?> lists = (Map<?, ?>) ((Map<?, ?>) page.get("model")).get("m3AppListMap");
        boolean basics = false;
        for (Object list : lists.values()) {
            basics |= Long.valueOf(10001L).equals(((M3AppList) list).getAppType().getKey());
        }
        assertTrue(lists.keySet().toString(), basics);
    }

    @Test
    public void aStartPageIsStoredForThePhoneTypeAndResetToTheDefault() throws Exception {
        String image = "bg-" + unique;
        launcher.call("m3StartPageCustomManager", "saveStartPageCustom",
                "{\"phoneType\":\"Android\",\"backgroundImage\":\"" + image + "\"}");
        Map<?, ?> page = (Map<?, ?>) launcher.call("/m3/appStartMgrController.do", "customSystemSet", "phoneType=Android");
        Map<?, ?> custom = (Map<?, ?>) ((Map<?, ?>) page.get("model")).get("custom");
        assertEquals(image, custom.get("backgroundImage"));
        assertEquals(false, custom.get("deft"));
        launcher.call("m3StartPageCustomManager", "transDefaultSet", "Android", "1");
        Map<?, ?> reset = (Map<?, ?>) launcher.call("m3StartPageCustomManager", "getCurrentAdminSet", "Android", "1");
        assertEquals(true, reset.get("deft"));
    }

    @Test
    public void aMembersAppSettingsAreSavedAndChanged() throws Exception {
        String vo = "{\"memberId\":" + unique + ",\"settings\":\"{\\\"a\\\":1}\"}";
        assertEquals(true, launcher.call("m3UserAppSettingManager", "saveUserAppSettings", vo));
        assertEquals(true, launcher.call("m3UserAppSettingManager", "saveUserAppSettings",
                "{\"memberId\":" + unique + ",\"settings\":\"{\\\"a\\\":2}\"}"));
        M3UserAppSettingVO read = (M3UserAppSettingVO) launcher.call("m3UserAppSettingManager",
                "getUserAppSettingsByMemberId", String.valueOf(unique));
        assertEquals("{\"a\":2}", read.getSettings());
        assertNull(launcher.call("m3UserAppSettingManager", "getUserAppSettingsByMemberId", String.valueOf(unique + 1)));
    }

    @Test
    public void theAppResourceDoesNotSaveTheSettingsOfAnotherMember() throws Exception {
        launcher.call("m3AppManagerResource", "saveUserSettings", "{\"memberId\":\"" + unique + "\",\"settings\":\"{}\"}");
        assertNull(launcher.call("m3UserAppSettingManager", "getUserAppSettingsByMemberId", String.valueOf(unique)));
    }

    @Test
    public void theRestResourcesKeepAMembersSettingsAndAnswerTheStartPage() throws Exception {
        long me = AppContext.currentUserId();
        Response saved = (Response) launcher.call("m3UserSettingsResource", "save",
                "{\"memberId\":" + me + ",\"settings\":\"s1\",\"ext1\":\"x\"}");
        assertEquals(true, ((Map<?, ?>) saved.getEntity()).get("data"));
        Response read = (Response) launcher.call("m3UserSettingsResource", "getUserSettings", String.valueOf(me));
        M3UserAppSettingVO vo = (M3UserAppSettingVO) ((Map<?, ?>) read.getEntity()).get("data");
        assertEquals("x", vo.getExt1());
        Response start = (Response) launcher.call("m3StartPageCustomResource", "getStartPageByAccontId", "android");
        assertEquals("iPhone", ((Map<?, ?>) start.getEntity()).get("phoneType"));
    }

    @Test
    public void aMemberNeitherReadsNorOverwritesAnotherMembersAppSettings() throws Exception {
        launcher.call("m3UserAppSettingManager", "saveUserAppSettings", "{\"memberId\":" + unique + ",\"settings\":\"mine\"}");
        launcher.signIn("zhangsan");
        try {
            launcher.call("m3UserSettingsResource", "save", "{\"memberId\":" + unique + ",\"settings\":\"his\"}");
            Response read = (Response) launcher.call("m3UserSettingsResource", "getUserSettings", String.valueOf(unique));
            assertNull(((Map<?, ?>) read.getEntity()).get("data"));
        } finally {
            launcher.signIn("admin");
        }
        assertEquals("mine", ((M3UserAppSettingVO) launcher.call("m3UserAppSettingManager", "getUserAppSettingsByMemberId", String.valueOf(unique))).getSettings());
    }

    @Test
    public void aSettingsIdOfAnotherMembersRecordDoesNotOverwriteIt() throws Exception {
        launcher.call("m3UserAppSettingDao", "save", "{\"id\":" + unique + ",\"memberId\":" + unique + ",\"settings\":\"mine\"}");
        Response saved = (Response) launcher.call("m3UserSettingsResource", "save",
                "{\"id\":" + unique + ",\"memberId\":" + AppContext.currentUserId() + ",\"settings\":\"his\"}");
        assertEquals(false, ((Map<?, ?>) saved.getEntity()).get("data"));
        assertEquals("mine", ((M3UserAppSettingVO) launcher.call("m3UserAppSettingManager", "getUserAppSettingsByMemberId", String.valueOf(unique))).getSettings());
    }

    @Test
    public void pushSettingsAreKeptPerMember() throws Exception {
        String me = String.valueOf(AppContext.currentUserId());
        launcher.call("m3PNSMsgSettingResource", "saveSettings",
                "{\"userId\":\"" + me + "\",\"startDate\":\"08:00\",\"endDate\":\"20:00\"}");
        Response got = (Response) launcher.call("m3PNSMsgSettingResource", "getSettings", me, "null", "null");
        M3PNSMsgSettings read = (M3PNSMsgSettings) ((Map<?, ?>) got.getEntity()).get("data");
        assertEquals("20:00:00", read.getEndDate());
        launcher.call("m3PNSMsgSettingManager", "deleteSettings", me);
        got = (Response) launcher.call("m3PNSMsgSettingResource", "getSettings", me, "null", "null");
        assertEquals(3003, ((Map<?, ?>) got.getEntity()).get("code"));
    }

    @Test
    public void aMemberDoesNotSaveAnotherMembersPushSettings() throws Exception {
        launcher.signIn("zhangsan");
        try {
            launcher.call("m3PNSMsgSettingResource", "saveSettings", "{\"userId\":\"" + unique + "\",\"endDate\":\"20:00\"}");
        } finally {
            launcher.signIn("admin");
        }
        assertNull(launcher.call("m3PNSMsgSettingManager", "getSettings", String.valueOf(unique)));
    }

    @Test
    public void thePushServerCheckAnswersWhetherTheAddressIsAnM3Server() throws Exception {
        M3PortalServer server = M3PortalServer.start(0);
        String address = "{\"type\":\"http\",\"serverIp\":\"localhost\",\"serverPort\":\"" + server.getPort() + "\"}";
        try {
            assertEquals(200, ((Map<?, ?>) launcher.call("m3PNSMsgSettingManager", "checkM3Server", address)).get("code"));
        } finally {
            server.stop();
        }
        assertFalse(Integer.valueOf(200).equals(((Map<?, ?>) launcher.call("m3PNSMsgSettingManager", "checkM3Server", address)).get("code")));
    }

    @Test
    public void aMembersAppListHoldsTheShortcutsAndAnOutsideMemberDoesNotSeeTheAttendancePunch() throws Exception {
        // the punch while plug-in attendance is started; cloud messaging only where plug-in zx is
        assertEquals("36=1 61=0 ", shortcuts());
        AppContext.getCurrentUser().setInternal(false);
        try {
            assertEquals("36=0 61=0 ", shortcuts());
        } finally {
            launcher.signIn("admin");
        }
    }

    @Test
    public void eachMemberHasTheBusinessAppsOfTheConfigurationsGrantedToHim() throws Exception {
        assertEquals("Purchasing", ((List<AppInfoVO>) launcher.call("m3AppManager", "getBizAppsByCurrentUser")).get(0).getAppName());
        launcher.signIn("zhangsan");
        try {
            List<AppInfoVO> apps = (List<AppInfoVO>) launcher.call("m3AppManager", "getBizAppsByCurrentUser");
            assertEquals("1 Personnel 7302000", apps.size() + " " + apps.get(0).getAppName() + " " + apps.get(0).getBizMenuId());
        } finally {
            launcher.signIn("admin");
        }
    }

    private String shortcuts() throws Exception {
        StringBuilder shown = new StringBuilder();
        for (AppInfoVO app : (List<AppInfoVO>) launcher.call("m3AppManager", "getAppInfoByCurrentUser")) {
            if ("integration_shortcut".equals(app.getAppType())) {
                shown.append(app.getAppId()).append('=').append(app.getIsShow()).append(' ');
            }
        }
        return shown.toString();
    }

    private List<M3AppType> types() throws Exception {
        return (List<M3AppType>) launcher.call("m3AppTypeManager", "queryAppTypeByAll");
    }

    private M3AppType typeByKey(Long key) throws Exception {
        for (M3AppType t : types()) {
            if (key.equals(t.getKey())) {
                return t;
            }
        }
        return null;
    }
}

package com.rentedex.apps.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.weixin.po.SyncLog;
import com.rentedex.apps.weixin.po.WechatAccount;
import com.rentedex.apps.weixin.po.WechatApp;
import com.rentedex.apps.weixin.po.WechatBanner;
import com.rentedex.apps.weixin.po.WechatUser;
import com.rentedex.apps.weixin.usersystem.SyncLogTask;
import com.rentedex.apps.weixin.util.SecurityCertUtil;
import com.rentedex.apps.weixin.util.WeixinUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.web.filter.TokenAuthenticator;
import com.rentedex.ctp.usersystem.manager.RestUserManager;
import com.rentedex.ctp.usersystem.po.RestUser;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.LightWeightEncoder;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.MessagingPlatformServer;
import com.rentedex.stubs.Started;

import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.Response;

import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/** The messaging integration (plug-in weixin) through the start, with the messaging platforms' stand-in. */
public class WeixinTest {

    private static Launcher launcher;
    private static MessagingPlatformServer server;
    private static boolean dingSynced;
    private static boolean feishuSynced;

    @BeforeClass
    public static void start() throws Exception {
        launcher = Started.launcher();
        server = Started.messaging();
        server.register("ding100", "ding-secret");
        server.register("cli_fs100", "feishu-secret");
        server.register("ww100", "ww-secret");
        server.register("mp100", "mp-secret");
        // the integration's configuration as the administrator left it: on, with the OA's address, syncing the organisation
        System.setProperty("wechat_switch.wechat_enable", "1");
        System.setProperty("wechat_switch.oa_url", "http://oa.example");
        System.setProperty("wechat_switch.oa_syncOrg", "1");
        System.setProperty("weixin.pcapp.qysecret", "ww-secret");
        System.setProperty("weixin.qyapi.url", "http://localhost:" + server.getPort());
    }

    private Object call(String... args) throws Exception {
        launcher.activate();
        launcher.signIn("admin");
        return launcher.call(args);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> page(String... args) throws Exception {
        return (Map<String, Object>) call(args);
    }

    /** The corporation ding100 registered and account 100 synced to it. */
    private void dingSynced() throws Exception {
        if (!dingSynced) {
            assertEquals("0", ((Map<?, ?>) call("weixinSetManager", "updateAccount", "{\"companyName\":\"East\",\"corpId\":\"ding100\","
                    + "\"secretId\":\"ding-secret\",\"appKey\":\"\",\"appSecret\":\"\",\"agentId\":\"8801\",\"flag\":\"\"}")).get("type"));
            assertEquals(Boolean.TRUE, call("dingdingManager", "sync", "ding100", "ding", "false", "Account|100", "1"));
            dingSynced = true;
        }
    }

    private void feishuSynced() throws Exception {
        if (!feishuSynced) {
            assertEquals("0", ((Map<?, ?>) call("weixinSetManager", "updateFeiShuAccount", "{\"appName\":\"allApps\",\"corpId\":\"fs100\","
                    + "\"appKey\":\"cli_fs100\",\"appSecret\":\"feishu-secret\",\"flag\":\"\"}")).get("type"));
            assertEquals(Boolean.TRUE, call("feishuManager", "sync", "fs100", "feishu", "false", "Account|100", "1"));
            feishuSynced = true;
        }
    }

    private WechatAccount account(String corpId) throws Exception {
        return (WechatAccount) call("wechatAccountManager", "getWechatAccountByCorpId", corpId);
    }

    @Test
    public void dingSyncPushesTheAccountsDepartmentsAndMembersAndBindsThem() throws Exception {
        dingSynced();
        MessagingPlatformServer.Directory corp = server.getDirectory("ding100");
        Map<String, Object> archives = null;
        for (Map<String, Object> dept : corp.departments.values()) {
            archives = "Archives".equals(dept.get("name")) ? dept : archives;
        }
        assertEquals("Administration", corp.departments.get(archives.get("parentid")).get("name"));
        assertEquals(archives.get("id"), ((List<?>) corp.users.get("1004").get("department")).get(0));
        assertEquals("13800000001", corp.users.get("1001").get("mobile"));
        for (String member : new String[] {"1001", "1004"}) {
            assertEquals(member, ((WechatUser) call("wechatUserDao", "getUserByUserIdAndAccountId", member, account("ding100").getId().toString()))
                    .getXtUserId());
        }

        Map<?, ?> wrongSecret = (Map<?, ?>) call("weixinSetManager", "updateAccount", "{\"companyName\":\"East\",\"corpId\":\"ding100\","
                + "\"secretId\":\"guess\",\"appKey\":\"\",\"appSecret\":\"\",\"agentId\":\"\",\"flag\":\"1\"}");
        assertEquals("1", wrongSecret.get("type"));
        assertEquals(Boolean.FALSE, call("dingdingManager", "sync", "nocorp", "ding", "true", "", "1"));
    }

    @Test
    public void feishuSyncPrefixesTheIdsAndBindsTheMembersOfTheCorporation() throws Exception {
        feishuSynced();
        MessagingPlatformServer.Directory app = server.getDirectory("cli_fs100");
        assertEquals("dt_101", app.departments.get("dt_102").get("parentid"));
        assertEquals("dt_102", ((List<?>) app.users.get("m_1004").get("department")).get(0));
        WechatUser bound = (WechatUser) call("wechatUserManager", "getWechatUserByUserIdAndcorpId", "m_1001", "fs100");
        assertEquals("admin", bound.getXtLoginName());
    }

    @Test
    public void dingSignInRedirectsABoundMemberAndOffersBindingToAnUnknownUser() throws Exception {
        dingSynced();
        String bound = (String) page("/wechat/dingding.do", "newMain", "state=ding100", "code=" + server.issueCode("ding100", "1001"),
                "html=colAffairs").get("view");
        assertTrue(bound, bound.startsWith("redirect:http://oa.example/rentedex/H5/collaboration/index.html?token="));
        assertTrue(bound, bound.contains("&loginName=admin&html=colAffairs"));

        Map<String, Object> unknown = page("/wechat/dingding.do", "newMain", "state=ding100", "code=" + server.issueCode("ding100", "u77"));
        assertEquals("/wechat/bindUserInfo", unknown.get("view"));
        assertEquals("u77", ((Map<?, ?>) unknown.get("model")).get("userid"));

        String used = (String) ((Map<?, ?>) page("/wechat/dingding.do", "newMain", "state=ding100", "code=spent").get("model")).get("msg");
        assertTrue(used, used.endsWith("invalid code"));
    }

    @Test
    public void bindingTakesTheMembersPasswordAndOneBindingAMember() throws Exception {
        dingSynced();
        System.setProperty("password.zhaoliu", "right-one");
        assertEquals("{\"flag\":true}", call("/wechat/dingding.do", "binding", "userid=u501", "platform=dingding", "state=ding100",
                "username=zhaoliu", "password=right-one"));
        assertEquals("zhaoliu", ((WechatUser) call("wechatUserManager", "getWechatUserCacheByUserId", account("ding100").getId().toString(),
                "u501")).getXtLoginName());
        assertEquals("{\"flag\":false,\"errorMessage\":\"weixin.alreadyBind\"}", call("/wechat/dingding.do", "binding", "userid=u502",
                "platform=dingding", "state=ding100", "username=zhaoliu", "password=right-one"));
        assertEquals("{\"flag\":false,\"errorMessage\":\"login.label.ErrorCode.1\"}", call("/wechat/dingding.do", "binding", "userid=u503",
                "platform=dingding", "state=ding100", "username=lisi", "password=guess"));
        assertEquals("{\"flag\":false,\"errorMessage\":\"userid is null\"}", call("/wechat/dingding.do", "binding", "platform=dingding"));
    }

    @Test
    public void feishuMessagePageSignsInTheBoundMemberWithAJssdkSignature() throws Exception {
        feishuSynced();
        Map<String, Object> page = page("/wechat/feishu.do", "viewh5Message", "appId=cli_fs100", "html=m1",
                "code=" + server.issueCode("cli_fs100", "m_1004"));
        String view = (String) page.get("view");
        assertTrue(view, view.startsWith("redirect:http://oa.example/rentedex/H5/collaboration/messageIndex.html?html=m1&token="));
        assertTrue(view, view.contains("&loginName=wangwu&appid=fs100&isFeiShu=true&nonceStr="));
        assertEquals("weixin.system.noPermission", ((Map<?, ?>) page("/wechat/feishu.do", "newMain", "appId=cli_fs100").get("model")).get("msg"));
    }

    @Test
    public void pcAppSignsInTheServersMemberAndSignsThePageWithTheCorporationsTicket() throws Exception {
        String code = IOUtils.toString(new URL("http://localhost:" + server.getPort() + "/menuController/code?loginName=wangwu"), "UTF-8");
        Map<?, ?> model = (Map<?, ?>) page("/wechat/pcApp.do", "transferPageFromWxCoreServer", "temporaryCode=" + code, "platform=weixin",
                "corpId=" + LightWeightEncoder.encodeString("ww100"), "qyapi_url=http://localhost:" + server.getPort()).get("model");
        assertEquals("wangwu", AppContext.getCurrentUser().getLoginName());
        assertTrue(((String) model.get("signature")).matches("[0-9a-f]{40}"));
        assertNull(model.get("errorMsg"));

        String token = TokenAuthenticator.issue("oneShot", "zhaoliu");
        Map<String, Object> pierce = page("/wechat/pcApp.do", "gotoPcApp", "enc=" + LightWeightEncoder.encodeString("/doc.do"), "tolen=" + token,
                "title=Docs");
        assertEquals("http://oa.example/rentedex/doc.do", ((Map<?, ?>) pierce.get("model")).get("link"));
        assertEquals("invalid code", ((Map<?, ?>) page("/wechat/pcApp.do", "gotoPcApp", "enc=" + LightWeightEncoder.encodeString("/doc.do"))
                .get("model")).get("msg"));
    }

    @Test
    public void pcAppLinkWithoutAnApiAddressIsSignedThroughTheEnterpriseAccountsInterface() throws Exception {
        server.register("ww200", "ww-secret");
        String code = IOUtils.toString(new URL("http://localhost:" + server.getPort() + "/menuController/code?loginName=wangwu"), "UTF-8");
        Map<?, ?> model = (Map<?, ?>) page("/wechat/pcApp.do", "transferPageFromWxCoreServer", "temporaryCode=" + code, "platform=weixin",
                "corpId=" + LightWeightEncoder.encodeString("ww200")).get("model");
        assertTrue(((String) model.get("signature")).matches("[0-9a-f]{40}"));
        assertNull(model.get("errorMsg"));
    }

    @Test
    public void pcAppOfAnotherPlatformOpensWithoutTheWeixinApiAddress() throws Exception {
        Map<String, Object> page = page("/wechat/pcApp.do", "transferPageFromWxCoreServer", "temporaryCode=c-1", "platform=dingding",
                "corpId=" + LightWeightEncoder.encodeString("ding100"));
        assertEquals("/wechat/pcApp", page.get("view"));
        assertNull(((Map<?, ?>) page.get("model")).get("errorMsg"));
    }

    @Test
    public void settingsPagesShowTheIntegrationsAddresses() throws Exception {
        Map<?, ?> model = (Map<?, ?>) page("/wechat/wechatSet.do", "wechatBasicSettings").get("model");
        assertEquals("1", model.get("isOpen"));
        assertEquals("http://localhost:" + server.getPort(), model.get("wechatAddress"));
        String menus = (String) ((Map<?, ?>) page("/wechat/wechatSet.do", "index").get("model")).get("menus");
        assertTrue(menus, menus.contains("weixin.system.menu.portalManagement") && !menus.contains("weixin.system.menu.orgSyn"));
    }

    @Test
    public void restResourcesTellTheEditionTheAppsAndKeepTheMessageChoices() throws Exception {
        Map<?, ?> patch = (Map<?, ?>) ((Response) call("weixinProductResource", "getProductPatchForWechat")).getEntity();
        assertEquals("true", patch.get("isEnable"));
        assertEquals("entgroup", patch.get("edition"));
        for (Object app : (List<?>) ((Response) call("weixinProductResource", "getAppList")).getEntity()) {
            // a business app (app_biz) is of no plug-in
            assertTrue(((WechatApp) app).getPlugin(), ((WechatApp) app).getPlugin() == null ? "app_biz".equals(((WechatApp) app).getAppType())
                    : ((WechatApp) app).getPlugin().isEmpty() || AppContext.hasPlugin(((WechatApp) app).getPlugin()));
        }
        assertEquals(Boolean.TRUE, ((Response) call("weixinMessageResources", "saveMessageConfig", "[{\"id\":\"all\"},{\"id\":\"3\",\"state\":\"1\"}]"))
                .getEntity());
        Map<?, ?> menu = (Map<?, ?>) ((Response) call("weixinMessageResources", "getMenu")).getEntity();
        assertEquals(Boolean.TRUE, menu.get("isAllowCustom"));
        assertEquals(Boolean.FALSE, ((Response) call("weixinMessageResources", "saveMessageConfig", "not json")).getEntity());
    }

    @Test
    public void addedMemberReachesTheIntegrationsServerAndTheBoundCorporation() throws Exception {
        dingSynced();
        call("event", "com.rentedex.ctp.organization.event.AddMemberEvent", "member={\"id\":1006,\"loginName\":\"qianba\",\"name\":\"Qian Ba\","
                + "\"telNumber\":\"13800000006\",\"orgAccountId\":100,\"orgDepartmentId\":102,\"orgPostId\":302,\"valid\":true}");
        Map<?, ?> pushed = (Map<?, ?>) server.getPushed("http://oa.example").get("member.1006");
        assertEquals("qianba", pushed.get("loginName"));
        assertEquals("Archivist", pushed.get("postName"));
        Map<String, Object> user = server.getDirectory("ding100").users.get("1006");
        assertEquals("Qian Ba", user.get("name"));
        assertNotNull(call("wechatUserDao", "getUserByUserIdAndAccountId", "1006", account("ding100").getId().toString()));
    }

    @Test
    public void newSiteAddressGivesTheRestAccountANewPasswordEvenWhenItsDeliveryFails() throws Exception {
        System.setProperty("weixin.enable", "true");
        try {
            call("event", "com.rentedex.ctp.tenant.event.SysPropertyLoadEvent", "properties={\"internet.site.url\":\"http://new.example\"}");
        } finally {
            System.clearProperty("weixin.enable");
        }
        RestUser rest = null;
        for (RestUser user : ((RestUserManager) AppContext.getBean("restUserManager")).getAllRestUser()) {
            rest = "wechat".equals(user.getUserName()) ? user : rest;
        }
        ConfigManager config = (ConfigManager) AppContext.getBean("configManager");
        assertEquals(rest.getPassWord(), config.getConfigItem("wechat_switch", "rest_info").getExtConfigValue());
        // the delivery's signing key is not in the files, so the new address is not taken
        assertEquals("http://oa.example", WeixinUtil.getOaUrl());
    }

    @Test
    public void newSiteAddressIsTakenWhenTheEventAlsoCarriesTheUnchangedSwitch() throws Exception {
        ConfigManager config = (ConfigManager) AppContext.getBean("configManager");
        String before = config.getConfigItem("wechat_switch", "rest_info") == null ? null
                : config.getConfigItem("wechat_switch", "rest_info").getExtConfigValue();
        System.setProperty("weixin.enable", "true");
        try {
            call("event", "com.rentedex.ctp.tenant.event.SysPropertyLoadEvent",
                    "properties={\"weixin.enable\":\"true\",\"internet.site.url\":\"http://newer.example\"}");
        } finally {
            System.clearProperty("weixin.enable");
        }
        assertFalse(config.getConfigItem("wechat_switch", "rest_info").getExtConfigValue().equals(before));
    }

    @Test
    public void upgradeJobLaysDownTheMissingSettings() throws Exception {
        call("weixinUpgradeQuartzJob", "execute", "{}");
        ConfigManager config = (ConfigManager) AppContext.getBean("configManager");
        assertTrue(config.getConfigItem("wechat_switch", "oa_mark").getConfigValue().length() >= 25);
        assertEquals("0", config.getConfigItem("wechat_switch", "syncOrg_feishu").getConfigValue());
    }

    @Test
    public void securityCodeServesOnceAndOutlivesTheTimerUntilItExpires() throws Exception {
        String code = SecurityCertUtil.generateSecurityCertCode("1004").getTemporaryCode();
        call("securityCertTimer", "execute", "{}");
        assertEquals("1004", SecurityCertUtil.getUserIdByTemporaryCode(code));
        assertNull(SecurityCertUtil.getUserIdByTemporaryCode(code));
    }

    @Test
    public void syncLogQueueSavesItsLinesInOneBatchAndClearingDropsThem() throws Exception {
        SyncLogTask queue = (SyncLogTask) AppContext.getBean("weixinSyncLogTask");
        for (String name : new String[] {"Sales", "Qian Ba"}) {
            SyncLog line = new SyncLog();
            line.setIdIfNew();
            line.setCorpType("wechat");
            line.setName(name);
            line.setContent("no mobile");
            line.setCreateTime(new Date());
            queue.add(line);
        }
        call("weixinSyncLogTask", "batchSaveSyncLog");
        FlipInfo found = (FlipInfo) call("syncLogManager", "showSyncLogWechatList", "{\"page\":1,\"size\":20}", "{\"condition\":\"name\",\"value\":\"Qian\"}");
        assertEquals(1, found.getData().size());
        assertEquals(Boolean.TRUE, call("syncLogManager", "clearSyncLog", "wechat", "0"));
        assertEquals(0, ((FlipInfo) call("syncLogManager", "showSyncLogWechatList", "{\"page\":1,\"size\":20}", "{}")).getData().size());
        assertEquals(Boolean.FALSE, call("syncLogManager", "clearSyncLog", "wechat", "three"));
    }

    @Test
    public void startLaidOutTheDefaultAppsWhoseSavedChoicesWinAndPluginsFilter() throws Exception {
        call("wechatAppManager", "saveApps", "{\"a\":{\"appId\":\"1\",\"selected\":false,\"sortNum\":30}}");
        WechatApp collaboration = (WechatApp) call("wechatAppManager", "getAppByAppId", "1");
        assertFalse(collaboration.isSelected());
        boolean listed = false;
        for (Object app : (List<?>) call("wechatAppManager", "getAllApps")) {
            WechatApp a = (WechatApp) app;
            listed |= "1".equals(a.getAppId()) && a.getSortNum() == 30 && "协同".equals(a.getAppName());
        }
        assertTrue(listed);
        for (Object app : (List<?>) call("wechatAppManager", "getAppsByPlugins")) {
            assertFalse("salary", "salary".equals(((WechatApp) app).getPlugin()));
        }
        call("wechatAppManager", "rebuildApps");
        assertTrue(((WechatApp) call("wechatAppManager", "getAppByAppId", "1")).isSelected());
    }

    @Test
    public void bannersSavedReplaceTheOnesLeftOut() throws Exception {
        call("wechatBannerManager", "saveOrUpdate", "[{\"name\":\"Outing\",\"fileUrl\":\"/f/1\",\"sortNum\":2},{\"name\":\"Fair\",\"fileUrl\":\"/f/2\",\"sortNum\":1}]");
        List<?> banners = (List<?>) call("wechatBannerManager", "getBanners");
        assertEquals("Fair", ((WechatBanner) banners.get(0)).getName());
        Long outing = ((WechatBanner) banners.get(1)).getId();
        call("wechatBannerManager", "saveOrUpdate", "[{\"id\":" + outing + ",\"name\":\"Outing 2\",\"fileUrl\":\"/f/1\",\"sortNum\":1}]");
        banners = (List<?>) call("wechatBannerManager", "getBanners");
        assertEquals(1, banners.size());
        assertEquals("Outing 2", ((WechatBanner) banners.get(0)).getName());
    }

    @Test
    public void miniProgramAccountKeepsWhoMayUseItAndIsReleasedAtItsServer() throws Exception {
        WechatAccount mini = (WechatAccount) call("wechatAccountManager", "saveWechatAccount",
                "{\"accountName\":\"Leave\",\"corpId\":\"mp100\",\"corpSecret\":\"mp-secret\",\"canshare\":\"Member|1002,Department|101\"}");
        List<?> auth = (List<?>) call("wechatAccountAuthManager", "getAuthByWechatAccountId", mini.getId().toString());
        assertTrue(auth.toString(), auth.get(0).toString().contains("Member|1002") && auth.get(1).toString().contains("Zhang San")
                && auth.get(1).toString().contains("Administration"));
        assertEquals("released mp100", call("wechatAccountManager", "release", "mp100"));
        try {
            call("wechatAccountManager", "saveWechatAccount", "{\"accountName\":\"Leave\",\"corpId\":\"mp200\"}");
            fail("a second mini program of the same name");
        } catch (BusinessException expected) {
            assertEquals("小程序名称已存在!", expected.getMessage());
        }
    }

    @Test
    public void scanSignInAnswersTheLoginNameOfItsKey() throws Exception {
        WeixinUtil.getCacheMap().put("r-42", "wangwu");
        assertEquals("wangwu", call("weixinLoginManager", "isLogin", "r-42"));
        assertEquals("loginError", call("weixinLoginManager", "isLogin", "r-43"));
    }

    @Test
    public void pipelinesSendTheMessageToTheReceiversBindings() throws Exception {
        dingSynced();
        feishuSynced();
        int before = server.getMessages().size();
        String message = "[{\"senderMember\":{\"id\":1004,\"name\":\"Wang Wu\"},\"receiverMember\":{\"id\":1001,\"name\":\"Wang Fang\"},"
                + "\"content\":\"Budget at 3\",\"linkType\":\"message.link.col.pending\",\"userHistoryMessageId\":42}]";
        call("dingDingMessagePipeline", "invoke", message);
        call("feiShuMessagePipeline", "invoke", message);
        call("weixinMessagePipeline", "invoke", message);
        List<Map<String, Object>> sent = server.getMessages().subList(before, server.getMessages().size());
        assertEquals(3, sent.size());
        assertEquals("1001", sent.get(0).get("userid_list"));
        assertTrue(sent.get(0).toString(), sent.get(0).toString().contains("content=Budget at 3") && sent.get(0).toString().contains("value=Wang Wu"));
        assertEquals("m_1001", sent.get(1).get("user_id"));
        assertEquals("1001", sent.get(2).get("R"));
        assertTrue((String) sent.get(2).get("U"), ((String) sent.get(2).get("U")).startsWith("http://localhost:" + server.getPort()
                + "/content/viewh5Message?url=http%3A%2F%2Foa.example%2Frentedex%2FH5%2Fcollaboration%2FmessageIndex.html%3Fhtml%3D"));
    }
}

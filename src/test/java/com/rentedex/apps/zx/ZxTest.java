package com.rentedex.apps.zx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.addressbook.webmodel.AddressBookMember;
import com.rentedex.apps.addressbook.webmodel.AddressBookUnit;
import com.rentedex.apps.zx.dao.ZxRongCache;
import com.rentedex.apps.zx.io.rong.RongCloud;
import com.rentedex.apps.zx.manager.S2SRongManagerImpl;
import com.rentedex.apps.zx.manager.ticket.ZxTicketManager;
import com.rentedex.apps.zx.po.ZxGroupMember;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.RongServer;
import com.rentedex.stubs.Started;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.Response;

import net.sf.json.JSONObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** The cloud messaging plug-in (zx), started as the setting zx.enable=true starts it, against the message service's stand-in. */
public class ZxTest {

    private static Launcher launcher;
    private ZxRongCache cache;
    private RongServer rong;

    @BeforeClass
    public static void startThePlugIn() throws Exception {
        Started.launcher(); // the tests' settings
        System.setProperty("zx.enable", "true");
        try {
            launcher = Launcher.start();
        } finally {
            System.clearProperty("zx.enable");
        }
        launcher.signIn("admin");
    }

    @AfterClass
    public static void back() throws Exception {
        launcher.getContext().close();
        Started.launcher();
    }

    @Before
    public void start() throws Exception {
        assertEquals("started", launcher.getPlugins().get("zx"));
        assertTrue(launcher.getPlugins().get("uc").startsWith("not started"));
        cache = (ZxRongCache) AppContext.getBean("zxRongCache");
        // the plug-in's start fills its caches on a thread of its own: wait for its channel
        for (int i = 0; i < 300 && !"rong".equals(channel()); i++) {
            Thread.sleep(100);
        }
        // the message service's key and secret come with the licence; the tests begin behind it
        rong = RongServer.start(0, "zx-key", "zx-secret");
        cache.putUcAppCache("uc_rongAppKey", "zx-key");
        cache.putUcAppCache("uc_rongAppSecret", "zx-secret");
        S2SRongManagerImpl.setRongCloud(RongCloud.getInstance("zx-key", "zx-secret", "localhost:" + rong.getPort()));
    }

    @After
    public void stop() {
        rong.stop();
    }

    private String channel() {
        try {
            return cache.getUcAppCache("uc_Channel");
        } catch (NullPointerException notYet) {
            return null;
        }
    }

    private Map<?, ?> entity(String bean, String method, String... values) throws Exception {
        String[] args = new String[values.length + 2];
        args[0] = bean;
        args[1] = method;
        System.arraycopy(values, 0, args, 2, values.length);
        return (Map<?, ?>) ((Response) launcher.call(args)).getEntity();
    }

    @Test
    public void groupRightsAreTheMembersOwn() throws Exception {
        ZxGroupMember member = new ZxGroupMember();
        member.setGroupId(9301L);
        member.setMemberId(1003L);
        member.setCanSendFile(1);
        member.setCanReceivePicture(0);
        cache.putZxGroupMember(member);
        Map<?, ?> sendFile = (Map<?, ?>) launcher.call("zxApi", "getGroupAuth", "9301", "1003", "sendFile");
        assertEquals("successed", sendFile.get("status"));
        assertEquals(Boolean.TRUE, sendFile.get("data"));
        assertEquals(Boolean.FALSE, ((Map<?, ?>) launcher.call("zxApi", "getGroupAuth", "9301", "1003", "receivePicture")).get("data"));
        assertTrue(((Map<?, ?>) launcher.call("zxApi", "getGroupAuth", "9301", "1003", "print")).containsKey("error_message"));
    }

    @Test
    public void signOnGetsTheMembersTokenFromTheMessageService() throws Exception {
        Map<?, ?> login = (Map<?, ?>) launcher.call("zxApi", "getLoginC2sUC", "1004");
        assertEquals("rong", login.get("ucChannel"));
        assertEquals("zx-key", login.get("ucRongAppKey"));
        String token = (String) login.get("token");
        assertTrue(token != null && !token.isEmpty());
        // the token is kept: a second sign-on gives the same one without asking again
        assertEquals(token, ((Map<?, ?>) launcher.call("zxApi", "getLoginC2sUC", "1004")).get("token"));
    }

    @Test
    public void businessMessagesGoToTheMobileClientOnlyWithPushOn() throws Exception {
        launcher.call("zxConfigManager", "savePushSetting", "0");
        assertEquals(0, launcher.call("zxApi", "publishMobilePrivateDonotPush", "1002", "[\"1003\",\"1004\"]", "text",
                "{\"app\":1}", "a new item", "", "0", "0", "0", "0", "0"));
        assertTrue(rong.getMessages().isEmpty());
        launcher.call("zxConfigManager", "savePushSetting", "1");
        assertEquals(200, launcher.call("zxApi", "publishMobilePrivateDonotPush", "1002", "[\"1003\",\"1004\"]", "text",
                "{\"app\":1}", "a new item", "", "0", "0", "0", "0", "0"));
        List<Map<String, String>> sent = rong.getMessages();
        assertEquals(2, sent.size());
        assertEquals("1004", sent.get(1).get("to"));
        assertEquals("RC:MobileOAMsg", sent.get(0).get("objectName"));
        assertTrue(sent.get(0).get("content").contains("a new item"));
    }

    @Test
    public void groupsAreMadeHereAndAtTheMessageServiceAndDismissedFromBoth() throws Exception {
        Map<?, ?> created = entity("ucRongResource", "createGroup", "{\"groupName\":\"Budget\",\"groupMembers\":\"1003,1004\"}");
        assertEquals("ok", created.get("status"));
        String groupId = (String) created.get("groupId");
        assertTrue(rong.getGroupMembers(groupId).containsAll(Arrays.asList("1003", "1004")));
        Map<?, ?> members = entity("ucRongResource", "getGroupMember", groupId);
        assertEquals("ok", members.get("status"));
        assertTrue((Integer) members.get("total") >= 2);
        assertEquals("failed", entity("ucRongResource", "createGroup", "{\"groupName\":\"\",\"groupMembers\":\"1003\"}").get("status"));
        assertEquals("ok", entity("ucRongResource", "dismissGroup", "{\"groupId\":\"" + groupId + "\"}").get("status"));
        assertTrue(rong.getGroupMembers(groupId).isEmpty());
    }

    @Test
    public void aGroupWhoseCreatorLeftStillShowsTheCreatorAndEveryMember() throws Exception {
        String groupId = (String) entity("ucRongResource", "createGroup", "{\"groupName\":\"Quay\",\"groupMembers\":\"1002,1004\"}").get("groupId");
        cache.removeGroupMemberRelationship(groupId, "1001"); // Wang Fang, who made it, has left
        Map<?, ?> group = entity("ucRongResource", "getGroup", groupId);
        assertEquals("3", ((com.rentedex.apps.zx.bo.ZxGroupInfoBO) group.get("group")).getMc());
        entity("ucRongResource", "dismissGroup", "{\"groupId\":\"" + groupId + "\"}");
    }

    @Test
    public void clientSignOnNeedsTheMembersRightAndTakesTheLoginTicketOnce() throws Exception {
        Object resource = AppContext.getBean("zxAuthenticationResource");
        cache.putUcAppCache("uc_register_numbers", "100"); // the licence's number of members
        launcher.call("zxAuthManager", "deleteAuthedUser", "1004");
        assertEquals("3405", signOn(resource, cache.getLoginTicket(1004L)).getString("code"));
        launcher.call("zxAuthManager", "addAuthUser", "1004");
        Long ticket = cache.getLoginTicket(1004L);
        JSONObject first = signOn(resource, ticket);
        assertEquals(first.toString(), "ok", first.getString("LoginOK"));
        assertEquals("1004", first.getString("memberid"));
        String ucLogin = first.getString("ucLogin"); // the client's sign-on: its key and the member's token
        assertTrue(ucLogin.contains("uckey") && ucLogin.contains("token") && !ucLogin.contains("\"token\":null"));
        JSONObject again = signOn(resource, ticket);
        assertEquals("fail", again.getString("LoginOK"));
        assertEquals("3403", again.getString("code"));
    }

    @Test
    public void aMemberGetsHisOwnLoginTicketOnly() throws Exception {
        ZxTicketManager tickets = (ZxTicketManager) AppContext.getBean("zxTicketManager");
        launcher.signIn("zhangsan");
        try {
            assertNotNull(tickets.getLoginTicket(1002L));
            assertEquals(null, tickets.getLoginTicket(1004L));
        } finally {
            launcher.signIn("admin");
        }
    }

    @Test
    public void signingOnAgainEndsTheClientKeyOfTheEarlierSignOn() throws Exception {
        Object resource = AppContext.getBean("zxAuthenticationResource");
        cache.putUcAppCache("uc_register_numbers", "100");
        launcher.call("zxAuthManager", "addAuthUser", "1004");
        signOn(resource, cache.getLoginTicket(1004L));
        String first = cache.getUcOnlineCache("1004"); // the client's key
        signOn(resource, cache.getLoginTicket(1004L));
        assertNotNull(((Response) launcher.call("ucOrgResources", "getSubDeptOfAccount", "100", cache.getUcOnlineCache("1004"))).getEntity());
        assertEquals(null, ((Response) launcher.call("ucOrgResources", "getSubDeptOfAccount", "100", first)).getEntity());
    }

    private JSONObject signOn(Object resource, Long ticket) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setCharacterEncoding("UTF-8");
        request.addParameter("loginType", "autoLogin");
        request.addParameter("loginTicket", ticket.toString());
        request.addParameter("memberId", "1004");
        inject(resource, "req", request);
        inject(resource, "resp", new MockHttpServletResponse());
        return JSONObject.fromObject(((Response) launcher.call("zxAuthenticationResource", "ucpcLogin")).getEntity());
    }

    /** What JAX-RS hands in (@Context). */
    private static void inject(Object resource, String name, Object value) throws Exception {
        Field field = resource.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(resource, value);
    }

    @Test
    public void clientSettingsAndTokenComeFromTheMessagingPlugIn() throws Exception {
        Map<?, ?> config = entity("ucResource", "systemConfig");
        assertEquals("rong", config.get("channel"));
        Map<?, ?> token = entity("ucResource", "getAllProductInfo", "1003");
        assertEquals("zx-key", token.get("ucRongAppKey"));
        assertFalse(((String) token.get("token")).isEmpty());
    }

    @Test
    public void theNightlyJobTakesMembersWhoLeftOutOfTheirGroups() throws Exception {
        // Li Si (1003) has left (not valid)
        String groupId = (String) entity("ucRongResource", "createGroup", "{\"groupName\":\"Audit\",\"groupMembers\":\"1002,1003\"}").get("groupId");
        assertTrue(rong.getGroupMembers(groupId).contains("1003"));
        launcher.call("zxSynGroupJob", "execute", "{}");
        assertFalse(rong.getGroupMembers(groupId).contains("1003"));
        assertTrue(rong.getGroupMembers(groupId).contains("1002"));
        entity("ucRongResource", "dismissGroup", "{\"groupId\":\"" + groupId + "\"}");
    }

    @Test
    public void messageSwitchesAreOnlyForTheAllowedApplications() throws Exception {
        launcher.call("zxMsgSwitchManager", "updateMsgSwitch", "1,6");
        Map<String, Object> status = new java.util.HashMap<String, Object>();
        for (Object vo : (List<?>) launcher.call("zxMsgSwitchManager", "getMsgSwitchList")) {
            status.put(((com.rentedex.apps.zx.vo.ZxMsgSwitchVo) vo).getAppId(), ((com.rentedex.apps.zx.vo.ZxMsgSwitchVo) vo).getStatus());
        }
        assertEquals(1, status.get("1"));
        assertEquals(1, status.get("6"));
        assertEquals(0, status.get("4"));
    }

    private Map<?, ?> screen(String path, String method, String... parameters) throws Exception {
        String[] args = new String[parameters.length + 2];
        args[0] = path;
        args[1] = method;
        System.arraycopy(parameters, 0, args, 2, parameters.length);
        return (Map<?, ?>) launcher.call(args);
    }

    @Test
    public void managementScreensShowTheirPages() throws Exception {
        assertEquals("apps/uc/broadcast/broadcastManagement", screen("/uc/broadcast.do", "index").get("view"));
        assertEquals("apps/uc/auth/orgAuth", screen("/uc/auth.do", "toOrgAuth").get("view"));
        Map<?, ?> groupAuth = screen("/uc/groupAuth.do", "createOrUpdateUser", "groupId=9301");
        assertEquals("apps/zx/groupAuth/newGroupAuth", groupAuth.get("view"));
        assertEquals("9301", ((Map<?, ?>) groupAuth.get("model")).get("groupId"));
        Map<?, ?> switches = screen("/uc/rong/config.do", "msgSwitch");
        assertEquals("apps/zx/messageReceiveSetting/msgSwitchIndex", switches.get("view"));
        assertTrue(((String) ((Map<?, ?>) switches.get("model")).get("indexParams")).contains("\"appId\""));
    }

    @Test
    public void broadcastAdministratorsAreTheAccountsChosenMembers() throws Exception {
        String before = (String) launcher.call("zxBroadcastManager", "listUcBroadcastAdmin");
        String id = before.isEmpty() ? "null" : JSONObject.fromObject(before).getString("id");
        assertTrue(((String) launcher.call("zxBroadcastManager", "saveBroadcastAdminMsg", id, "Member|1002,Member|1004")).contains("successed"));
        JSONObject admins = JSONObject.fromObject(launcher.call("zxBroadcastManager", "listUcBroadcastAdmin"));
        assertEquals(new java.util.HashSet<String>(Arrays.asList("Member|1002", "Member|1004")),
                new java.util.HashSet<String>(Arrays.asList(admins.getString("membersMsg").split(","))));
        assertEquals("Account|100", admins.getString("broadcastScope"));
        launcher.call("zxBroadcastManager", "saveBroadcastAdminMsg", admins.getString("id"), "Member|1004");
        assertEquals("Member|1004", JSONObject.fromObject(launcher.call("zxBroadcastManager", "listUcBroadcastAdmin")).getString("membersMsg"));
    }

    @Test
    public void broadcastAdministratorsSavedEmptyLoseTheirRight() throws Exception {
        String before = (String) launcher.call("zxBroadcastManager", "listUcBroadcastAdmin");
        launcher.call("zxBroadcastManager", "saveBroadcastAdminMsg", before.isEmpty() ? "null" : JSONObject.fromObject(before).getString("id"), "Member|1004");
        String id = JSONObject.fromObject(launcher.call("zxBroadcastManager", "listUcBroadcastAdmin")).getString("id");
        assertTrue(((String) launcher.call("zxBroadcastManager", "saveBroadcastAdminMsg", id, "")).contains("successed"));
        assertFalse((Boolean) launcher.call("zxBroadcastManager", "validateBroadcastAdmin", "1004"));
    }

    @Test
    public void anotherAccountCannotChangeTheBroadcastAdministrators() throws Exception {
        String before = (String) launcher.call("zxBroadcastManager", "listUcBroadcastAdmin");
        if (before.isEmpty()) {
            launcher.call("zxBroadcastManager", "saveBroadcastAdminMsg", "null", "Member|1004");
        }
        String id = JSONObject.fromObject(launcher.call("zxBroadcastManager", "listUcBroadcastAdmin")).getString("id");
        launcher.signIn("zhaoliu"); // Rentedex West
        try {
            assertTrue(((String) launcher.call("zxBroadcastManager", "saveBroadcastAdminMsg", id, "Member|2001")).contains("failed"));
        } finally {
            launcher.signIn("admin");
        }
    }

    @Test
    public void systemMessagesReachTheReceiversClientOnlyWithPushOnAndTheirApplicationAllowed() throws Exception {
        launcher.call("zxConfigManager", "savePushSetting", "1");
        launcher.call("zxMsgSwitchManager", "updateMsgSwitch", "1,6");
        com.rentedex.ctp.common.usermessage.pipeline.MessagePipeline pipeline =
                (com.rentedex.ctp.common.usermessage.pipeline.MessagePipeline) AppContext.getBean("zxPcMessagePipeline");
        pipeline.invoke(new com.rentedex.ctp.common.usermessage.pipeline.Message[] {message(1, "Please read the plan"), message(4, "A document")});
        List<Map<String, String>> sent = rong.getMessages();
        assertEquals(1, sent.size());
        assertEquals("1004", sent.get(0).get("to"));
        assertEquals("RC:OAMsg", sent.get(0).get("objectName"));
        assertTrue(sent.get(0).get("content").contains("Please read the plan"));
    }

    private static com.rentedex.ctp.common.usermessage.pipeline.Message message(int category, String content) throws Exception {
        com.rentedex.ctp.common.usermessage.pipeline.Message m = new com.rentedex.ctp.common.usermessage.pipeline.Message();
        m.setReceiverMember(((com.rentedex.ctp.organization.manager.OrgManager) AppContext.getBean("orgManager")).getMemberById(1004L));
        m.setSenderMemberId(1002L);
        m.setCategory(category);
        m.setType(0);
        m.setCreateDate(new java.util.Date());
        m.setContent(content);
        m.setUserHistoryMessageId(System.nanoTime());
        return m;
    }

    @Test
    public void theCleanUpJobDeletesTheClientsFilesOlderThanItsSetting() throws Exception {
        org.springframework.jdbc.core.JdbcTemplate db = new org.springframework.jdbc.core.JdbcTemplate(
                (javax.sql.DataSource) launcher.getContext().getBean("dataSource"));
        long old = System.nanoTime();
        long recent = old + 1;
        long day = 24L * 3600 * 1000;
        db.update("insert into ctp_file (id, filename, createDate, category) values (?, ?, ?, 61)", old, "old.png",
                new java.sql.Timestamp(System.currentTimeMillis() - 40 * day));
        db.update("insert into ctp_file (id, filename, createDate, category) values (?, ?, ?, 61)", recent, "recent.png",
                new java.sql.Timestamp(System.currentTimeMillis() - 5 * day));
        launcher.call("zxConfigManager", "saveZxConfigItem", "clean_file_type", "one_month");
        launcher.call("zxCleanFileJob", "execute", "{}");
        assertEquals(0, (int) db.queryForObject("select count(*) from ctp_file where id = ?", Integer.class, old));
        assertEquals(1, (int) db.queryForObject("select count(*) from ctp_file where id = ?", Integer.class, recent));
    }

    @Test
    public void aDeletedMembersTokenIsDropped() throws Exception {
        launcher.call("zxApi", "getLoginC2sUC", "1002");
        com.rentedex.apps.zx.manager.ZxRongManager tokens = (com.rentedex.apps.zx.manager.ZxRongManager) AppContext.getBean("zxRongManager");
        assertTrue(tokens.getZxToken(1002L) != null);
        com.rentedex.ctp.organization.event.DeleteMemberEvent deleted = new com.rentedex.ctp.organization.event.DeleteMemberEvent(this);
        deleted.setMember(((com.rentedex.ctp.organization.manager.OrgManager) AppContext.getBean("orgManager")).getMemberById(1002L));
        com.rentedex.ctp.event.EventDispatcher.fireEvent(deleted);
        for (int i = 0; i < 100 && tokens.getZxToken(1002L) != null; i++) {
            Thread.sleep(100); // the listener runs on a thread of its own
        }
        assertEquals(null, tokens.getZxToken(1002L));
    }

    @Test
    public void theStartSchedulesTheNightlyGroupAndFileJobs() throws Exception {
        for (int i = 0; i < 100 && !QuartzHolder.hasQuartzJob("zxjob_group", "cleanFileJob"); i++) {
            Thread.sleep(100); // after its caches (the channel waited for above), on the same thread
        }
        assertTrue(QuartzHolder.hasQuartzJob("zxjob_group", "synGroupJob"));
        assertTrue(QuartzHolder.hasQuartzJob("zxjob_group", "cleanFileJob"));
    }

    @Test
    public void theClientsSignOnTicketGivesItsLoginNameOnlyWhenComplete() throws Exception {
        String password = java.util.Base64.getEncoder().encodeToString("pw".getBytes("UTF-8"));
        System.setProperty("password.zhang san", "pw");
        try {
            assertEquals("zhang san", launcher.call("zxSSOLoginHandshake", "handshake", "zhang%20san::" + password + "::" + System.currentTimeMillis()));
        } finally {
            System.clearProperty("password.zhang san");
        }
        assertEquals(null, launcher.call("zxSSOLoginHandshake", "handshake", "zhangsan::" + password));
    }

    @Test
    public void theClientsSignOnTicketNeedsTheMembersPassword() throws Exception {
        String wrong = java.util.Base64.getEncoder().encodeToString("wrong".getBytes("UTF-8"));
        assertEquals(null, launcher.call("zxSSOLoginHandshake", "handshake", "zhangsan::" + wrong + "::" + System.currentTimeMillis()));
    }

    @Test
    public void aDepartmentsGroupTakesItsConcurrentMembersFollowsItsNameAndGoesWithIt() throws Exception {
        cache.putUcAppCache("groupsize", "500"); // the licence's group size
        launcher.call("zxGroupManager", "createSpecialGroup", "1004", "department", "102"); // Wang Wu's Archives
        assertEquals(new java.util.HashSet<String>(Arrays.asList("1004")), rong.getGroupMembers("102"));
        launcher.call("event", "com.rentedex.ctp.organization.event.AddConCurrentPostEvent", "rel={\"sourceId\":1001,\"objective0Id\":102}");
        assertTrue(rong.getGroupMembers("102").contains("1001"));
        launcher.call("event", "com.rentedex.ctp.organization.event.UpdateDepartmentEvent", "oldDept={\"id\":102,\"name\":\"Archives\"}",
                "dept={\"id\":102,\"name\":\"Records\"}");
        assertEquals("Records", cache.getGroupInfo("102").getName());
        launcher.call("event", "com.rentedex.ctp.organization.event.DeleteDepartmentEvent", "dept={\"id\":102,\"name\":\"Records\"}");
        assertTrue(rong.getGroupMembers("102").isEmpty());
        assertNotNull(cache.getGroupInfo("102").getDeleteDate());
    }

    @Test
    public void aDepartmentListsItsDepartmentsWithTheirMembersCountedAndItsOwnMembers() throws Exception {
        Map<?, ?> administration = (Map<?, ?>) launcher.call("zxOrgManager", "listBusinessSecondDepMember", "1001", "101");
        assertEquals(3, administration.get("total"));
        AddressBookUnit archives = (AddressBookUnit) ((List<?>) administration.get("children")).get(0);
        assertEquals("Archives", archives.getN());
        assertEquals(Integer.valueOf(1), archives.getNm());
        AddressBookMember wangFang = (AddressBookMember) ((List<?>) administration.get("children")).get(1);
        assertEquals("Clerk", wangFang.getPN());
        assertEquals(0, ((Map<?, ?>) launcher.call("zxOrgManager", "listBusinessSecondDepMember", "1001", "999")).get("total"));
    }

    @Test
    public void theClientsAddressBookShowsAnAccountsFirstDepartmentsOnlyToASignedOnClient() throws Exception {
        cache.putUcAppCache("client-token", "1001");
        JSONObject account = JSONObject.fromObject(((Response) launcher.call("ucOrgResources", "getSubDeptOfAccount", "100", "client-token")).getEntity());
        assertEquals("Rentedex East", account.get("name"));
        JSONObject administration = account.getJSONArray("children").getJSONObject(0);
        assertEquals("Administration", administration.get("n"));
        assertEquals(3, administration.get("nm"));
        assertEquals(null, ((Response) launcher.call("ucOrgResources", "getSubDeptOfAccount", "100", "unknown-token")).getEntity());
    }

    @Test
    public void theClientsAddressBookNamesTheDepartmentAndShowsAllDepartmentsOnlyOfTheAccountsTheMemberReaches() throws Exception {
        cache.putUcAppCache("client-token", "1001");
        assertEquals("Administration", JSONObject.fromObject(((Response) launcher.call("ucOrgResources", "getSubDeptInfo", "101", "client-token")).getEntity()).get("name"));
        assertEquals(null, ((Response) launcher.call("ucOrgResources", "getAllSubDeptOfAccount", "200", "client-token")).getEntity());
    }

    @Test
    public void theClientsRestScreenAnswersOnlyASignedOnClient() throws Exception {
        cache.putUcAppCache("uc-key", "1001");
        cache.putUcOnlineCache("1001", "uc-key");
        JSONObject administration = JSONObject.fromObject(launcher.call("/uc/rest.do", "subDeptInfo", "uckey=uc-key", "dId=101"));
        assertEquals("Archives", administration.getJSONArray("children").getJSONObject(0).get("n"));
        assertEquals("Wang Fang", administration.getJSONArray("children").getJSONObject(1).get("n"));
        assertEquals("", launcher.call("/uc/rest.do", "subDeptInfo", "uckey=unknown", "dId=101"));
    }

    @Test
    public void theClientsAccountsAreTheGroupWithTheAccountsTheMemberReaches() throws Exception {
        com.rentedex.apps.addressbook.webmodel.AddressBookObject group =
                (com.rentedex.apps.addressbook.webmodel.AddressBookObject) launcher.call("zxRestManager", "accounts", "-1", "1001");
        assertEquals(Long.valueOf(1), group.getId());
        assertEquals(Long.valueOf(100), ((AddressBookUnit) group.getChildren().get(0)).getI());
    }
    private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100); // the listeners run on a thread of their own
        }
    }

    @Test
    public void aGroupLogEventIsSavedAndListedInWords() throws Exception {
        long groupId = System.nanoTime();
        launcher.call("zxGroupDao", "insertUcGroupInfo", "{\"id\":" + groupId + ",\"name\":\"Harbour " + groupId + "\",\"creatorId\":1001}");
        launcher.call("event", "com.rentedex.apps.zx.event.ZxGroupLogEvent", "zxGroupLog={\"id\":" + (groupId + 1) + ",\"groupId\":" + groupId
                + ",\"operatorId\":1001,\"operationType\":\"UPDATE_NAME\",\"operationData\":\"Harbour,Pier\",\"createDate\":\"2026-12-15 10:00:00\",\"operationStatus\":1,\"clientType\":\"ucpc\"}");
        final String params = "{\"condition\":\"name\",\"value\":\"Harbour " + groupId + "\"}";
        await(() -> !((com.rentedex.ctp.util.FlipInfo) launcher.call("zxGroupLogManager", "listZxGroupLogVO", "{\"page\":1,\"size\":20}", params)).getData().isEmpty());
        com.rentedex.apps.zx.vo.log.ZxGroupLogVO row = (com.rentedex.apps.zx.vo.log.ZxGroupLogVO)
                ((com.rentedex.ctp.util.FlipInfo) launcher.call("zxGroupLogManager", "listZxGroupLogVO", "{\"page\":1,\"size\":20}", params)).getData().get(0);
        assertEquals("Wang Fang将群组《Harbour》的名称修改为《Pier》", row.getOperationData());
        assertEquals("PC端", row.getClientType());
    }

    @Test
    public void anAccountsGroupRightsAreItsOwn() throws Exception {
        launcher.call("zxGroupAuthManager", "saveGroupAuthMsg", "{\"typeAndIds\":\"Member|1004\",\"canSendFile\":0,\"canSendPicture\":1,\"canReceiveFile\":1,\"canReceivePicture\":1}", "false");
        String groupId = cache.getZxGroupAuth(1004L).getGroupId().toString();
        launcher.signIn("zhaoliu"); // Rentedex West
        try {
            assertTrue(((String) launcher.call("zxGroupAuthManager", "deleteGroup", groupId)).contains("failed"));
        } finally {
            launcher.signIn("admin");
        }
        assertTrue(((String) launcher.call("zxGroupAuthManager", "deleteGroup", groupId)).contains("successed"));
    }

    @Test
    public void groupRightsWithoutMembersAreListed() throws Exception {
        launcher.call("zxGroupAuthManager", "saveGroupAuthMsg", "{\"typeAndIds\":\"\",\"canSendFile\":1,\"canSendPicture\":1,\"canReceiveFile\":1,\"canReceivePicture\":1}", "false");
        com.rentedex.ctp.util.FlipInfo list = (com.rentedex.ctp.util.FlipInfo) launcher.call("zxGroupAuthManager", "listAdmin", "{\"page\":1,\"size\":100}", "{}");
        int empty = 0;
        for (Object vo : list.getData()) {
            if (((com.rentedex.apps.zx.vo.ZxGroupAuthVO) vo).getTypeAndIds() == null) {
                launcher.call("zxGroupAuthManager", "deleteGroup", ((com.rentedex.apps.zx.vo.ZxGroupAuthVO) vo).getId().toString());
                empty++;
            }
        }
        assertTrue(empty > 0);
    }

    @Test
    public void groupRightsAreSetOncePerMember() throws Exception {
        String rights = "{\"typeAndIds\":\"Member|1002\",\"canSendFile\":1,\"canSendPicture\":0,\"canReceiveFile\":1,\"canReceivePicture\":1}";
        launcher.call("zxGroupAuthManager", "saveGroupAuthMsg", rights, "false"); // the database is shared: it may be set already
        com.rentedex.ctp.util.FlipInfo list = (com.rentedex.ctp.util.FlipInfo) launcher.call("zxGroupAuthManager", "listAdmin", "{\"page\":1,\"size\":100}", "{}");
        assertTrue(JSONObject.fromObject("{\"d\":" + com.rentedex.ctp.util.json.JSONUtil.toJSONString(list.getData()) + "}").toString().contains("Member|1002"));
        assertTrue(((String) launcher.call("zxGroupAuthManager", "saveGroupAuthMsg", rights, "false")).contains("Zhang San已经设置过，请重新设置"));
    }

    @Test
    public void aGroupGetsAPictureOnce() throws Exception {
        final long groupId = System.nanoTime();
        launcher.call("event", "com.rentedex.apps.zx.event.GroupAvatarEvent", "groupId=" + groupId, "groupName=Pier", "mId=[1001,1002]", "specialGroupEnum=ORDINARY");
        final File picture = new File(com.rentedex.ctp.common.constants.SystemProperties.getInstance().getProperty("ctp.base.folder", "target/base"),
                "fontimage/group/" + groupId + ".png");
        await(() -> picture.exists());
        assertTrue(picture.length() > 0);
    }

    @Test
    public void aTaskMadeInAChatIsToldToTheChat() throws Exception {
        com.rentedex.apps.taskmanage.bo.TaskInfoBO task = new com.rentedex.apps.taskmanage.bo.TaskInfoBO();
        task.setId(System.nanoTime());
        task.setSubject("Budget plan");
        task.setManagers("1004");
        task.setCreateUser(1002L);
        task.setSourceId(1004L);
        task.setSourceType(ApplicationCategoryEnum.uc.getKey());
        com.rentedex.apps.taskmanage.event.TaskInfoAddEvent added = new com.rentedex.apps.taskmanage.event.TaskInfoAddEvent(this);
        added.setTaskInfoBO(task);
        com.rentedex.ctp.event.EventDispatcher.fireEvent(added);
        await(() -> !rong.getMessages().isEmpty());
        Map<String, String> sent = rong.getMessages().get(0);
        assertEquals("1004", sent.get("to"));
        assertTrue(sent.get("content"), sent.get("content").contains("Zhang San创建了任务《Budget plan》"));
    }

    @Test
    public void aSupervisionReachesTheCollaborationListener() throws Exception {
        Map<?, ?> fired = (Map<?, ?>) launcher.call("event", "com.rentedex.ctp.common.supervise.manager.SuperviseEvent");
        assertTrue(fired.get("listeners").toString().contains("zxCollaborationEventListener.listenEventSupervise"));
    }

    @Test
    public void aGroupRightThatCannotBeCheckedIsReportedAsFailed() throws Exception {
        assertEquals("failed", ((Map<?, ?>) launcher.call("zxApi", "getGroupAuth", "9301", "1003", "print")).get("status"));
    }

    @Test
    public void aMemberQuitsOnlyHimselfFromAGroup() throws Exception {
        cache.putUcAppCache("groupsize", "500");
        String groupId = (String) entity("ucRongResource", "createGroup", "{\"groupName\":\"Quay\",\"groupMembers\":\"1001,1004\"}").get("groupId");
        assertEquals("failed", entity("ucRongResource", "quitGroup", "{\"groupId\":\"" + groupId + "\",\"memberId\":\"1001,1004\"}").get("status"));
        assertTrue(rong.getGroupMembers(groupId).contains("1004"));
        entity("ucRongResource", "dismissGroup", "{\"groupId\":\"" + groupId + "\"}");
    }

    @Test
    public void aMemberRemovedWithoutNoticeLeavesTheMessageServicesGroupToo() throws Exception {
        cache.putUcAppCache("groupsize", "500");
        String groupId = (String) entity("ucRongResource", "createGroup", "{\"groupName\":\"Dock\",\"groupMembers\":\"1002,1004\"}").get("groupId");
        launcher.call("zxGroupManager", "transQuitGroup", groupId, "1004", "1001", "ORDINARY", "KICK", "false");
        assertFalse(rong.getGroupMembers(groupId).contains("1004"));
        entity("ucRongResource", "dismissGroup", "{\"groupId\":\"" + groupId + "\"}");
    }

    @Test
    public void joiningAGroupAddsOnlyTheNewMembers() throws Exception {
        cache.putUcAppCache("groupsize", "500");
        String groupId = (String) entity("ucRongResource", "createGroup", "{\"groupName\":\"Wharf\",\"groupMembers\":\"1002\"}").get("groupId");
        entity("ucRongResource", "joinGroup", "{\"groupId\":\"" + groupId + "\",\"memberId\":\"1002,1004\"}");
        assertEquals(2, ((List<?>) launcher.call("zxGroupDao", "findGroupMemberByGroupId", groupId)).size());
        entity("ucRongResource", "dismissGroup", "{\"groupId\":\"" + groupId + "\"}");
    }

    /** A file attached to the group, and the client keys of Zhang San, in the group, and of Wang Fang, not in it. */
    private String groupFile(String groupId) throws Exception {
        File source = File.createTempFile("upload", ".txt");
        Files.write(source.toPath(), "minutes".getBytes("UTF-8"));
        Long fileId = ((FileManager) AppContext.getBean("fileManager"))
                .save(source, ApplicationCategoryEnum.uc, "minutes.txt", null, true).getId();
        launcher.call("attachmentManager", "create", "[" + fileId + "]", "uc", groupId, "0");
        cache.addGroupMemberRelationship(groupId, "1002");
        cache.putUcAppCache("uc-zhang", "1002");
        cache.putUcOnlineCache("1002", "uc-zhang");
        cache.putUcAppCache("uc-key", "1001");
        cache.putUcOnlineCache("1001", "uc-key");
        return fileId.toString();
    }

    @Test
    public void aGroupsFilesAreListedToItsMembersOnly() throws Exception {
        groupFile("9801");
        assertEquals("", launcher.call("/uc/rest.do", "getGroupFile", "uckey=uc-key", "groupId=9801", "type=0"));
        assertFalse("".equals(launcher.call("/uc/rest.do", "getGroupFile", "uckey=uc-zhang", "groupId=9801", "type=0")));
    }

    @Test
    public void aGroupsFileIsDownloadedByItsMembersOnly() throws Exception {
        String fileId = groupFile("9802");
        assertEquals("minutes", launcher.call("/uc/rest.do", "download", "uckey=uc-zhang", "fileId=" + fileId));
        try {
            launcher.call("/uc/rest.do", "download", "uckey=uc-key", "fileId=" + fileId);
            fail("a member outside the group downloaded its file");
        } catch (BusinessException expected) {
        }
    }

    @Test
    public void aGroupsFileIsDeletedByItsMembersOnly() throws Exception {
        String fileId = groupFile("9803");
        assertEquals("\"failed\"", launcher.call("/uc/rest.do", "deleteGroupFile", "uckey=uc-key", "fileId=" + fileId, "groupId=9803"));
        assertNotNull(launcher.call("attachmentManager", "getAttachmentByFileURL", fileId));
    }

    @Test
    public void aLinkWithAnUnknownKeyShowsTheNoUserPage() throws Exception {
        Map<?, ?> page = screen("/uc/rest.do", "impierce", "uckey=unknown", "linkType=collaboration");
        assertEquals("mail.read.alert.noUser", ((Map<?, ?>) page.get("model")).get("ExceptionKey"));
    }

    @Test
    public void aMessageJumpGivesItsReceiverById() throws Exception {
        Map<?, ?> jump = (Map<?, ?>) launcher.call("zxApi", "getEntUserPcUrl",
                "{\"id\":1,\"senderId\":1002,\"userId\":1004,\"messageCategory\":1,\"messageType\":0,\"messageContent\":\"Plan\",\"creationDate\":1765000000000}");
        assertEquals("1004", jump.get("ui"));
    }
}

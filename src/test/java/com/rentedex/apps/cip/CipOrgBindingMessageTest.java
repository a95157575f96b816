package com.rentedex.apps.cip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.cip.api.organization.CipThirdpartyOrganizationFactory;
import com.rentedex.apps.cip.constants.CIPErrorMessage;
import com.rentedex.apps.cip.messageandpending.po.MessageOrPending;
import com.rentedex.apps.cip.organization.bo.ERPOrgDept;
import com.rentedex.apps.cip.organization.bo.ERPOrgUnit;
import com.rentedex.apps.cip.organization.enums.SynModeEnum;
import com.rentedex.apps.cip.organization.manager.impl.CipSynOperationManagerImpl;
import com.rentedex.apps.cip.organization.po.CipSynScheme;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.client.CTPRestClient;
import com.rentedex.client.CTPServiceClientManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;
import com.rentedex.stubs.ThirdpartySystemServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** Member bindings and pulled messages of a registered third-party system (its stand-in on a free port). */
public class CipOrgBindingMessageTest {

    private static ThirdpartySystemServer system;
    private static Launcher launcher;
    private static CTPRestClient client;
    private static Long registerId;
    private static String registerCode;
    private static String url;

    @BeforeClass
    public static void start() throws Exception {
        system = ThirdpartySystemServer.start(0, "rest", "rest-secret");
        url = "http://localhost:" + system.getPort();
        launcher = Started.launcher();
        client = CTPServiceClientManager.getInstance(url).getRestClient();
        assertTrue(client.authenticate("rest", "rest-secret"));
        registerId = (Long) launcher.call("registerManager", "saveRegister", "{\"id\":-1,\"appCode\":\"\",\"appName\":\"ERP East\",\"accessMethod\":1,\"joinType\":1}");
        registerCode = String.valueOf(((RegisterPO) launcher.call("registerManager", "getRegisterById", String.valueOf(registerId))).getAppCode());
        System.setProperty("cip.thirdparty.url", registerCode + "|" + url);
        System.setProperty("cip.thirdparty.username", registerCode + "|rest");
        System.setProperty("cip.thirdparty.password", registerCode + "|rest-secret");
    }

    @AfterClass
    public static void stop() {
        system.stop();
    }

    private static Map<String, Object> map(String... kv) {
        Map<String, Object> m = new HashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void bindsByLoginNameThenPullsTheBoundMembersMessages() throws Exception {
        client.post("thirdpartyuser/add", map("thirdUserId", "u2", "thirdLoginName", "wangwu", "thirdName", "Wang Wu", "password", "pw2"), Map.class);
        assertEquals("cip.user.binding.success 1", launcher.call("thirdpartyUserMapperManager", "synUsersMapper", String.valueOf(registerId), "account"));
        assertEquals(Collections.singletonList("u2"), launcher.call("thirdpartyUserMapperManager", "getAllUserMapperByRegisterId", registerCode));

        launcher.call("messageOrPendingConfigManager", "createOrUpdateThirdMP", "{\"id\":\"\",\"registerId\":" + registerId
                + ",\"type\":0,\"getMode\":1,\"isEnable\":0,\"serviceUrl\":\"" + url + "\",\"timeInterval\":\"1\"}");
        client.post("thirdpartymessage/add", map("thirdpartyMessageId", "M4", "messageContent", "Invoice 42 awaits your approval",
                "thirdpartyReceiverId", "u2", "messageURL", url + "/invoice/42"), Map.class);
        launcher.call("messageAndPendingPullQuartzJob", "execute", "{\"registerCode\":\"" + registerCode + "\",\"isMessage\":\"true\"}");
        // the job took the bound member's message from the system
        assertTrue(((List<?>) client.post("thirdpartymessage/pull/messagelist", Collections.singletonList("u2"), List.class)).isEmpty());

        // a third user that no member's login name matches fails the binding
        client.post("thirdpartyuser/add", map("thirdUserId", "u9", "thirdLoginName", "nobody", "thirdName", "No Body", "password", "pw9"), Map.class);
        try {
            launcher.call("thirdpartyUserMapperManager", "synUsersMapper", String.valueOf(registerId), "account");
            fail();
        } catch (BusinessException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("cip.user.binding.fail.part"));
        }
    }

    @Test
    public void aThirdUserIsBoundToTheMemberWithHisWholeEmailAddress() throws Exception {
        Long west = (Long) launcher.call("registerManager", "saveRegister", "{\"id\":-1,\"appCode\":\"\",\"appName\":\"ERP West\",\"accessMethod\":1,\"joinType\":1}");
        String westCode = String.valueOf(((RegisterPO) launcher.call("registerManager", "getRegisterById", String.valueOf(west))).getAppCode());
        V3xOrgMember zhang = ((OrgManager) launcher.getContext().getBean("orgManager")).getMemberById(1002L);
        String email = zhang.getEmailAddress();
        zhang.setEmailAddress("zhang_san@rentedex.example");
        try {
            assertTrue(((CIPErrorMessage) launcher.call("emailMapperAction", "transMapper", westCode,
                    "[{\"thirdUserId\":\"u7\",\"thirdLoginName\":\"zsan\",\"thirdEmail\":\"zhang_san@rentedex.example\"}]")).isSuccess());
        } finally {
            zhang.setEmailAddress(email);
        }
        JdbcTemplate jdbc = new JdbcTemplate((javax.sql.DataSource) launcher.getContext().getBean("dataSource"));
        assertEquals(1002L, jdbc.queryForObject("select member_id from thirdparty_user_mapper where third_user_id = 'u7'", Long.class).longValue());
    }

    @Test
    public void aHandRunAskedWhileTheAutomaticRunWorksIsNotStarted() throws Exception {
        JdbcTemplate jdbc = new JdbcTemplate((javax.sql.DataSource) launcher.getContext().getBean("dataSource"));
        jdbc.update("delete from cip_org_synschemeinit");
        CipSynOperationManagerImpl syn = (CipSynOperationManagerImpl) launcher.getContext().getBean("cipSynOperationManager");
        final CountDownLatch release = new CountDownLatch(1);
        // the automatic run (without scheme inits it fails) waits in its message to the administrator
        syn.setUserMessageManager(new UserMessageManager() {
            @Override
            public void sendSystemMessage(MessageContent content, int app, long senderId, Date date, Collection<MessageReceiver> receivers, Object... params) {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        try {
            syn.autoOperation();
            launcher.call("cipSynOperationManager", "handOperation", "{\"schemeInits\":[\"1\"],\"startTime\":\"2000-01-01 00:00\"}");
            assertEquals(Boolean.FALSE, ((Map<?, ?>) launcher.call("cipSynOperationManager", "getHandOperationResult")).get("isSyningHand"));
        } finally {
            release.countDown();
            for (int i = 0; i < 50 && (syn.isSyningAuto() || syn.isSyningHand()); i++) {
                Thread.sleep(100);
            }
            syn.setUserMessageManager((UserMessageManager) launcher.getContext().getBean("userMessageManager"));
        }
    }

    @Test
    public void eachRegisterFindsItsOwnConfigWhenNoTypeIsGiven() throws Exception {
        List<Long> registers = new ArrayList<Long>();
        for (String name : new String[] { "ERP North", "ERP South" }) {
            registers.add((Long) launcher.call("registerManager", "saveRegister", "{\"id\":-1,\"appCode\":\"\",\"appName\":\"" + name
                    + "\",\"accessMethod\":1,\"joinType\":1}"));
            launcher.call("messageOrPendingConfigManager", "createOrUpdateThirdMP", "{\"id\":\"\",\"registerId\":" + registers.get(registers.size() - 1)
                    + ",\"type\":1,\"getMode\":0,\"isEnable\":1}");
        }
        for (Long register : registers) {
            assertEquals(register, ((MessageOrPending) launcher.call("messageOrPendingConfigManager", "getMessageOrPendingInfo",
                    String.valueOf(register), "")).getRegisterId());
        }
    }

    @Test
    public void theMiddleTablesAreMadeOnceInTheSchemesDatabase() throws Exception {
        String url = "jdbc:h2:mem:midorg;MODE=MySQL;DB_CLOSE_DELAY=-1";
        assertEquals(Boolean.TRUE, launcher.call("syncConfigManager", "createTableOrView", "org.h2.Driver", url, "sa", "", "2"));
        // a second call finds the tables and leaves them
        assertEquals(Boolean.TRUE, launcher.call("syncConfigManager", "createTableOrView", "org.h2.Driver", url, "sa", "", "2"));
        try (java.sql.Connection c = java.sql.DriverManager.getConnection(url, "sa", "")) {
            c.createStatement().executeQuery("select p.ID, p.LOGIN_NAME, b.EXT_ATTR_5, part.PERSONID from MID_ORG_PERSON p"
                    + " left join MID_ORG_PERSON_BASE b on b.id=p.PERSON_BASEID left join MID_ORG_PERSON_part part on part.personId=p.ID").close();
        }
    }

    @Test
    public void aSchemeMovedToASystemThatHasAMidTableSchemeIsRefused() throws Exception {
        JdbcTemplate jdbc = new JdbcTemplate((javax.sql.DataSource) launcher.getContext().getBean("dataSource"));
        jdbc.update("delete from cip_org_synschemeinit");
        jdbc.update("delete from cip_syn_scheme");
        Long south = (Long) launcher.call("registerManager", "saveRegister", "{\"id\":-1,\"appCode\":\"\",\"appName\":\"ERP South\",\"accessMethod\":1,\"joinType\":1}");
        launcher.call("cipSynSchemeManager", "saveScheme", "{\"name\":\"East by table\",\"synMode\":\"1\",\"extAttr1\":\"" + registerId + "\"}");
        launcher.call("cipSynSchemeManager", "saveScheme", "{\"name\":\"South by table\",\"synMode\":\"1\",\"extAttr1\":\"" + south + "\"}");
        Long southScheme = jdbc.queryForObject("select id from cip_syn_scheme where name = 'South by table'", Long.class);
        try {
            launcher.call("cipSynSchemeManager", "saveScheme", "{\"id\":\"" + southScheme + "\",\"name\":\"South by table\",\"synMode\":\"1\",\"extAttr1\":\"" + registerId + "\"}");
            fail("a second mid-table scheme was saved for one system");
        } catch (BusinessException e) {
            assertEquals("cip.organization.syn.scheme.midError", e.getMessage());
        }
    }

    @Test
    public void aDirectSchemeSendsTheSameGroupAndDepartmentTwiceIntoItsOwnDatabase() throws Exception {
        String url = "jdbc:h2:mem:midorg;MODE=MySQL;DB_CLOSE_DELAY=-1";
        assertEquals(Boolean.TRUE, launcher.call("syncConfigManager", "createTableOrView", "org.h2.Driver", url, "sa", "", "2"));
        CipSynScheme scheme = new CipSynScheme();
        scheme.setSynMode(SynModeEnum.midtab_syn.getKey());
        scheme.setDbdriver("org.h2.Driver");
        scheme.setDburl(url);
        scheme.setDbuser("sa");
        scheme.setDbpwd("");
        CipThirdpartyOrganizationFactory factory = (CipThirdpartyOrganizationFactory) launcher.getContext().getBean("cipThirdpartyOrganizationFactory");
        ERPOrgUnit group = new ERPOrgUnit();
        group.setId("G7");
        Map<String, Object> dept = map("id", "D7", "code", "W7", "is_deleted", "0", "is_enable", "1");
        for (String name : new String[] {"North", "North Holding"}) {
            group.setName(name);
            dept.put("name", name + " Welding");
            factory.saveOrUpdateThirdGroups(Collections.singletonList(group), scheme);
            factory.saveOrUpdateThirdDepartments(Collections.singletonList(new ERPOrgDept(dept)), scheme, "D7,");
        }
        JdbcTemplate mid = new JdbcTemplate(new org.springframework.jdbc.datasource.DriverManagerDataSource(url, "sa", ""));
        assertEquals("North Holding", mid.queryForObject("select NAME from MID_ORG_GROUP where ID='G7'", String.class));
        assertEquals(Collections.singletonList("North Holding Welding"), mid.queryForList("select NAME from MID_ORG_DEPARTMENT where ID='D7'", String.class));
    }

    /** The mapping of one kind of the organisation interface: each field takes its default value. */
    private static Map<String, Object> defaults(String... kv) {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < kv.length; i += 2) {
            data.add(map("field", kv[i], "defaultV", kv[i + 1]));
        }
        return Collections.<String, Object>singletonMap("data", data);
    }

    @Test
    public void anInterfaceSchemeMakesItsTablesAndTheSyncBringsTheUnitIn() throws Exception {
        JdbcTemplate jdbc = new JdbcTemplate((javax.sql.DataSource) launcher.getContext().getBean("dataSource"));
        jdbc.update("delete from cip_org_synschemeinit");
        jdbc.update("delete from cip_syn_scheme");
        Map<String, Object> set = new HashMap<String, Object>();
        for (String kind : new String[] {"group", "personbase", "personpart"}) {
            set.put(kind, defaults());
        }
        set.put("unit", defaults("id", "U1", "name", "East Works", "code", "EW"));
        set.put("department", defaults("id", "D1", "name", "Assembly", "code", "EW01", "unitId", "U1"));
        set.put("post", defaults("id", "S1", "name", "Fitter", "code", "F1", "entityId", "U1", "deptId", "D1"));
        set.put("level", defaults("id", "L1", "name", "Senior", "code", "L1", "unitId", "U1", "sort", "1"));
        set.put("person", defaults("id", "P1", "name", "Chen Jie", "code", "E001", "loginName", "chenjie", "deptId", "D1",
                "unitId", "U1", "state", "1", "postId", "S1", "levelId", "L1"));
        com.fasterxml.jackson.databind.ObjectMapper json = new com.fasterxml.jackson.databind.ObjectMapper();
        Map<String, Object> scheme = map("name", "North by interface", "synMode", "3", "extAttr1", String.valueOf(registerId), "personnInforConfig", "[]");
        scheme.put("interfaceSet", json.writeValueAsString(set));
        launcher.call("cipSynSchemeManager", "saveScheme", json.writeValueAsString(scheme));
        assertEquals(0, jdbc.queryForObject("select count(*) from MID_ORG_PERSON_JK_temp", Integer.class).intValue());
        try {
            scheme.put("name", "Second by interface");
            launcher.call("cipSynSchemeManager", "saveScheme", json.writeValueAsString(scheme));
            fail("a second interface scheme was saved");
        } catch (BusinessException e) {
            assertEquals("cip.organization.syn.scheme.setUpError", e.getMessage());
        }
        Long schemeId = jdbc.queryForObject("select id from cip_syn_scheme", Long.class);
        launcher.call("cipSynSchemeManager", "saveSchemeInit", "{\"schemeId\":\"" + schemeId + "\",\"entityId\":\"100\",\"thirdOrgid\":\"U1\","
                + "\"thirdOrgname\":\"East Works\",\"extAttr1\":\"unit\",\"department\":true,\"people\":true,\"post\":true,\"level\":true}");
        Long initId = jdbc.queryForObject("select id from cip_org_synschemeinit", Long.class);

        OrgManager org = (OrgManager) launcher.getContext().getBean("orgManager");
        List<Long> before = new ArrayList<Long>();
        for (List<? extends V3xOrgEntity> kind : Arrays.asList(org.getAllDepartments(100L), org.getAllMembers(100L), org.getAllPosts(100L), org.getAllLevels(100L))) {
            for (V3xOrgEntity entity : kind) {
                before.add(entity.getId());
            }
        }
        List<String> added = new ArrayList<String>();
        try {
            launcher.call("cipSynOperationManager", "handOperation", "{\"schemeInits\":[\"" + initId + "\"],\"startTime\":\"2000-01-01 00:00\"}");
            Map<?, ?> result = null;
            for (int i = 0; i < 150 && (result == null || Boolean.TRUE.equals(result.get("isSyningHand"))); i++) {
                Thread.sleep(200);
                result = (Map<?, ?>) launcher.call("cipSynOperationManager", "getHandOperationResult");
            }
            assertEquals(Boolean.TRUE, result.get("isSucessHand"));
        } finally {
            for (List<? extends V3xOrgEntity> kind : Arrays.asList(org.getAllDepartments(100L), org.getAllMembers(100L), org.getAllPosts(100L), org.getAllLevels(100L))) {
                for (V3xOrgEntity entity : kind) {
                    if (!before.contains(entity.getId())) {
                        added.add(entity.getName());
                        org.removeEntity(entity);
                    }
                }
            }
        }
        Collections.sort(added);
        assertEquals(Arrays.asList("Assembly", "Chen Jie", "Fitter", "Senior"), added);
    }
}

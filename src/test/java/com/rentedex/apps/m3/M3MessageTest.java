package com.rentedex.apps.m3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.m3.message.vo.M3MsgSwitchVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.sql.DataSource;
import javax.ws.rs.core.Response;

import org.springframework.jdbc.core.JdbcTemplate;

import org.junit.Before;
import org.junit.Test;

public class M3MessageTest {

    private static final String PNS = "/m3/pnsConfigController.do";
    private static final String SETTINGS = "/m3/pnsMsgSettingController.do";

    private Launcher launcher;
    private final long unique = Math.abs(new Random().nextLong() % 1000000000L) + 1000000L;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    @Test
    public void aDevicesPushChannelsAreAddedChangedAndDeleted() throws Exception {
        String user = "userId=" + unique;
        String id = "configId=" + unique;
        assertTrue(((String) launcher.call(PNS, "addConfig", user, id, "deviceId=d-" + unique, "deviceType=android",
                "miChannelId=mi1", "miStatus=0", "huaweiStatus=0", "baiduStatus=0")).contains("\"data\":true"));
        assertTrue(((String) launcher.call(PNS, "findConfigByUserId", user)).contains("\"deviceId\":\"d-" + unique + "\""));
        assertTrue(((String) launcher.call(PNS, "findConfigByDeviceId", "deviceId=d-" + unique)).contains("\"miChannelId\":\"mi1\""));

        assertTrue(((String) launcher.call(PNS, "updateConfig", user, id, "deviceId=e-" + unique)).contains("\"data\":true"));
        assertTrue(((String) launcher.call(PNS, "findConfigByDeviceId", "deviceId=e-" + unique)).contains("\"miStatus\":1"));

        assertTrue(((String) launcher.call(PNS, "deleteConfig", user)).contains("\"data\":true"));
        assertTrue(((String) launcher.call(PNS, "updateConfig", user, id)).contains("\"data\":false"));
        assertTrue(((String) launcher.call(PNS, "addConfig", user)).contains("\"data\":false"));
    }

    @Test
    public void aChangedPushStatusIsWhatTheUsersConfigAnswers() throws Exception {
        String user = "userId=" + unique;
        launcher.call(PNS, "addConfig", user, "configId=" + unique, "deviceId=d-" + unique, "deviceType=android",
                "miChannelId=mi1", "miStatus=1", "huaweiStatus=1", "baiduStatus=1");
        assertTrue(((String) launcher.call(PNS, "settingStatus", user, "miStatus=0", "huaweiStatus=0", "baiduStatus=0")).contains("\"data\":true"));
        String config = (String) launcher.call(PNS, "findConfigByUserId", user);
        launcher.call(PNS, "deleteConfig", user);
        assertTrue(config, config.contains("\"miStatus\":0"));
    }

    @Test
    public void theSignedInMembersPushHoursAreSavedAndAnswered() throws Exception {
        String hours = "startDate=07:" + (unique % 50 + 10);
        assertTrue(((String) launcher.call(SETTINGS, "saveSettings", "userId=" + unique, hours, "endDate=21:00")).contains("\"code\":200"));
        String me = "userId=" + AppContext.getCurrentUser().getId();
        assertTrue(((String) launcher.call(SETTINGS, "getSettings", me)).contains("\"startDate\":\"07:" + (unique % 50 + 10) + "\""));
        assertTrue(((String) launcher.call(SETTINGS, "getSettings", "userId=" + unique)).contains("\"resultCode\":\"NOT_PNS_SETTINGS\""));
    }

    @Test
    public void thePushConfigCheckNeedsAWholeAddressAndAServerThatAnswers() throws Exception {
        int port;
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            port = free.getLocalPort();
        }
        launcher.call(SETTINGS, "savePnsServerSettings", "pnsServerType=http", "pnsServerIp=", "pnsServerPort=" + port, "protocol=1", "pushSwitch=0");
        assertTrue(Boolean.FALSE.equals(launcher.call("m3PushConfigCheckManager", "checkM3PushAddress")));
        launcher.call(SETTINGS, "savePnsServerSettings", "pnsServerType=http", "pnsServerIp=127.0.0.1", "pnsServerPort=" + port, "protocol=1", "pushSwitch=0");
        assertTrue(Boolean.TRUE.equals(launcher.call("m3PushConfigCheckManager", "checkM3PushAddress")));
        assertTrue(Boolean.FALSE.equals(launcher.call("m3PushConfigCheckManager", "checkM3PushServerAvailable")));
    }

    private static final String MSG = "m3MSGResource";

    private Object data(String method, String... values) throws Exception {
        String[] args = new String[values.length + 2];
        args[0] = MSG;
        args[1] = method;
        System.arraycopy(values, 0, args, 2, values.length);
        return ((Map<?, ?>) ((Response) launcher.call(args)).getEntity()).get("data");
    }

    /** zhangsan's messages: two unread collaboration ones, one meeting one, and one of another member. */
    private JdbcTemplate messages() throws Exception {
        JdbcTemplate jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        jdbc.update("delete from ctp_user_history_message where user_id in (1002, 1003) or id in (" + unique + ", " + (unique + 1) + ", " + (unique + 2) + ", " + (unique + 3) + ")");
        String insert = "insert into ctp_user_history_message (id, user_id, receiver_id, sender_id, message_category, message_type, source_type, is_read,"
                + " important_level, creation_date, message_content, reference_id, link_type) values (?, ?, ?, 1004, ?, 0, 0, false, 1, ?, ?, ?, 'message.link.col.pending')";
        jdbc.update(insert, unique, 1002, 1002, 1, java.sql.Timestamp.valueOf("2026-01-05 09:00:00"), "Sign the lease of flat 12", 7001);
        jdbc.update(insert, unique + 1, 1002, 1002, 1, java.sql.Timestamp.valueOf("2026-01-05 10:00:00"), "The rent of flat 7 is due", 7002);
        jdbc.update(insert, unique + 2, 1002, 1002, 6, java.sql.Timestamp.valueOf("2026-01-05 08:00:00"), "Meeting about the deposits", 7003);
        jdbc.update(insert, unique + 3, 1003, 1003, 1, java.sql.Timestamp.valueOf("2026-01-05 11:00:00"), "Someone else's", 7004);
        return jdbc;
    }

    @Test
    public void theMessagesAreListedByAppMarkedReadAndDeleted() throws Exception {
        messages();
        launcher.signIn("zhangsan");
        try {
            List<?> apps = (List<?>) data("classification", "x");
            String json = new com.fasterxml.jackson.databind.ObjectMapper().writeValueAsString(apps);
            assertTrue(json, json.matches(".*\"appId\":\"1\",\"unreadCount\":2,\"latestMessage\":\\{\"content\":\"The rent of flat 7 is due\".*"));
            assertTrue(json, json.contains("\"appId\":\"6\",\"unreadCount\":1"));
            assertEquals(3, apps.size()); // and the followed members' entry last

            Map<?, ?> page = (Map<?, ?>) toMap(data("receive", "1", "2", "1", "", "x")); // page 1 of 2 rows
            assertEquals(2, page.get("total"));
            assertEquals(2, ((List<?>) page.get("data")).size());
            assertEquals("The rent of flat 7 is due", ((Map<?, ?>) ((List<?>) page.get("data")).get(0)).get("content"));

            assertEquals(true, data("updateMessageByAppId", "1", "x", "[]"));
            assertEquals(1, data("notReadCount"));
            assertEquals(true, data("deleteMessageByAppId", "6", "x", "[]"));
            assertEquals(0, data("notReadCount"));
            Map<?, ?> refused = (Map<?, ?>) ((Response) launcher.call(MSG, "deleteMessagesById", "[]")).getEntity();
            assertEquals(500, refused.get("code"));
        } finally {
            launcher.signIn("admin");
        }
    }

    @Test
    public void aMemberOpensOnlyTheirOwnMessages() throws Exception {
        JdbcTemplate jdbc = messages();
        launcher.signIn("zhangsan");
        try {
            Map<?, ?> other = (Map<?, ?>) toMap(data("penetrateUrl", "1", String.valueOf(unique + 3)));
            assertEquals(null, other.get("params"));
            Map<?, ?> own = (Map<?, ?>) toMap(data("penetrateUrl", "1", String.valueOf(unique)));
            assertEquals("7001", ((Map<?, ?>) own.get("params")).get("affairId"));
            assertEquals(Boolean.TRUE, jdbc.queryForObject("select is_read from ctp_user_history_message where id = ?", Boolean.class, unique));
            assertEquals(Boolean.FALSE, jdbc.queryForObject("select is_read from ctp_user_history_message where id = ?", Boolean.class, unique + 3));
        } finally {
            launcher.signIn("admin");
        }
    }

    @Test
    public void aMembersPushSwitchesAreSavedReadAndDeleted() throws Exception {
        launcher.signIn("zhangsan");
        try {
            assertEquals(200, ((Map<?, ?>) ((Response) launcher.call(MSG, "saveUserMsgSetting", "{\"main\":{\"mainSwitch\":1,\"ring\":0,\"shake\":1},"
                    + "\"appList\":[{\"appId\":\"1\",\"status\":0}],\"remindDate\":{\"startDate\":\"08:00\",\"endDate\":\"22:00\"}}")).getEntity()).get("code"));
            Map<?, ?> saved = (Map<?, ?>) toMap(data("getUserMsgSetting"));
            assertEquals(0, ((Map<?, ?>) saved.get("main")).get("ring"));
            assertEquals("22:00", String.valueOf(((Map<?, ?>) saved.get("remindDate")).get("endDate")).substring(0, 5));
            launcher.call(MSG, "deleteUserMsgSetting");
            Map<?, ?> none = (Map<?, ?>) toMap(data("getUserMsgSetting"));
            assertEquals(1, ((Map<?, ?>) none.get("main")).get("ring")); // the defaults again
        } finally {
            launcher.signIn("admin");
        }
    }

    @Test
    public void anAccountsSwitchTurnedOffOnTheScreenReachesItsCachedSwitches() throws Exception {
        String account = String.valueOf(AppContext.currentAccountId());
        M3MsgSwitchVo on = null;
        for (Object vo : (List<?>) launcher.call("m3MsgSwitchManager", "getMsgSwitchList", account)) {
            M3MsgSwitchVo cached = switches(account).get(((M3MsgSwitchVo) vo).getAppId());
            on = on == null && cached != null && cached.getStatus() == 1 ? (M3MsgSwitchVo) vo : on;
        }
        for (int status : new int[] {0, 1}) {
            assertTrue(((String) launcher.call("/m3/msgSwitchController.do", "updateMsgSwitchStatus",
                    "updateParams={\"" + on.getId() + "\":{\"status\":" + status + "}}")).contains("\"code\":200"));
            assertEquals(Integer.valueOf(status), switches(account).get(on.getAppId()).getStatus());
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, M3MsgSwitchVo> switches(String account) throws Exception {
        return (Map<String, M3MsgSwitchVo>) launcher.call("m3MsgSwitchManager", "getAccountMsgSwitchSettings", account);
    }

    @Test
    public void thePushLogsDevicePageClearsMissingValues() throws Exception {
        Map<?, ?> page = (Map<?, ?>) launcher.call("/m3/pnsLogController.do", "goPnsConfig", "deviceId=dev-7", "channelId=null", "deviceType=android");
        assertEquals("cip/m3/pns/pushPnsConfig", page.get("view"));
        assertEquals("{deviceType=android, deviceId=dev-7, channelId=}", String.valueOf(new java.util.TreeMap<Object, Object>((Map<?, ?>) page.get("model")).descendingMap()));
    }

    @Test
    public void theServerPullsAMembersHistoryMessages() throws Exception {
        messages();
        String json = (String) launcher.call(SETTINGS, "pullUserHistoyMessage", "userId=1003");
        assertTrue(json, json.contains("\"messageContent\":\"Someone else's\""));
        assertEquals(1, json.split("messageContent").length - 1);
        assertEquals("[]", launcher.call(SETTINGS, "pullUserHistoyMessage"));
    }

    private static Object toMap(Object bean) {
        return new com.fasterxml.jackson.databind.ObjectMapper().convertValue(bean, Map.class);
    }
}

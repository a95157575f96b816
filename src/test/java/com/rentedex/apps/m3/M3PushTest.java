package com.rentedex.apps.m3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.rentedex.apps.m3.message.po.M3PnsMessageLog;
import com.rentedex.apps.m3.message.vo.M3PushMessage;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.M3PortalServer;
import com.rentedex.stubs.Started;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class M3PushTest {

    private static final String SETTINGS = "/m3/pnsMsgSettingController.do";
    private static final String PNS = "/m3/pnsConfigController.do";

    private Launcher launcher;
    private M3PortalServer server;
    private final long unique = Math.abs(new Random().nextLong() % 1000000000L) + 1000000L;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        server = M3PortalServer.start(0);
        launcher.call(SETTINGS, "setM1AndM3PnsService", "hasM3=true");
    }

    @After
    public void stop() throws Exception {
        server.stop();
        launcher.call(PNS, "deleteConfig", "userId=" + unique);
    }

    private void pushServer(String ip, String logSwitch) throws Exception {
        launcher.call(SETTINGS, "savePnsServerSettings", "pnsServerType=http", "pnsServerIp=" + ip, "pnsServerPort=" + server.getPort(),
                "protocol=1", "pushSwitch=" + logSwitch);
    }

    private String messageTo(long receiver, String content) {
        return "[{\"category\":1,\"content\":\"" + content + "\",\"linkType\":\"message.link.col.pending\",\"userHistoryMessageId\":" + unique
                + ",\"createDate\":\"" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\",\"senderMemberId\":1001,"
                + "\"senderMember\":{\"id\":1001,\"name\":\"Wang Fang\"},\"receiverMember\":{\"id\":" + receiver + ",\"name\":\"R" + receiver
                + "\",\"orgAccountId\":100}}]";
    }

    /** The logs of the receiver, once the log consumer has handed them on and the flush saved them (waits up to 10 s). */
    private List<M3PnsMessageLog> logsOf(long receiver, int atLeast) throws Exception {
        List<M3PnsMessageLog> logs;
        int tries = 0;
        do {
            Thread.sleep(200);
            launcher.call("m3PushLogManager", "saveBatchLogs");
            FlipInfo page = (FlipInfo) launcher.call("m3PnsMessageLogManager", "listLog", "{}",
                    "{\"type\":\"input\",\"condition\":\"receiverMember\",\"value\":\"R" + receiver + "\"}");
            logs = new ArrayList<M3PnsMessageLog>(page.getData());
        } while (logs.size() < atLeast && ++tries < 50);
        return logs;
    }

    @Test
    public void aMessageHandedToThePipelineReachesTheMembersDeviceThroughThePushServerAndIsLogged() throws Exception {
        pushServer("localhost", "push_log_open");
        launcher.call(PNS, "addConfig", "userId=" + unique, "configId=" + unique, "deviceId=d-" + unique, "deviceType=android",
                "deviceFirm=huawei", "huaweiChannelId=hw-" + unique, "miStatus=0", "huaweiStatus=0", "baiduStatus=0");

        launcher.call("m3MessagePipeline", "invoke", messageTo(unique, "Please review the lease"));

        JsonNode pushed = null;
        for (int i = 0; i < 75 && pushed == null; i++) {
            Thread.sleep(200);
            for (JsonNode message : server.getPushed()) {
                if (String.valueOf(unique).equals(message.path("toId").asText())) {
                    pushed = message;
                }
            }
        }
        assertEquals("hw-" + unique, pushed.path("channelId").asText());
        assertEquals("huawei", pushed.path("serviceProvider").asText());
        assertEquals("Please review the lease", pushed.path("content").asText());
        assertEquals("1", pushed.path("appId").asText());

        List<M3PnsMessageLog> logs = logsOf(unique, 1);
        assertEquals(1, logs.size());
        assertEquals(200, logs.get(0).getStatus());
        assertEquals("huawei", logs.get(0).getServiceProvider());
        M3PushMessage again = (M3PushMessage) launcher.call("m3PnsMessageLogManager", "getPushMessageById", String.valueOf(logs.get(0).getMessageLogId()));
        assertEquals("Please review the lease", again.getContent());
    }

    @Test
    public void aMemberWithoutDeviceOrAServerWithoutAddressIsLoggedAndAClosedLogSwitchKeepsNoLog() throws Exception {
        pushServer("localhost", "push_log_close");
        launcher.call("m3PushMessageManager", "sendMessage", messageTo(unique + 1, "Not kept"));

        pushServer("localhost", "push_log_open");
        launcher.call("m3PushMessageManager", "sendMessage", messageTo(unique, "No device"));
        List<M3PnsMessageLog> logs = logsOf(unique, 1);
        assertEquals(-101, logs.get(0).getStatus());
        assertEquals("M3", logs.get(0).getServiceProvider());
        assertTrue(logsOf(unique + 1, 0).isEmpty());

        launcher.call(PNS, "addConfig", "userId=" + unique, "configId=" + unique, "deviceId=d-" + unique, "deviceType=android",
                "deviceFirm=xiaomi", "miChannelId=mi-" + unique, "miStatus=0", "huaweiStatus=0", "baiduStatus=0");
        pushServer("", "push_log_open");
        launcher.call("m3PushMessageManager", "sendMessage", messageTo(unique, "No server"));
        logs = logsOf(unique, 2);
        assertEquals("No server", logs.get(0).getContent());
        assertEquals(-50013, logs.get(0).getStatus());
        assertTrue(server.getPushed().isEmpty());
    }

    @Test
    public void theWeeklyClearJobDeletesTheLogsOlderThanAWeek() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String old = format.format(new Date(System.currentTimeMillis() - 9 * 24 * 3600 * 1000L));
        String recent = format.format(new Date(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L));
        launcher.call("m3PnsMessageLogManager", "addLog", "{\"messageLogId\":" + unique + ",\"sendDate\":\"" + old + "\",\"receiverMember\":\"R" + unique + "\",\"status\":200}");
        launcher.call("m3PnsMessageLogManager", "addLog", "{\"messageLogId\":" + (unique + 1) + ",\"sendDate\":\"" + recent + "\",\"receiverMember\":\"R" + unique + "\",\"status\":200}");

        launcher.call("pnsMessageLogClearJob", "execute", "{}");

        List<M3PnsMessageLog> logs = logsOf(unique, 1);
        assertEquals(1, logs.size());
        assertEquals(unique + 1, logs.get(0).getMessageLogId());
        assertNull(((M3PushMessage) launcher.call("m3PnsMessageLogManager", "getPushMessageById", String.valueOf(unique))).getContent());
    }

    @Test
    public void aCutoffInAnotherFormatDeletesNoLog() throws Exception {
        String hourAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 3600 * 1000L));
        launcher.call("m3PnsMessageLogManager", "addLog", "{\"messageLogId\":" + unique + ",\"sendDate\":\"" + hourAgo + "\",\"content\":\"Kept\",\"status\":200}");
        launcher.call("m3PnsMessageLogDao", "deleteByDate", "2020/01/01");
        assertEquals("Kept", ((M3PushMessage) launcher.call("m3PnsMessageLogManager", "getPushMessageById", String.valueOf(unique))).getContent());
    }
}

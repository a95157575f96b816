package com.rentedex.apps.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.uc.dao.IMLocalCache;
import com.rentedex.apps.uc.model.UcSystemMessage;
import com.rentedex.apps.uc.po.UcConfig;
import com.rentedex.apps.uc.po.S2SLog;
import com.rentedex.apps.uc.sso.UcSSOLoginHandshakeImpl;
import com.rentedex.apps.zx.models.UcOrgMember;
import com.rentedex.apps.zx.models.UcOrgPost;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.usermessage.pipeline.Message;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;
import com.rentedex.ctp.organization.event.AddBatchMemberEvent;
import com.rentedex.ctp.organization.event.DeleteConCurrentPostEvent;
import com.rentedex.ctp.organization.event.DeletePostEvent;
import com.rentedex.ctp.organization.event.UpdateAccountEvent;
import com.rentedex.ctp.organization.event.UpdateDepartmentEvent;
import com.rentedex.ctp.organization.event.UpdateLevelEvent;
import com.rentedex.ctp.organization.event.UpdatePostEvent;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;
import com.rentedex.stubs.UcConfigServer;
import com.rentedex.stubs.UcServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.jivesoftware.util.JiveGlobals;
import org.junit.Before;
import org.junit.Test;

/** The organisation sync to UC over the server-to-server link, against the UC server's stand-in. */
public class UcS2STest {

    private static UcServer uc;
    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        if (uc == null) {
            // the start's own check of the link (UcInitializer) ends before the link is pointed at the stand-in
            for (int i = 0; i < 100 && JiveGlobals.getProperty("s2s_conn") == null; i++) {
                Thread.sleep(200);
            }
            assertNotNull("UcInitializer checked the link", JiveGlobals.getProperty("s2s_conn"));
            uc = UcServer.start(0);
            launcher.call("configManager", "deleteConfigItem", "uc_switch", "uc_s2s_port");
            launcher.call("configManager", "addConfigItem", "uc_switch", "uc_s2s_port", String.valueOf(uc.getPort()));
            launcher.call("s2sManager", "Reconnect");
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void manualSyncSendsTheOrganisationAndGivesUcTheSyncTime() throws Exception {
        launcher.call("s2sManager", "setS2STime", "");
        launcher.call("/s2s.do", "ajaxSyn");
        Map<String, String> status = (Map<String, String>) launcher.call("s2sUtil", "getStatus");
        assertEquals("100", status.get("status"));
        assertEquals("0", status.get("synError"));
        // the members that the organisation file gives no date of joining can't be sent
        assertTrue(Integer.parseInt(status.get("synAllCount")) > Integer.parseInt(status.get("synAllError")));
        String time = (String) launcher.call("s2sManager", "getS2STime");
        assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}.*"));
        assertTrue((Boolean) launcher.call("s2sManager", "isSynOrg"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void changesDuringAManualSyncWaitInTheLogForTheSyncJob() throws Exception {
        launcher.call("s2sManager", "cleanSynLog");
        launcher.call("s2sUtil", "setSynSwitch", "1");
        try {
            UpdateDepartmentEvent event = new UpdateDepartmentEvent(this);
            event.setDept(((OrgManager) AppContext.getBean("orgManager")).getDepartmentById(101L));
            event.setOldDept(event.getDept());
            EventDispatcher.fireEvent(event);
        } finally {
            launcher.call("s2sUtil", "setSynSwitch", "0");
        }
        List<S2SLog> logs = (List<S2SLog>) launcher.call("s2sManager", "getS2SLogAll");
        assertEquals(1, logs.size());
        assertTrue(logs.get(0).getContent(), logs.get(0).getContent().contains("action=\"update\""));
        assertTrue(logs.get(0).getContent().contains("<name>Administration</name>"));
        launcher.call("s2sSynJob", "execute", "{}");
        assertTrue(((List<S2SLog>) launcher.call("s2sManager", "getS2SLogAll")).isEmpty());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void accountLevelPostAndMemberChangesGoToUcAsItsEntitiesWithTheirAction() throws Exception {
        OrgManager org = (OrgManager) AppContext.getBean("orgManager");
        launcher.call("s2sManager", "cleanSynLog");
        launcher.call("s2sUtil", "setSynSwitch", "1"); // a manual sync runs: the changes wait in the log
        try {
            UpdateAccountEvent account = new UpdateAccountEvent(this);
            account.setAccount(org.getAccountById(100L));
            EventDispatcher.fireEvent(account);
            UpdateLevelEvent level = new UpdateLevelEvent(this);
            level.setLevel(org.getLevelById(311L));
            EventDispatcher.fireEvent(level);
            DeletePostEvent post = new DeletePostEvent(this);
            post.setPost(org.getPostById(302L));
            EventDispatcher.fireEvent(post);
            AddBatchMemberEvent members = new AddBatchMemberEvent(this);
            members.setMembers(Arrays.asList(org.getMemberById(1001L)));
            EventDispatcher.fireEvent(members);
            DeleteConCurrentPostEvent concurrent = new DeleteConCurrentPostEvent(this);
            V3xOrgRelationship rel = new V3xOrgRelationship();
            rel.setSourceId(1001L);
            concurrent.setRel(rel);
            EventDispatcher.fireEvent(concurrent);
        } finally {
            launcher.call("s2sUtil", "setSynSwitch", "0");
        }
        StringBuilder logged = new StringBuilder();
        for (S2SLog log : (List<S2SLog>) launcher.call("s2sManager", "getS2SLogAll")) {
            logged.append(log.getContent()).append('\n');
        }
        launcher.call("s2sManager", "cleanSynLog");
        String all = logged.toString();
        assertTrue(all, all.matches("(?s).*\"organization:unit\" action=\"update\"><unit>[^\\n]*<name>Rentedex East</name>.*"));
        assertTrue(all, all.matches("(?s).*\"organization:level\" action=\"update\"><level>[^\\n]*<level_id>311</level_id>.*"));
        assertTrue(all, all.matches("(?s).*\"organization:post\" action=\"delete\"><post>[^\\n]*<name>Archivist</name>.*"));
        assertTrue(all, all.matches("(?s).*\"organization:principal\" action=\"add\"><principal>[^\\n]*<member_id>1001</member_id>.*"));
        assertTrue(all, all.matches("(?s).*\"organization:member\" action=\"add\"><member>[^\\n]*<member_id>1001</member_id>.*"));
        assertTrue(all, all.matches("(?s).*\"organization:userpost\" action=\"delete\">[^\\n]*1001.*"));
    }

    @SuppressWarnings("unchecked")
    private int sentToUc() throws Exception {
        return Integer.parseInt(((Map<String, String>) launcher.call("s2sUtil", "getStatus")).get("synSuccess"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void changesOutsideAManualSyncGoThroughTheSendQueueToUc() throws Exception {
        launcher.call("s2sManager", "setS2STime", "2026-01-01 08:00"); // UC has been synchronised once
        launcher.call("s2sManager", "cleanSynLog");
        int sent = sentToUc();
        UpdatePostEvent post = new UpdatePostEvent(this);
        post.setPost(((OrgManager) AppContext.getBean("orgManager")).getPostById(301L));
        EventDispatcher.fireEvent(post);
        for (int i = 0; i < 150 && sentToUc() == sent; i++) {
            Thread.sleep(100); // the send queue's worker runs on a thread of its own
        }
        assertEquals(sent + 1, sentToUc());
        assertTrue(((List<S2SLog>) launcher.call("s2sManager", "getS2SLogAll")).isEmpty());
    }

    @Test
    public void theImJobAsksUcForTheMessagesSinceItsLastTimeAndMovesItOn() throws Exception {
        IMLocalCache cache = (IMLocalCache) AppContext.getBean("imLocalCache");
        cache.setLastTime(1L);
        long before = System.currentTimeMillis();
        launcher.call("imSynJob", "execute", "null");
        assertTrue(cache.getLastTime() >= before);
    }

    @Test
    public void aChatMessageIsKeptForEachMemberUnderTheOtherOne() throws Exception {
        IMLocalCache cache = (IMLocalCache) AppContext.getBean("imLocalCache");
        cache.addMessage("1004", "1002", "{\"-to\":\"1004@uc\",\"-from\":\"1002@uc\",\"-type\":\"chat\",\"body\":{\"#text\":\"Lunch?\"}}", "chat");
        assertTrue(cache.getUcMessageByMemberId("1002").containsKey("1004"));
    }

    @Test
    public void theUcSignOnServletsAddressesAreUcsHostWithItsStyleAndWebPort() throws Exception {
        String host = ((ConfigManager) AppContext.getBean("configManager")).getConfigItem("uc_switch", "uc_s2s_host").getConfigValue();
        String webPort = (String) launcher.call("s2sManager", "getConfig", "webp");
        try {
            launcher.call("s2sManager", "addConfig", "webp", "");
            assertEquals("http://" + host + ":5280/checkticket", launcher.call("ucSSOLoginHandshakeServlet", "getUrl"));
            launcher.call("configManager", "addConfigItem", "uc_switch", "a8_server_style", "https");
            launcher.call("s2sManager", "addConfig", "webp", "5281");
            assertEquals("https://" + host + ":5281/checkticket", launcher.call("ucSSOLoginHandshakeServlet", "getUrl"));
            assertEquals("https://" + host + ":5281/ssologout", launcher.call("ucSSOLoginHandshakeServlet", "getLogoutUrl"));
        } finally {
            launcher.call("configManager", "deleteConfigItem", "uc_switch", "a8_server_style");
            launcher.call("s2sManager", "addConfig", "webp", webPort == null ? "" : webPort);
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void signInGivesTheUcClientAJidAndAToken() throws Exception {
        Map<String, String> login = (Map<String, String>) launcher.call("ucApi", "getLoginUC", "1002");
        assertEquals("1", login.get("state"));
        assertEquals("1002@uc.ucs2s", login.get("jid"));
        assertEquals(String.valueOf(uc.getPort()), login.get("port"));
        assertEquals(login.get("token"), launcher.call("s2sManager", "getToken", "1002"));
        assertTrue(((Map<String, String>) launcher.call("s2sManager", "synchronousUserLogin", "", "web")).isEmpty());

        System.setProperty("password.zhangsan", "pw-z");
        UcSSOLoginHandshakeImpl handshake = (UcSSOLoginHandshakeImpl) AppContext.getBean("ucSSOLoginHandshake");
        assertEquals("zhangsan", handshake.handshake("zhangsan::" + Base64.getEncoder().encodeToString("pw-z".getBytes(StandardCharsets.UTF_8))));
        assertNull(handshake.handshake("zhangsan::" + Base64.getEncoder().encodeToString("wrong".getBytes(StandardCharsets.UTF_8))));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theUcClientsSettingsComeWithoutTheMessagingPlugIn() throws Exception {
        Map<String, Object> config = (Map<String, Object>) new com.rentedex.ctp.rest.resources.UcResource().systemConfig().getEntity();
        assertEquals(1, config.get("uc.enable"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theUcClientsViewOfTheOrganisation() throws Exception {
        List<UcOrgPost> posts = (List<UcOrgPost>) launcher.call("ucOrgManager", "getAllPosts", "100");
        assertEquals(2, posts.size());
        assertEquals("Clerk", posts.get(0).getN());
        assertEquals("100", posts.get(0).getAi());
        List<UcOrgMember> member = (List<UcOrgMember>) launcher.call("ucOrgManager", "getMemberById", "1001");
        assertEquals("1001@localhost", member.get(0).getJi());
        assertEquals("Administration", member.get(0).getDn());
        assertEquals("Clerk", member.get(0).getPn());
        assertEquals("Staff", member.get(0).getLn());
        assertNull(launcher.call("ucOrgManager", "getMemberById", "9999"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void chosenMembersComeWithTheDepartmentsAndPostsOfTheirMainPosts() throws Exception {
        List<String> members = new ArrayList<String>();
        for (UcOrgMember member : (List<UcOrgMember>) launcher.call("ucOrgManager", "getUcOrgMembers", "[1002,1004]")) {
            members.add(member.getN() + ", " + member.getDn() + ", " + member.getPn() + ", " + member.getPt());
        }
        assertTrue(members.toString(), members.containsAll(Arrays.asList("Zhang San, Administration, Clerk, Main", "Wang Wu, Archives, Archivist, Main")));
    }

    @Test
    public void systemMessagesWaitForTheReceiversUcClient() throws Exception {
        Message message = new Message();
        OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
        message.setSenderMember(orgManager.getMemberById(1001L));
        message.setReceiverMember(orgManager.getMemberById(2001L));
        message.setContent("Leave request from Wang Fang");
        ((com.rentedex.apps.uc.manager.UcPcMessagePipeline) AppContext.getBean("ucPcMessagePipeline")).invoke(new Message[] {message});
        List<UcSystemMessage> waiting = ((IMLocalCache) AppContext.getBean("imLocalCache")).getUcOaMessage("2001");
        assertEquals(1, waiting.size());
        assertEquals("Leave request from Wang Fang", waiting.get(0).getC());
        assertEquals("1001", waiting.get(0).getSi());
        assertNotNull(waiting.get(0).getT());
    }

    @Test
    public void theUcSettingsGoToUcsConfigurationServiceAndBack() throws Exception {
        String docRoot = Files.createTempDirectory("uc-doc").toString();
        UcConfigServer service = null;
        for (String port : new String[] {"40011", "50031", "55331"}) { // the ports the configuration client tries
            try {
                service = UcConfigServer.start(Integer.parseInt(port), docRoot);
                break;
            } catch (IOException taken) {
            }
        }
        try {
            assertEquals(docRoot, launcher.call("ucConfigManager", "checkUcIpUrlAxis", "http://127.0.0.1"));
            assertEquals(true, launcher.call("ucConfigManager", "saveConfigAxis",
                    "{\"a8ServerIp\":\"192.168.1.20\",\"a8S2sPort\":\"5369\",\"ucFileSavePath\":\"" + docRoot
                            + "\",\"ucWebPort\":\"5281\",\"nFileSize\":\"20\"}"));
            assertEquals("0", launcher.call("ucConfigManager", "starorStoptUcServiceAxis", "start"));
            UcConfig config = (UcConfig) launcher.call("ucConfigManager", "queryConfigAxis");
            assertEquals("20", config.getnFileSize());
            assertEquals("1", config.getUcRuningState());
            assertEquals("0", launcher.call("ucConfigManager", "checkFilePathAxis", docRoot));
            assertEquals("1", launcher.call("ucConfigManager", "checkFilePathAxis", docRoot + "/missing"));
        } finally {
            service.stop();
        }
        assertNull(launcher.call("ucConfigManager", "queryConfigAxis"));
    }
}

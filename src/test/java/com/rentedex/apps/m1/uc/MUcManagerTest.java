package com.rentedex.apps.m1.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.rentedex.apps.m1.message.cache.MMessageCache;
import com.rentedex.apps.m1.message.vo.MPushMessageListItem;
import com.rentedex.apps.m1.message.vo.MPushOperateMessageListItem;
import com.rentedex.apps.m1.uc.vo.MUcLoginInfo;
import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;
import com.rentedex.stubs.UcServer;

/** The mobile clients' chat (UC): their sign-in through the server-to-server link, and their push tokens queued. */
public class MUcManagerTest {

    private static Launcher launcher;
    private static UcServer uc;

    @BeforeClass
    public static void start() throws Exception {
        launcher = Started.launcher();
        uc = UcServer.start(0);
        launcher.call("configManager", "deleteConfigItem", "uc_switch", "uc_s2s_port");
        launcher.call("configManager", "addConfigItem", "uc_switch", "uc_s2s_port", String.valueOf(uc.getPort()));
        launcher.call("s2sManager", "Reconnect");
    }

    @Test
    public void aMemberSignsInToTheChatWithHisJidAndAToken() throws Exception {
        MUcLoginInfo info = (MUcLoginInfo) launcher.call("mUcManager", "getUCLoginInfo", "1003");
        assertEquals("1003@uc.ucs2s", info.getJid());
        assertNotNull(info.getToken());
        assertEquals(String.valueOf(uc.getPort()), info.getPort());
    }

    @Test
    public void aTokenUpdateIsQueuedForThePushService() throws Exception {
        MMessageCache.getPushMessageList();
        MResultMessage result = (MResultMessage) launcher.call("mUcManager", "updateUserToken", "1003", "tok-1003", "{}", "", "m1");
        assertTrue(result.isSuccess());
        List<MPushMessageListItem> queued = MMessageCache.getPushMessageList();
        assertEquals(1, queued.size());
        assertEquals(2, queued.get(0).getMessageCategory());
        MPushOperateMessageListItem item = queued.get(0).getPushMessageItem();
        assertEquals("tok-1003", item.getToken());
        assertEquals(0, item.getMessageType());
    }
}

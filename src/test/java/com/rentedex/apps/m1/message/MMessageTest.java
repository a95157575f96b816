package com.rentedex.apps.m1.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.m1.message.cache.MMessageCache;
import com.rentedex.apps.m1.message.listener.MMessageEventListener;
import com.rentedex.apps.m1.message.vo.MMessageListItem;
import com.rentedex.apps.m1.message.vo.MPushMessageListItem;
import com.rentedex.apps.m1.message.vo.pushconfig.MMessageConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MPushConfigItem;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.po.usermessage.UserHistoryMessage;
import com.rentedex.ctp.common.usermessage.event.MessageSentEvent;
import com.rentedex.ctp.common.usermessage.pipeline.Message;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class MMessageTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    @Test
    public void aSavedPushSettingKeepsItsFlagsAndTheMissingModulesGetDefaults() throws Exception {
        launcher.call("mMessageManager", "transSaveMessagePushConfig", "{\"promptConfig\":{\"recevieMessage\":1,\"voiceReminder\":0,"
                + "\"vibrateReminder\":1,\"startPushTime\":\"8:00\",\"endPushTime\":\"18:30\"},\"mUserMessagePushConfig\":"
                + "{\"mArchivePushConfig\":{\"moduleType\":3,\"archiveConfigItem\":{\"itemID\":0,\"showHomeScreen\":false}}}}");
        MMessageConfig config = (MMessageConfig) launcher.call("mMessageManager", "getMessagePushConfig", "1001");
        assertEquals(Integer.valueOf(0), config.getPromptConfig().getVoiceReminder());
        assertEquals("18:30", config.getPromptConfig().getEndPushTime());
        MPushConfigItem archive = config.getmUserMessagePushConfig().getmArchivePushConfig().getArchiveConfigItem();
        assertFalse(archive.isShowHomeScreen());
        assertEquals("m1.moduleType.archive", archive.getItemName());
        MPushConfigItem veryImportant = config.getmUserMessagePushConfig().getmCollaborationPushConfig().getVeryImportant();
        assertEquals(3L, veryImportant.getItemID());
        assertTrue(veryImportant.isShowHomeScreen());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theMessageListHoldsTheUnreadMessagesOfTheListedAppsWithTheirReference() throws Exception {
        DBAgent.bulkUpdate("delete from UserHistoryMessage where userId=?", 1001L); // the messages other jobs sent him
        UserHistoryMessage collaboration = message(1, "9001");
        UserHistoryMessage plan = message(5, null);
        List<MMessageListItem> items = ((MList<MMessageListItem>) launcher.call("mMessageManager", "getMessageList")).getValue();
        MMessageListItem found = null;
        for (MMessageListItem item : items) {
            assertFalse(item.getMessageID() == plan.getId());
            if (item.getMessageID() == collaboration.getId()) {
                found = item;
            }
        }
        assertEquals(9001L, found.getReference());
        assertEquals(1, found.getMessageModule());
        assertEquals(1004L, found.getSenderID());
        assertEquals(0, found.getMessageType());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aMessageFromTheSystemIsListedWithTheOthers() throws Exception {
        DBAgent.bulkUpdate("delete from UserHistoryMessage where userId=?", 1001L);
        UserHistoryMessage system = message(1, "9002");
        system.setSenderId(-1L);
        DBAgent.update(system);
        List<MMessageListItem> items = ((MList<MMessageListItem>) launcher.call("mMessageManager", "getMessageList")).getValue();
        assertEquals(1, items.size());
        assertEquals(system.getId().longValue(), items.get(0).getMessageID());
    }

    @Test
    public void aSentMessageReachesTheListenerWhichPushesNothingWithoutTheMobileLicence() throws Exception {
        assertTrue(EventDispatcher.getListeners(MessageSentEvent.class).contains("mMessageEventListener.onEvent"));
        launcher.call("mMessageManager", "transHandlePushCount", "1001", "3");
        Message message = new Message();
        message.setCategory(1);
        message.setReceiverMember(((OrgManager) AppContext.getBean("orgManager")).getMemberById(1002L));
        MessageSentEvent event = new MessageSentEvent(this);
        event.setMessage(new Message[] {message});
        EventDispatcher.fireEvent(event);
        List<MPushMessageListItem> pushed = MMessageCache.getPushMessageList();
        assertEquals(1, pushed.size());
        assertEquals("3", pushed.get(0).getPushMessageItem().getConfig());
    }

    @Test
    public void messagesArePushedOnlyWithinTheWindowWhichMayCrossMidnight() {
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        String inOneHour = time(minutes + 60);
        String inTwoHours = time(minutes + 120);
        assertFalse(MMessageEventListener.checkMessageByPushTime(inOneHour, inTwoHours));
        assertTrue(MMessageEventListener.checkMessageByPushTime(inTwoHours, inOneHour));
        assertTrue(MMessageEventListener.checkMessageByPushTime(null, null));
    }

    private static String time(int minutes) {
        minutes %= 1440;
        return (minutes / 60) + ":" + (minutes % 60 < 10 ? "0" : "") + (minutes % 60);
    }

    private static UserHistoryMessage message(int category, String linkParam0) {
        UserHistoryMessage message = new UserHistoryMessage();
        message.setIdIfNew();
        message.setUserId(1001L);
        message.setSenderId(1004L);
        message.setMessageCategory(category);
        message.setMessageType(0);
        message.setMessageContent("Budget 2027 awaits you");
        message.setLinkParam0(linkParam0);
        message.setReferenceId(42L);
        message.setCreationDate(new Date());
        message.setImportantLevel(1);
        DBAgent.save(message);
        return message;
    }
}

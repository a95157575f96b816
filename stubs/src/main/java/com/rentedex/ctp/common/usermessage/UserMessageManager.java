// Stand-in for the host platform's user message service: the messages sent are kept in memory, in order.
package com.rentedex.ctp.common.usermessage;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.commons.logging.LogFactory;

public class UserMessageManager {

    private final List<Object[]> sent = new CopyOnWriteArrayList<Object[]>();

    public void sendSystemMessage(MessageContent content, ApplicationCategoryEnum app, long senderId, MessageReceiver receiver,
            Object... params) throws BusinessException {
        sent.add(new Object[] {content, app, senderId, receiver});
    }

    /** The message to each receiver; app is the application's key. */
    public void sendSystemMessage(MessageContent content, int app, long senderId, Date date, Collection<MessageReceiver> receivers,
            Object... params) throws BusinessException {
        for (MessageReceiver receiver : receivers) {
            sent.add(new Object[] {content, app, senderId, receiver});
        }
    }

    /** The message to each receiver; app is the application's key. */
    public void sendSystemMessage(MessageContent content, int app, long senderId, Collection<MessageReceiver> receivers,
            Object... params) throws BusinessException {
        sendSystemMessage(content, app, senderId, new Date(), receivers, params);
    }

    /** The message to each of its receivers; each one is also logged (info). */
    public void sendMessage(UserMessage message) throws BusinessException {
        for (MessageReceiver receiver : message.getReceivers()) {
            sent.add(new Object[] {message.getContent(), message.getApp(), message.getSenderId(), receiver});
            LogFactory.getLog(UserMessageManager.class).info("message to member " + receiver.getReceiverId() + ": " + message.getContent().getParts());
        }
    }

    /** Each message sent: its content, application, sender id and receiver. */
    public List<Object[]> getSent() {
        return sent;
    }

    /** The message to each receiver; each one is also logged (info). */
    public void sendSystemMessage(MessageContent content, ApplicationCategoryEnum app, long senderId, Collection<MessageReceiver> receivers,
            Object... params) throws BusinessException {
        for (MessageReceiver receiver : receivers) {
            sent.add(new Object[] {content, app, senderId, receiver});
            LogFactory.getLog(UserMessageManager.class).info("message to member " + receiver.getReceiverId() + ": " + content.getParts());
        }
    }

    private final Set<String> read = new CopyOnWriteArraySet<String>();

    /** Marks the member's system messages of this reference as read. */
    public void updateSystemMessageStateByUserAndReference(Long memberId, Long referenceId) throws BusinessException {
        read.add(memberId + "/" + referenceId);
    }

    /** Marks these messages as read (the messaging client read them). */
    public void updateMessageFlagByZhixin(List<Long> messageIds) throws BusinessException {
        for (Long id : messageIds) {
            read.add("message/" + id);
        }
    }

    /** Takes these messages off the mobile client's count (they were read there). */
    public void deleteUserMessageForM3(List<Long> messageIds) throws BusinessException {
        for (Long id : messageIds) {
            read.add("message/" + id);
        }
    }

    /** How many of the member's system messages in the history are unread. */
    public int getNotReadSystemMessageCount(long memberId) throws BusinessException {
        java.util.Map<String, Object> params = new java.util.HashMap<String, Object>();
        params.put("userId", memberId);
        params.put("messageType", Constants.UserMessage_TYPE.SYSTEM.ordinal());
        return com.rentedex.ctp.util.DBAgent.count(
                "from UserHistoryMessage where userId=:userId and isRead=false and messageType=:messageType", params);
    }

    /** The member's unread messages of his history, newest first, as the mobile client lists them. */
    @SuppressWarnings("unchecked")
    public List<com.rentedex.ctp.common.po.usermessage.Ent_UserMessage> getUnresolvedMessagesForMB(Long memberId) throws BusinessException {
        java.util.Map<String, Object> params = new java.util.HashMap<String, Object>();
        params.put("userId", memberId);
        List<com.rentedex.ctp.common.po.usermessage.Ent_UserMessage> result = new java.util.ArrayList<com.rentedex.ctp.common.po.usermessage.Ent_UserMessage>();
        for (Object stored : com.rentedex.ctp.util.DBAgent.find(
                "from UserHistoryMessage where userId=:userId and isRead=false order by creationDate desc", params)) {
            com.rentedex.ctp.common.po.usermessage.Ent_UserMessage message = new com.rentedex.ctp.common.po.usermessage.Ent_UserMessage();
            org.springframework.beans.BeanUtils.copyProperties(stored, message);
            result.add(message);
        }
        return result;
    }

    /** The stored message of a member's history, null where there is none. */
    public com.rentedex.ctp.common.po.usermessage.UserHistoryMessage getUserHistoryMsgById(long id) throws BusinessException {
        return (com.rentedex.ctp.common.po.usermessage.UserHistoryMessage) com.rentedex.ctp.util.DBAgent.get(
                com.rentedex.ctp.common.po.usermessage.UserHistoryMessage.class, id);
    }
}

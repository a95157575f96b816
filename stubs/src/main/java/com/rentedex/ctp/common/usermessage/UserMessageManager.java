// Stand-in for the host platform's user message service: the messages sent are kept in memory, in order, and stored one
// row a receiver in the members' message history (ctp_user_history_message); each sending fires MessageSentEvent and is
// handed to the started message pipelines that are available.
package com.rentedex.ctp.common.usermessage;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.usermessage.UserHistoryMessage;
import com.rentedex.ctp.common.usermessage.event.MessageSentEvent;
import com.rentedex.ctp.common.usermessage.pipeline.Message;
import com.rentedex.ctp.common.usermessage.pipeline.MessagePipeline;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.logging.LogFactory;

public class UserMessageManager {

    private final List<Object[]> sent = new CopyOnWriteArrayList<Object[]>();

    public void sendSystemMessage(MessageContent content, ApplicationCategoryEnum app, long senderId, MessageReceiver receiver,
            Object... params) throws BusinessException {
        sent.add(new Object[] {content, app, senderId, receiver});
        deliver(content, app.getKey(), senderId, new Date(), java.util.Collections.singletonList(receiver), params);
    }

    /** The message to each receiver; app is the application's key. */
    public void sendSystemMessage(MessageContent content, int app, long senderId, Date date, Collection<MessageReceiver> receivers,
            Object... params) throws BusinessException {
        for (MessageReceiver receiver : receivers) {
            sent.add(new Object[] {content, app, senderId, receiver});
        }
        deliver(content, app, senderId, date, receivers, params);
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
        deliver(message.getContent(), message.getApp(), message.getSenderId(), message.getCreationDate(), message.getReceivers());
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
        deliver(content, app.getKey(), senderId, new Date(), receivers, params);
    }

    private OrgManager orgManager;

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /** Stores the message, unread, in each receiver's history; then fires MessageSentEvent with the messages and hands them
     *  to each pipeline that is available, logging a pipeline that fails. */
    private void deliver(MessageContent content, int app, long senderId, Date date, Collection<MessageReceiver> receivers,
            Object... params) throws BusinessException {
        String text = String.join(" ", content.getParts());
        List<Message> messages = new ArrayList<Message>();
        for (MessageReceiver receiver : receivers) {
            String[] linkParams = new String[receiver.getLinkParam() == null ? 0 : receiver.getLinkParam().length];
            for (int i = 0; i < linkParams.length; i++) {
                linkParams[i] = receiver.getLinkParam()[i] == null ? null : String.valueOf(receiver.getLinkParam()[i]);
            }
            UserHistoryMessage stored = new UserHistoryMessage();
            stored.setUserId(receiver.getReceiverId());
            stored.setReceiverId(receiver.getReceiverId());
            stored.setSenderId(senderId);
            stored.setReferenceId(receiver.getReferenceId());
            stored.setMessageCategory(app);
            stored.setMessageType(Constants.UserMessage_TYPE.SYSTEM.ordinal());
            stored.setMessageContent(text);
            stored.setLinkType(receiver.getLinkType());
            stored.setLinkParam(linkParams);
            stored.setOpenType(receiver.getLinkOpenType() == null ? 0 : receiver.getLinkOpenType().ordinal());
            stored.setImportantLevel(content.getImportantLevel() == null ? 1 : content.getImportantLevel());
            stored.setCreationDate(date);
            stored.setIsAt(receiver.isAt());
            stored.setSourceType(0);
            DBAgent.save(stored);
            Message message = new Message();
            message.setUserHistoryMessageId(stored.getId());
            message.setSenderMemberId(senderId);
            message.setSenderMember(orgManager.getMemberById(senderId));
            message.setReceiverMember(orgManager.getMemberById(receiver.getReceiverId()));
            message.setContent(text);
            message.setCategory(app);
            message.setReferenceId(receiver.getReferenceId());
            message.setLinkType(receiver.getLinkType());
            message.setLinkParams(linkParams);
            message.setCreateDate(date);
            message.setType(stored.getMessageType());
            message.setOpenType(stored.getOpenType());
            message.setImportmentLevel(stored.getImportantLevel());
            message.setIsAt(receiver.isAt() ? 1 : 0);
            message.setMessageFilterArgs(params);
            messages.add(message);
        }
        MessageSentEvent event = new MessageSentEvent(this);
        event.setMessage(messages.toArray(new Message[messages.size()]));
        EventDispatcher.fireEvent(event);
        for (MessagePipeline pipeline : AppContext.getBeansOfType(MessagePipeline.class).values()) {
            try {
                if (pipeline.isAvailability()) {
                    pipeline.invoke(event.getMessage());
                }
            } catch (Exception e) {
                LogFactory.getLog(UserMessageManager.class).error("message pipeline " + pipeline.getName() + " failed", e);
            }
        }
    }

    /** Marks the member's system messages of this reference as read. */
    public void updateSystemMessageStateByUserAndReference(Long memberId, Long referenceId) throws BusinessException {
        DBAgent.bulkUpdate("update UserHistoryMessage set isRead=true where userId=? and referenceId=?", memberId, referenceId);
    }

    /** Marks these messages as read (the messaging client read them). */
    public void updateMessageFlagByZhixin(List<Long> messageIds) throws BusinessException {
        for (Long id : messageIds) {
            DBAgent.bulkUpdate("update UserHistoryMessage set isRead=true where id=?", id);
        }
    }

    /** Takes these messages off the mobile client's count (they were read there). */
    public void deleteUserMessageForM3(List<Long> messageIds) throws BusinessException {
        updateMessageFlagByZhixin(messageIds);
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

// Stand-in for the host platform's user message: the id of its sender (a member, or the setting it comes from), its
// application's key, type, content, importance, time, receivers and parameters; how it pops up and its source.
package com.rentedex.ctp.common.usermessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class UserMessage {

    private final long senderId;
    private final int app;
    private final Constants.UserMessage_TYPE type;
    private final MessageContent content;
    private final long importantLevel;
    private final Date creationDate;
    private final List<MessageReceiver> receivers;
    private final Object[] params;
    private int popType;
    private int sourceType;

    public UserMessage(long senderId, int app, Constants.UserMessage_TYPE type, MessageContent content, long importantLevel,
            Date creationDate, Collection<MessageReceiver> receivers, Object... params) {
        this.senderId = senderId;
        this.app = app;
        this.type = type;
        this.content = content;
        this.importantLevel = importantLevel;
        this.creationDate = creationDate;
        this.receivers = new ArrayList<MessageReceiver>(receivers);
        this.params = params;
    }

    public long getSenderId() {
        return senderId;
    }

    public int getApp() {
        return app;
    }

    public MessageContent getContent() {
        return content;
    }

    public List<MessageReceiver> getReceivers() {
        return receivers;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setPopType(int popType) {
        this.popType = popType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}

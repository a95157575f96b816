/*
 * Describes a message to recall: who sent it, the conversation type and target, its unique id and
 * its send time, all held as strings. The fields are public and can also be reached through the
 * getters and setters.
 */
package com.rentedex.apps.zx.io.rong.models;

public class RecallMessage {

    public String senderId;

    public String targetId;

    /**
     * 消息的唯一标识
     */
    public String uId;

    /**
     * 消息发送时间
     */
    public String sentTime;

    /**
     * 会话类型
     */
    public String conversationType;

    /**
     * 构造方法
     */
    public RecallMessage() {
    }

    /**
     * The parameters come in the order sender, conversation type, target, uId, sentTime, which is
     * not the field declaration order; mixing up these strings still compiles without warning.
     */
    public RecallMessage(String senderId, String conversationType, String targetId, String uId, String sentTime) {

        this.senderId = senderId;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.uId = uId;
        this.sentTime = sentTime;
    }

    public String getSenderId() {
        return senderId;
    }

    /**
     * Returns this so calls can be chained; setConversationType returns void and so ends a chain.
     */
    public RecallMessage setSenderId(String senderId) {
        this.senderId = senderId;
        return this;
    }

    public String getTargetId() {
        return targetId;
    }

    public RecallMessage setTargetId(String targetId) {
        this.targetId = targetId;
        return this;
    }

    public String getuId() {
        return uId;
    }

    public RecallMessage setuId(String uId) {
        this.uId = uId;
        return this;
    }

    public String getSentTime() {
        return sentTime;
    }

    public RecallMessage setSentTime(String sentTime) {
        this.sentTime = sentTime;
        return this;
    }

    public String getConversationType() {
        return conversationType;
    }

    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }

    @Override
    public String toString() {
        // Leaves out uId, so two different messages with the same sender, type, target and time
        // print the same.
        return "senderId:" + this.senderId + "|conversationType:" + this.conversationType + "|targetId:" + this.targetId + "|sentTime:" + this.sentTime;
    }
}

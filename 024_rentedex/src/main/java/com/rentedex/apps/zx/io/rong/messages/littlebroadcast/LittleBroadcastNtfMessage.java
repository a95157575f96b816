/*
 * Notification payload for a one-to-one instant message. It carries a fixed Rong Cloud
 * registration type plus a broadcast id, content, sender id and name, send time and send type.
 * Instances are made only through the nested Builder: callers chain its field methods and then
 * call build, which copies each builder field into the message through the public setters. The
 * setters stay public, so a built message can still be changed afterwards, and toString renders it
 * as JSON.
 */
package com.rentedex.apps.zx.io.rong.messages.littlebroadcast;

import com.rentedex.apps.zx.io.rong.messages.BaseMessage;
import com.rentedex.apps.zx.io.rong.util.GsonUtil;

/**
 * 党小组-即时通讯单推
 */
public class LittleBroadcastNtfMessage extends BaseMessage{
    /**
     * 融云注册类型
     */
    private final String type = "RC:LittleBroadcastMsg";

    /**
     * 党小组-即时通讯信息ID
     */
    private String broadcastId;

    /**
     * 消息内容
     */
    private String content;

    /**
     * 发送人ID
     */
    private String sendMemberId;

    /**
     * 发送人姓名
     */
    private String sendMemberName;

    /**
     * 发送时间
     */
    private String sendTime;

    /**
     * 发送类型
     */
    private String broadcastType;

    /**
     * Copies all six builder values through the setters; any field the builder never set stays
     * null in the message.
     */
    private LittleBroadcastNtfMessage(Builder builder) {
        setBroadcastId(builder.broadcastId);
        setContent(builder.content);
        setSendMemberId(builder.sendMemberId);
        setSendMemberName(builder.sendMemberName);
        setSendTime(builder.sendTime);
        setBroadcastType(builder.broadcastType);
    }

    /**
     * Returns the constant registration type, so every instance reports RC:LittleBroadcastMsg
     * whatever its content.
     */
    @Override
    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        // getClass() is passed, but GsonUtil.toJson ignores its type argument; the JSON comes from
        // JSONUtil serializing this object.
        return GsonUtil.toJson(this,getClass());
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSendMemberId() {
        return sendMemberId;
    }

    public void setSendMemberId(String sendMemberId) {
        this.sendMemberId = sendMemberId;
    }

    public String getSendMemberName() {
        return sendMemberName;
    }

    public void setSendMemberName(String sendMemberName) {
        this.sendMemberName = sendMemberName;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getBroadcastType() {
        return broadcastType;
    }

    public void setBroadcastType(String broadcastType) {
        this.broadcastType = broadcastType;
    }

    /**
     * A mutable builder that can be reused: each build call creates a new message holding the
     * builder's current values, and later builder changes do not touch messages already built.
     */
    public static final class Builder {
        private String broadcastId;
        private String content;
        private String sendMemberId;
        private String sendMemberName;
        private String sendTime;
        private String broadcastType;

        public Builder() {
        }

        public Builder broadcastId(String val) {
            broadcastId = val;
            return this;
        }

        public Builder content(String val) {
            content = val;
            return this;
        }

        public Builder sendMemberId(String val) {
            sendMemberId = val;
            return this;
        }

        public Builder sendMemberName(String val) {
            sendMemberName = val;
            return this;
        }

        public Builder sendTime(String val) {
            sendTime = val;
            return this;
        }

        public Builder broadcastType(String val) {
            broadcastType = val;
            return this;
        }

        public LittleBroadcastNtfMessage build() {
            return new LittleBroadcastNtfMessage(this);
        }
    }
}

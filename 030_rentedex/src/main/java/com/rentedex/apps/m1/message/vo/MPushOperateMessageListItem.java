package com.rentedex.apps.m1.message.vo;

import java.io.Serializable;

/**
 * A push-service operation queued in the message cache: operateType 1 registers a member's
 * device token, 2 unregisters it, 3 clears a member who left.
 */
public class MPushOperateMessageListItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int operateType;

    private String memberID;

    private String protocolType;

    private String token;

    private String app;

    private int messageType;

    private String config;

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}

package com.rentedex.apps.formtalk.vo;

import java.io.Serializable;

/**
 * The outcome of one transfer between formtalk and OA, written to the application log: the flow's
 * subject, its template code, its sender, the message (empty when it went well) and the data
 * concerned.
 */
public class FlowLog implements Serializable {
    private static final long serialVersionUID = 1L;
    private String subject;
    private String templateCode;
    private String senderLoginName;
    private String message;
    private String data;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public String getSenderLoginName() {
        return senderLoginName;
    }

    public void setSenderLoginName(String senderLoginName) {
        this.senderLoginName = senderLoginName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "FlowLog [subject=" + subject + ", templateCode=" + templateCode + ", senderLoginName=" + senderLoginName
                + ", message=" + message + "]";
    }
}

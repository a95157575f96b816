// Stand-in for the host platform's stored user message.
package com.rentedex.ctp.common.po.usermessage;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class Ent_UserMessage extends BasePO {

    private static final long serialVersionUID = 1L;

    private Integer messageCategory;
    private String linkParam8;
    private Long userId;
    private Long senderId;
    private String senderName;
    private String receiverName;
    private Date creationDate;
    private String messageContent;
    private Integer messageType;
    private Integer openType;
    private Integer importantLevel;
    private String linkType;
    private Long referenceId;
    private Boolean isRead = Boolean.FALSE; // a new message is unread
    private Boolean isAt;
    private Boolean isReply;
    private Boolean isTemplate;
    private Boolean isTrack;
    private Integer sourceType;
    private Long templateId;
    private Integer popType;
    private String popParams;
    private Long userHistoryMessageId;
    private String linkParam0;
    private String linkParam1;
    private String linkParam2;
    private String linkParam3;
    private String linkParam4;
    private String linkParam5;
    private String linkParam6;
    private String linkParam7;
    private String linkParam9;
    private java.util.List<com.rentedex.ctp.common.po.filemanager.Attachment> attachment; // not stored: the message's attachments

    public java.util.List<com.rentedex.ctp.common.po.filemanager.Attachment> getAttachment() {
        return attachment;
    }

    public void setAttachment(java.util.List<com.rentedex.ctp.common.po.filemanager.Attachment> attachment) {
        this.attachment = attachment;
    }

    public Integer getMessageCategory() {
        return messageCategory;
    }

    public void setMessageCategory(Integer messageCategory) {
        this.messageCategory = messageCategory;
    }

    public String getLinkParam8() {
        return linkParam8;
    }

    public void setLinkParam8(String linkParam8) {
        this.linkParam8 = linkParam8;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getSenderId() {
        return senderId;
    }

    public void setSenderId(Long senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public Integer getOpenType() {
        return openType;
    }

    public void setOpenType(Integer openType) {
        this.openType = openType;
    }

    public Integer getImportantLevel() {
        return importantLevel;
    }

    public void setImportantLevel(Integer importantLevel) {
        this.importantLevel = importantLevel;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public Long getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(Long referenceId) {
        this.referenceId = referenceId;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public Boolean getIsAt() {
        return isAt;
    }

    public void setIsAt(Boolean isAt) {
        this.isAt = isAt;
    }

    public Boolean getIsReply() {
        return isReply;
    }

    public void setIsReply(Boolean isReply) {
        this.isReply = isReply;
    }

    public Boolean getIsTemplate() {
        return isTemplate;
    }

    public void setIsTemplate(Boolean isTemplate) {
        this.isTemplate = isTemplate;
    }

    public Boolean getIsTrack() {
        return isTrack;
    }

    public void setIsTrack(Boolean isTrack) {
        this.isTrack = isTrack;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public Integer getPopType() {
        return popType;
    }

    public void setPopType(Integer popType) {
        this.popType = popType;
    }

    public String getPopParams() {
        return popParams;
    }

    public void setPopParams(String popParams) {
        this.popParams = popParams;
    }

    public Long getUserHistoryMessageId() {
        return userHistoryMessageId;
    }

    public void setUserHistoryMessageId(Long userHistoryMessageId) {
        this.userHistoryMessageId = userHistoryMessageId;
    }

    public String getLinkParam0() {
        return linkParam0;
    }

    public void setLinkParam0(String linkParam0) {
        this.linkParam0 = linkParam0;
    }

    public String getLinkParam1() {
        return linkParam1;
    }

    public void setLinkParam1(String linkParam1) {
        this.linkParam1 = linkParam1;
    }

    public String getLinkParam2() {
        return linkParam2;
    }

    public void setLinkParam2(String linkParam2) {
        this.linkParam2 = linkParam2;
    }

    public String getLinkParam3() {
        return linkParam3;
    }

    public void setLinkParam3(String linkParam3) {
        this.linkParam3 = linkParam3;
    }

    public String getLinkParam4() {
        return linkParam4;
    }

    public void setLinkParam4(String linkParam4) {
        this.linkParam4 = linkParam4;
    }

    public String getLinkParam5() {
        return linkParam5;
    }

    public void setLinkParam5(String linkParam5) {
        this.linkParam5 = linkParam5;
    }

    public String getLinkParam6() {
        return linkParam6;
    }

    public void setLinkParam6(String linkParam6) {
        this.linkParam6 = linkParam6;
    }

    public String getLinkParam7() {
        return linkParam7;
    }

    public void setLinkParam7(String linkParam7) {
        this.linkParam7 = linkParam7;
    }

    public String getLinkParam9() {
        return linkParam9;
    }

    public void setLinkParam9(String linkParam9) {
        this.linkParam9 = linkParam9;
    }

    /** Link parameter 0 to 9 (linkParam0 ... linkParam9); null for another index. */
    public String getLinkParam(int index) {
        switch (index) {
            case 0: return linkParam0;
            case 1: return linkParam1;
            case 2: return linkParam2;
            case 3: return linkParam3;
            case 4: return linkParam4;
            case 5: return linkParam5;
            case 6: return linkParam6;
            case 7: return linkParam7;
            case 8: return linkParam8;
            case 9: return linkParam9;
            default: return null;
        }
    }

    /** The link parameters in order, linkParam0 first; the ones not given are cleared. */
    public void setLinkParam(String[] params) {
        String[] p = new String[10];
        for (int i = 0; params != null && i < params.length && i < 10; i++) {
            p[i] = params[i];
        }
        linkParam0 = p[0]; linkParam1 = p[1]; linkParam2 = p[2]; linkParam3 = p[3]; linkParam4 = p[4];
        linkParam5 = p[5]; linkParam6 = p[6]; linkParam7 = p[7]; linkParam8 = p[8]; linkParam9 = p[9];
    }
}

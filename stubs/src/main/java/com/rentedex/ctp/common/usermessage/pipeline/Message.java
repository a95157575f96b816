// Stand-in for the host platform's user message as the message pipelines get it.
package com.rentedex.ctp.common.usermessage.pipeline;

import com.rentedex.ctp.organization.bo.V3xOrgMember;

public class Message {

    private V3xOrgMember senderMember;
    private V3xOrgMember receiverMember;
    private boolean receiverOnline;
    private String content;
    private String remoteURL;

    public V3xOrgMember getSenderMember() {
        return senderMember;
    }

    public void setSenderMember(V3xOrgMember senderMember) {
        this.senderMember = senderMember;
    }

    public V3xOrgMember getReceiverMember() {
        return receiverMember;
    }

    public void setReceiverMember(V3xOrgMember receiverMember) {
        this.receiverMember = receiverMember;
    }

    public boolean isReceiverOnline() {
        return receiverOnline;
    }

    public void setReceiverOnline(boolean receiverOnline) {
        this.receiverOnline = receiverOnline;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemoteURL() {
        return remoteURL;
    }

    public void setRemoteURL(String remoteURL) {
        this.remoteURL = remoteURL;
    }

    private String linkType;
    private String[] linkParams;
    private Long userHistoryMessageId;
    private java.util.Date createDate;

    /** The kind of page the message links to (UserMessageUtil.getMessageLinkType), null for none. */
    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String[] getLinkParams() {
        return linkParams;
    }

    public void setLinkParams(String[] linkParams) {
        this.linkParams = linkParams;
    }

    public Long getUserHistoryMessageId() {
        return userHistoryMessageId;
    }

    public void setUserHistoryMessageId(Long userHistoryMessageId) {
        this.userHistoryMessageId = userHistoryMessageId;
    }

    public java.util.Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(java.util.Date createDate) {
        this.createDate = createDate;
    }

    /** The app of the message (ApplicationCategoryEnum's key), and the id of what it is about (-1: see linkParams). */
    private int category;
    private Long referenceId = -1L;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public Long getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(Long referenceId) {
        this.referenceId = referenceId;
    }

    private Long senderMemberId;
    private String bodyType;

    /** The kind of the body of what the message is about ("form" or "20" for a form). */
    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }
    private Integer type;
    private Integer openType;
    private Integer importmentLevel;

    /** The sender's member id. */
    public Long getSenderMemberId() {
        return senderMemberId;
    }

    public void setSenderMemberId(Long senderMemberId) {
        this.senderMemberId = senderMemberId;
    }

    /** The message type (system, personal, ...). */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /** How the message's link opens. */
    public Integer getOpenType() {
        return openType;
    }

    public void setOpenType(Integer openType) {
        this.openType = openType;
    }

    /** The message's importance. */
    public Integer getImportmentLevel() {
        return importmentLevel;
    }

    public void setImportmentLevel(Integer importmentLevel) {
        this.importmentLevel = importmentLevel;
    }

    private int isAt;
    private int isTrack;
    private Object[] messageFilterArgs;

    /** 1 where the message @-mentions the receiver. */
    public int getIsAt() {
        return isAt;
    }

    public void setIsAt(int isAt) {
        this.isAt = isAt;
    }

    /** 1 where the receiver tracks what the message is about. */
    public int getIsTrack() {
        return isTrack;
    }

    public void setIsTrack(int isTrack) {
        this.isTrack = isTrack;
    }

    /** The sender's values that the channels filter by (the first: the kind of collaboration message). */
    public Object[] getMessageFilterArgs() {
        return messageFilterArgs;
    }

    public void setMessageFilterArgs(Object[] messageFilterArgs) {
        this.messageFilterArgs = messageFilterArgs;
    }
}

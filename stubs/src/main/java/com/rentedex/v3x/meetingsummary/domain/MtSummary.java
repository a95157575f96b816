// Stand-in for the host's meeting summary PO.
package com.rentedex.v3x.meetingsummary.domain;

import java.util.Date;

public class MtSummary {

    /** The summary states the meeting app keeps (passed 4, published 6). */
    public static final int SUMMARY_STATE_PASSED = 4;
    public static final int SUMMARY_STATE_PUBLISH = 6;

    private Long id;
    private Long meetingId;
    private Long createUser;
    private Date createDate;
    private String conferees;
    private String content;
    private String dataFormat;
    private boolean isDelete;
    private boolean hasAttachments;
    private String meetingType;
    private Date mtBeginDate;
    private Date mtEndDate;
    private String mtRoomName;
    private Long proxyId;
    private boolean proxy;
    private String proxyName;
    private int state;
    private String mtName;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public Long getMeetingId() { return meetingId; }
    public void setMeetingId(Long meetingId) { this.meetingId = meetingId; }
    public Long getCreateUser() { return createUser; }
    public void setCreateUser(Long createUser) { this.createUser = createUser; }
    public Date getCreateDate() { return createDate; }
    public void setCreateDate(Date createDate) { this.createDate = createDate; }
    public String getConferees() { return conferees; }
    public void setConferees(String conferees) { this.conferees = conferees; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getDataFormat() { return dataFormat; }
    public void setDataFormat(String dataFormat) { this.dataFormat = dataFormat; }
    public boolean getIsDelete() { return isDelete; }
    public void setIsDelete(boolean isDelete) { this.isDelete = isDelete; }
    public boolean isHasAttachments() { return hasAttachments; }
    public void setHasAttachments(boolean hasAttachments) { this.hasAttachments = hasAttachments; }
    public String getMeetingType() { return meetingType; }
    public void setMeetingType(String meetingType) { this.meetingType = meetingType; }
    public Date getMtBeginDate() { return mtBeginDate; }
    public void setMtBeginDate(Date mtBeginDate) { this.mtBeginDate = mtBeginDate; }
    public Date getMtEndDate() { return mtEndDate; }
    public void setMtEndDate(Date mtEndDate) { this.mtEndDate = mtEndDate; }
    public String getMtRoomName() { return mtRoomName; }
    public void setMtRoomName(String mtRoomName) { this.mtRoomName = mtRoomName; }
    public Long getProxyId() { return proxyId; }
    public void setProxyId(Long proxyId) { this.proxyId = proxyId; }
    public boolean isProxy() { return proxy; }
    public void setProxy(boolean proxy) { this.proxy = proxy; }
    public String getProxyName() { return proxyName; }
    public void setProxyName(String proxyName) { this.proxyName = proxyName; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public String getMtName() { return mtName; }
    public void setMtName(String mtName) { this.mtName = mtName; }
}

package com.rentedex.apps.meeting.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/** A meeting panel (a screen by the rooms) of an account: its name, its short address and the rooms it shows (ids). */
public class MeetingPanel extends BasePO {

    private static final long serialVersionUID = 1L;

    private String panelName;
    private String panelUrl;
    private String roomScope;
    private Long accountId;
    private Date createDate;
    private Date modifyDate;

    public String getPanelName() { return panelName; }
    public void setPanelName(String panelName) { this.panelName = panelName; }
    public String getPanelUrl() { return panelUrl; }
    public void setPanelUrl(String panelUrl) { this.panelUrl = panelUrl; }
    public String getRoomScope() { return roomScope; }
    public void setRoomScope(String roomScope) { this.roomScope = roomScope; }
    public Long getAccountId() { return accountId; }
    public void setAccountId(Long accountId) { this.accountId = accountId; }
    public Date getCreateDate() { return createDate; }
    public void setCreateDate(Date createDate) { this.createDate = createDate; }
    public Date getModifyDate() { return modifyDate; }
    public void setModifyDate(Date modifyDate) { this.modifyDate = modifyDate; }
}

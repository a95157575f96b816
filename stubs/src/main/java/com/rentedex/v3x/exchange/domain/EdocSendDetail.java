// Stand-in for the host platform's record of one official document sent to one receiver.
package com.rentedex.v3x.exchange.domain;

import com.rentedex.ctp.util.UUIDLong;

import java.util.Date;

public class EdocSendDetail implements Cloneable {

    private Date recTime;

    public Date getRecTime() {
        return recTime;
    }

    public void setRecTime(Date recTime) {
        this.recTime = recTime;
    }

    private Long id;
    private Long sendRecordId;
    private String recOrgId;
    private String recOrgName;
    private String recUserName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Gives the detail a new id of its own. */
    public void setNewId() {
        id = UUIDLong.longUUID();
    }

    public Long getSendRecordId() {
        return sendRecordId;
    }

    public void setSendRecordId(Long sendRecordId) {
        this.sendRecordId = sendRecordId;
    }

    public String getRecOrgId() {
        return recOrgId;
    }

    public void setRecOrgId(String recOrgId) {
        this.recOrgId = recOrgId;
    }

    public String getRecOrgName() {
        return recOrgName;
    }

    public void setRecOrgName(String recOrgName) {
        this.recOrgName = recOrgName;
    }

    public String getRecUserName() {
        return recUserName;
    }

    public void setRecUserName(String recUserName) {
        this.recUserName = recUserName;
    }

    @Override
    public EdocSendDetail clone() {
        try {
            return (EdocSendDetail) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}

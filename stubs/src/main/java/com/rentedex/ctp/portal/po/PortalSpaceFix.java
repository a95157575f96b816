// Stand-in for the host platform's portal: a space: its name, icon, account, owner (entityId), state (1 in use) and last change.
package com.rentedex.ctp.portal.po;

import java.util.Date;

public class PortalSpaceFix {

    private Long id;
    private String spacename;
    private String spaceIcon;
    private Long accountId;
    private Long entityId;
    private Integer state;
    private Date updateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSpacename() {
        return spacename;
    }

    public void setSpacename(String spacename) {
        this.spacename = spacename;
    }

    public String getSpaceIcon() {
        return spaceIcon;
    }

    public void setSpaceIcon(String spaceIcon) {
        this.spaceIcon = spaceIcon;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}

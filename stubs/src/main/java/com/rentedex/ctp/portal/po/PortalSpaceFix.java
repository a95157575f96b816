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

    /** The kind of space (Constants.SpaceType's ordinal), its address, its order, 1 where the system made it. */
    private Integer type;
    private String path;
    private Integer sortId;
    private Integer defaultspace = 0;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getSortId() {
        return sortId;
    }

    public void setSortId(Integer sortId) {
        this.sortId = sortId;
    }

    public Integer getDefaultspace() {
        return defaultspace;
    }

    public void setDefaultspace(Integer defaultspace) {
        this.defaultspace = defaultspace;
    }
}

// Stand-in for the host platform's base of the organisation's entities (members, accounts ...).
package com.rentedex.ctp.organization.bo;

public abstract class V3xOrgEntity implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /** The kind of entity, such as "Member". */
    public abstract String getEntityType();

    public abstract Long getId();

    public abstract String getName();

    /** The account the entity belongs to (the kinds that belong to one say which). */
    public Long getOrgAccountId() {
        return null;
    }

    private Boolean enabled = Boolean.TRUE;
    private Long sortId = 0L;
    private String description;
    private Boolean isDeleted = Boolean.FALSE;
    /** 1 in use, 0 not. */
    private Integer status = 1;

    /** When the entity was made and last changed (here: when this object was made, for kinds that keep none). */
    private java.util.Date createTime = new java.util.Date();
    private java.util.Date updateTime = createTime;

    public java.util.Date getCreateTime() {
        return createTime;
    }

    public java.util.Date getUpdateTime() {
        return updateTime;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Long getSortId() {
        return sortId;
    }

    public void setSortId(Long sortId) {
        this.sortId = sortId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /** The virtual account that holds the system's defaults (such as the system phrases) for new accounts. */
    public static final Long VIRTUAL_ACCOUNT_ID = -1L;

    /** Inside the organisation or of a joined outside one: OrgConstants.ExternalType's ordinal. */
    private Integer externalType = 0;

    public Integer getExternalType() {
        return externalType;
    }

    public void setExternalType(Integer externalType) {
        this.externalType = externalType;
    }

    /** The entity's code (the kinds that have one say which). */
    public String getCode() {
        return null;
    }

    /** Sets the code, name or account of the kinds that have one (each kind's own setter); other kinds keep none. */
    public void setCode(String code) {
    }

    public void setName(String name) {
    }

    public void setOrgAccountId(Long orgAccountId) {
    }

    /** Gives a new entity a new id. */
    public void setIdIfNew() {
        if (getId() == null) {
            new org.springframework.beans.BeanWrapperImpl(this).setPropertyValue("id", com.rentedex.ctp.util.UUIDLong.longUUID());
        }
    }
}

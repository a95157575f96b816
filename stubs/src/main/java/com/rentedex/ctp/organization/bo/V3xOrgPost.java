// Stand-in for the host platform's post (a job title) of the organisation.
package com.rentedex.ctp.organization.bo;

public class V3xOrgPost extends V3xOrgEntity {

    private Long id;
    private String name;
    private Long orgAccountId;
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    @Override
    public String getEntityType() {
        return "Post";
    }

    /** The post's category (an enumeration item's id). */
    private long typeId;

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    /** Whether the post is in use (enabled). */
    public boolean isValid() {
        return !Boolean.FALSE.equals(getEnabled());
    }

    private java.util.Date createTime;

    public java.util.Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(java.util.Date createTime) {
        this.createTime = createTime;
    }

    /** When the post was last changed: not kept here, so when it was made. */
    public java.util.Date getUpdateTime() {
        return createTime;
    }
}

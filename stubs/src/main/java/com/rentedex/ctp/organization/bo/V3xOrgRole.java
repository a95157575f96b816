// Stand-in for the host platform's role of the organisation.
package com.rentedex.ctp.organization.bo;

public class V3xOrgRole extends V3xOrgEntity {

    private Long id;
    private String name;
    private String code;
    private int bond;
    private int type;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getBond() {
        return bond;
    }

    public void setBond(int bond) {
        this.bond = bond;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private Long orgAccountId;

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    private java.util.Date createTime;

    public java.util.Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(java.util.Date createTime) {
        this.createTime = createTime;
    }

    public boolean isEnabled() {
        return Boolean.TRUE.equals(getEnabled());
    }

    public String getEntityType() {
        return "Role";
    }

    /** "0" a role of the system, "1" one that an account made. */
    private String category;
    private boolean isBenchmark;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean getIsBenchmark() {
        return isBenchmark;
    }

    public void setIsBenchmark(boolean isBenchmark) {
        this.isBenchmark = isBenchmark;
    }

    /** The name shown: the role's name. */
    public String getShowName() {
        return name;
    }

    /** The stored form of the role. */
    public com.rentedex.ctp.organization.po.OrgRole toPO() {
        com.rentedex.ctp.organization.po.OrgRole po = new com.rentedex.ctp.organization.po.OrgRole();
        org.springframework.beans.BeanUtils.copyProperties(this, po, "enable");
        po.setId(id);
        po.setType(type);
        po.setEnable(getEnabled());
        return po;
    }
}

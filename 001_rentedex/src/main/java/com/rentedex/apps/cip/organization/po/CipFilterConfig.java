/*
 * Holds one filter setting row: a scheme-init id, an integer type, a third-party org id and a
 * filter org id as strings, and an update time. Every field starts null and is read and written
 * only through plain getters and setters, with no checks or defaults.
 */
package com.rentedex.apps.cip.organization.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class CipFilterConfig  extends BasePO{
    private static final long serialVersionUID = -8143028684147175356L;

    /**
     * Exposed through overrides of the base class's getId and setId, so code typed as BasePO reads
     * and writes this field.
     */
    private Long id;

    private Long schemeInitId;

    private Integer type;

    private String thirdpartyOrgid;

    private String filterOrgid;

    private Date updateTime;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getSchemeInitId() {
        return schemeInitId;
    }

    public void setSchemeInitId(Long schemeInitId) {
        this.schemeInitId = schemeInitId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getThirdpartyOrgid() {
        return thirdpartyOrgid;
    }

    public void setThirdpartyOrgid(String thirdpartyOrgid) {
        this.thirdpartyOrgid = thirdpartyOrgid;
    }

    public String getFilterOrgid() {
        return filterOrgid;
    }

    public void setFilterOrgid(String filterOrgid) {
        this.filterOrgid = filterOrgid;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}

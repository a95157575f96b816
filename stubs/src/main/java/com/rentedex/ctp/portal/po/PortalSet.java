// Stand-in for the host platform's portal (a set of spaces that a member opens): its kind, state and account.
package com.rentedex.ctp.portal.po;

import com.rentedex.ctp.common.po.BasePO;

public class PortalSet extends BasePO {

    private static final long serialVersionUID = 1L;

    private String portalName;
    private Long accountId;
    /** 1 for a plain portal, 5 for one that may be mobile (see mobilePortal). */
    private Integer portalType;
    private Integer mobilePortal;
    /** 0 while switched off. */
    private Integer state;
    private Integer isdelete;
    private Integer sysinit;

    public String getPortalName() {
        return portalName;
    }

    public void setPortalName(String portalName) {
        this.portalName = portalName;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Integer getPortalType() {
        return portalType;
    }

    public void setPortalType(Integer portalType) {
        this.portalType = portalType;
    }

    public Integer getMobilePortal() {
        return mobilePortal;
    }

    public void setMobilePortal(Integer mobilePortal) {
        this.mobilePortal = mobilePortal;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getIsdelete() {
        return isdelete;
    }

    public void setIsdelete(Integer isdelete) {
        this.isdelete = isdelete;
    }

    public Integer getSysinit() {
        return sysinit;
    }

    public void setSysinit(Integer sysinit) {
        this.sysinit = sysinit;
    }
}

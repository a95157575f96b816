package com.rentedex.apps.econtract.po;

import com.rentedex.ctp.common.po.BasePO;

/** An account's application at the e-contract platform: its id and key, and the company it signs as there (its union id and name). */
public class EnterpriseConfig extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long orgAccountId;
    private String appId;
    private String appKey;
    private String unionId;
    private String companyName;

    public EnterpriseConfig() {
    }

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}

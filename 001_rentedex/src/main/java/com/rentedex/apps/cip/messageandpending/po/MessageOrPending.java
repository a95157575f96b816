package com.rentedex.apps.cip.messageandpending.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * The message or pending settings of a registered third-party system: pushed or pulled (GetModeEnum), the service the pull reads and how often, and who may see them.
 */
public class MessageOrPending extends BasePO {

    private static final long serialVersionUID = 6120785530940417823L;

    private Long registerId;

    /** 0 messages, 1 pending items */
    private Integer type;

    /** GetModeEnum key */
    private Integer getMode;

    /** 0 enabled, 1 switched off */
    private Integer isEnable;

    private String serviceUrl;

    /** pull interval in minutes */
    private String timeInterval;

    private String loginAcl;

    private Date createDate;

    private Date updateDate;

    /** link authentication (LinkAuthenticationEnum key) */
    private String extAttr1;

    /** token settings (JSON) */
    private String extAttr2;

    private String extAttr3;

    /** CIPConfig id of the interface used */
    private String extAttr4;

    private String extAttr5;

    public Long getRegisterId() {
        return registerId;
    }

    public void setRegisterId(Long registerId) {
        this.registerId = registerId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getGetMode() {
        return getMode;
    }

    public void setGetMode(Integer getMode) {
        this.getMode = getMode;
    }

    public Integer getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(Integer isEnable) {
        this.isEnable = isEnable;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(String timeInterval) {
        this.timeInterval = timeInterval;
    }

    public String getLoginAcl() {
        return loginAcl;
    }

    public void setLoginAcl(String loginAcl) {
        this.loginAcl = loginAcl;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public String getExtAttr1() {
        return extAttr1;
    }

    public void setExtAttr1(String extAttr1) {
        this.extAttr1 = extAttr1;
    }

    public String getExtAttr2() {
        return extAttr2;
    }

    public void setExtAttr2(String extAttr2) {
        this.extAttr2 = extAttr2;
    }

    public String getExtAttr3() {
        return extAttr3;
    }

    public void setExtAttr3(String extAttr3) {
        this.extAttr3 = extAttr3;
    }

    public String getExtAttr4() {
        return extAttr4;
    }

    public void setExtAttr4(String extAttr4) {
        this.extAttr4 = extAttr4;
    }

    public String getExtAttr5() {
        return extAttr5;
    }

    public void setExtAttr5(String extAttr5) {
        this.extAttr5 = extAttr5;
    }
}

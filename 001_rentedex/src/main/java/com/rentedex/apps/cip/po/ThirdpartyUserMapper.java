/*
 * Persistent record that links a local member to an account on a third-party system registered
 * under registerId. It holds the third party's user id, login name, display name, code, mobile,
 * email, two free-form params and a description, plus create and update timestamps. The
 * constructor stamps both timestamps, and every other field is set through its setter.
 */
package com.rentedex.apps.cip.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class ThirdpartyUserMapper extends BasePO {
    /**
     * The serialized-form id is repeated as a literal in getSerialversionuid, so changing one
     * without the other makes them disagree.
     */
    private static final long serialVersionUID = -249481709456491521L;
    /**
     * registerId and memberId are boxed Longs and stay null until their setters are called.
     */
    private Long registerId;
    private Long memberId;
    private String thirdUserId;
    private String thirdLoginName;
    private String thirdName;
    private String thirdCode;
    private String thirdMobile;
    private String thirdEmail;
    private String param0;
    private String param1;
    private Date createDate;
    private Date updateDate;
    private String description;

    public static long getSerialversionuid() {
        return -249481709456491521L;
    }

    /**
     * Both dates get the construction time; nothing here refreshes updateDate later, so code that
     * modifies a record must call setUpdateDate itself.
     */
    public ThirdpartyUserMapper() {
        this.createDate = new Date();
        this.updateDate = new Date();
    }

    public Long getRegisterId() {
        return this.registerId;
    }

    public Long getMemberId() {
        return this.memberId;
    }

    public String getThirdUserId() {
        return this.thirdUserId;
    }

    public String getThirdLoginName() {
        return this.thirdLoginName;
    }

    public String getThirdName() {
        return this.thirdName;
    }

    public String getThirdCode() {
        return this.thirdCode;
    }

    public String getThirdMobile() {
        return this.thirdMobile;
    }

    public String getThirdEmail() {
        return this.thirdEmail;
    }

    public String getParam0() {
        return this.param0;
    }

    public String getParam1() {
        return this.param1;
    }

    public Date getCreateDate() {
        return this.createDate;
    }

    public Date getUpdateDate() {
        return this.updateDate;
    }

    public void setRegisterId(Long registerId) {
        this.registerId = registerId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public void setThirdUserId(String thirdUserId) {
        this.thirdUserId = thirdUserId;
    }

    public void setThirdLoginName(String thirdLoginName) {
        this.thirdLoginName = thirdLoginName;
    }

    public void setThirdName(String thirdName) {
        this.thirdName = thirdName;
    }

    public void setThirdCode(String thirdCode) {
        this.thirdCode = thirdCode;
    }

    public void setThirdMobile(String thirdMobile) {
        this.thirdMobile = thirdMobile;
    }

    public void setThirdEmail(String thirdEmail) {
        this.thirdEmail = thirdEmail;
    }

    public void setParam0(String param0) {
        this.param0 = param0;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    /**
     * Accepts any value, including null, replacing the timestamp the constructor set.
     */
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

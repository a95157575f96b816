/*
 * Plain data holder for importing one third-party user mapping: a register system code, the
 * third-party user's ID, login name, name, code, mobile number and email, plus two extra string
 * parameters. It has only getters and setters with no validation, so any field may stay null, and
 * toString builds its text by reflection.
 */
package com.rentedex.apps.cip.api.bo;

import org.apache.commons.lang.builder.ToStringBuilder;

public class ThirdpartyUserMapperImporter {
    /**
     * 注册系统编码
     */
    private String registerCode;

    /**
     * param0 and param1 are stored and returned unchanged; nothing in this class reads or derives
     * them, so their meaning rests with whoever fills them.
     */
    private String param0;

    private String param1;

    public String getParam0() {
        return param0;
    }

    public String getParam1() {
        return param1;
    }

    /**
     * No setter checks its argument, so null, empty or duplicate values pass straight through.
     */
    public void setParam0(String param0) {
        this.param0 = param0;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    /**
     * 第三方用户ID
     */
    private String thirdUserId;
    /**
     * 第三方用户登录名
     */
    private String thirdLoginName;
    /**
     * 第三方人员名称
     */
    private String thirdName;
    /**
     * 第三方人员编码
     */
    private String thirdCode;
    /**
     * 第三方人员手机号码
     */
    private String thirdMobile;
    /**
     * 第三方人员邮件地址
     */
    private String thirdEmail;

    public String getRegisterCode() {
        return registerCode;
    }

    public void setRegisterCode(String registerCode) {
        this.registerCode = registerCode;
    }

    public String getThirdUserId() {
        return thirdUserId;
    }

    public String getThirdLoginName() {
        return thirdLoginName;
    }

    public String getThirdName() {
        return thirdName;
    }

    public String getThirdCode() {
        return thirdCode;
    }

    public String getThirdMobile() {
        return thirdMobile;
    }

    public String getThirdEmail() {
        return thirdEmail;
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

    @Override
    public String toString() {
        // reflectionToString prints every field by name, mobile and email included, so logging
        // this object writes those values out too.
        return ToStringBuilder.reflectionToString(this);
    }

}

// Stand-in for the host platform's mapping of an outside account (a directory's) to a member's login name, kept in
// table ctp_org_user_mapper.
package com.rentedex.ctp.common.po.usermapper;

public class CtpOrgUserMapper extends com.rentedex.ctp.common.po.BasePO {

    private static final long serialVersionUID = 1L;
    /** The member the outside account is mapped to. */
    private Long memberId;
    /** The outside account's id, password and unit in the outside system. */
    private String exId;
    private String exUserId;
    private String exPassword;
    private String exUnitCode;

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public String getExId() {
        return exId;
    }

    public void setExId(String exId) {
        this.exId = exId;
    }

    public String getExUserId() {
        return exUserId;
    }

    public void setExUserId(String exUserId) {
        this.exUserId = exUserId;
    }

    public String getExPassword() {
        return exPassword;
    }

    public void setExPassword(String exPassword) {
        this.exPassword = exPassword;
    }

    public String getExUnitCode() {
        return exUnitCode;
    }

    public void setExUnitCode(String exUnitCode) {
        this.exUnitCode = exUnitCode;
    }

    private String loginName;
    private String exLoginName;
    private String type;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getExLoginName() {
        return exLoginName;
    }

    public void setExLoginName(String exLoginName) {
        this.exLoginName = exLoginName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String description;
    private java.util.Date actionTime;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** When the mapping was last made or changed. */
    public java.util.Date getActionTime() {
        return actionTime;
    }

    public void setActionTime(java.util.Date actionTime) {
        this.actionTime = actionTime;
    }
}

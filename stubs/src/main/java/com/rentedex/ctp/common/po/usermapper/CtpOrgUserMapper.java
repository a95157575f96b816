// Stand-in for the host platform's mapping of an outside account (a directory's) to a member's login name.
package com.rentedex.ctp.common.po.usermapper;

public class CtpOrgUserMapper {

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
}

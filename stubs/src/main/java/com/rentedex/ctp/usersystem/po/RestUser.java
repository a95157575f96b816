// Stand-in for the host platform's account of its REST interface (table ctp_rest_user).
package com.rentedex.ctp.usersystem.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class RestUser extends BasePO {

    private static final long serialVersionUID = 1L;

    private String userName;
    private String loginName;
    private String passWord;
    private int enabled;
    private String resourceAuthority;
    private Date updateTime;
    /** The app the account is for (such as "v_join"). */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public String getResourceAuthority() {
        return resourceAuthority;
    }

    public void setResourceAuthority(String resourceAuthority) {
        this.resourceAuthority = resourceAuthority;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    private Date createTime;

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}

package com.rentedex.apps.m1.login.parameters;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.Map;

/**
 * A mobile client's sign-in: the login name and password as the client encodes them, the kind of client, its
 * language and time zone, and further attributes (a single sign-on "ticket").
 */
public class MLoginParameter extends MBaseVO {

    private static final long serialVersionUID = 1L;

    private String username;
    private String password;
    /** 0 pc, 1 mobile, 2 email, 3 iphone, 4 ipad, 5 androidphone, 6 androidpad, 7 other. */
    private int loginType;
    /** The language, as "zh_CN". */
    private String local;
    private String timezone;
    private Map<String, Object> extAttrs;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public Map<String, Object> getExtAttrs() {
        return extAttrs;
    }

    public void setExtAttrs(Map<String, Object> extAttrs) {
        this.extAttrs = extAttrs;
    }
}

// Stand-in for the host platform's question of an access check: may this member open this object of this app.
package com.rentedex.v3x.common.security;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

import java.util.HashMap;
import java.util.Map;

public class SecurityCheckParam {

    private final ApplicationCategoryEnum app;
    private final User user;
    private final Long objectId;
    private final Map<String, Object> ext = new HashMap<String, Object>();
    private boolean checkRet;

    public SecurityCheckParam(ApplicationCategoryEnum app, User user, Long objectId) {
        this.app = app;
        this.user = user;
        this.objectId = objectId;
    }

    public ApplicationCategoryEnum getApp() {
        return app;
    }

    public User getUser() {
        return user;
    }

    public Long getObjectId() {
        return objectId;
    }

    public void addExt(String key, Object value) {
        ext.put(key, value);
    }

    public Object getExt(String key) {
        return ext.get(key);
    }

    /** The extra value of the key as text; null where there is none. */
    public String getExtStringValue(String key) {
        Object value = ext.get(key);
        return value == null ? null : value.toString();
    }

    /** The extra value of the key as a number; null where there is none or it is blank. */
    public Long getExtLongValue(String key) {
        String value = getExtStringValue(key);
        return value == null || value.trim().isEmpty() ? null : Long.valueOf(value.trim());
    }

    public ApplicationCategoryEnum getAppEnum() {
        return app;
    }

    public boolean isCheckRet() {
        return checkRet;
    }

    public void setCheckRet(boolean checkRet) {
        this.checkRet = checkRet;
    }

    private String checkMsg;
    private com.rentedex.ctp.common.po.affair.CtpAffair affair;

    public boolean getCheckRet() {
        return checkRet;
    }

    public String getCheckMsg() {
        return checkMsg;
    }

    public void setCheckMsg(String checkMsg) {
        this.checkMsg = checkMsg;
    }

    public com.rentedex.ctp.common.po.affair.CtpAffair getAffair() {
        return affair;
    }

    public void setAffair(com.rentedex.ctp.common.po.affair.CtpAffair affair) {
        this.affair = affair;
    }
}

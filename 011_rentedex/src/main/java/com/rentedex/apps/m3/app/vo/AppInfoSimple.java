/*
 * Defaults every String field to a value rather than null, so an unfilled entry still carries ""
 * for name, id and md5.
 */
package com.rentedex.apps.m3.app.vo;

import java.io.Serializable;

/**
 * 用来检查更新使用的简单的App信息对象
 *
 */
public class AppInfoSimple implements Serializable {

    private static final long serialVersionUID = -4283026224147638414L;
    private String appName ="";

    public String getAppName() {
      return appName;
    }

    public void setAppName(String appName) {
      this.appName = appName;
    }

    /**
     * Starts at "0" and is stored as text, not as a boolean.
     */
    private String isUpdate = "0";//重点更新字段

    public String getIsUpdate() {
      return isUpdate;
    }

    public void setIsUpdate(String isUpdate) {
      this.isUpdate = isUpdate;
    }

    private String appId = "";
    private String md5 = "";

    public String getAppId() {
        return appId;
    }
    public void setAppId(String appId) {
        this.appId = appId;
    }
    public String getMd5() {
        return md5;
    }
    public void setMd5(String md5) {
        this.md5 = md5;
    }
}

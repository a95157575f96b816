/*
 * Describes one app shown in the new navigation bar: its identifiers, name, numeric type, custom
 * level, visibility flag, view name, menu id and vendor registration id, plus an attached
 * M3AppInfo. It only holds values. Every getter returns the field as stored, and every setter
 * overwrites it with no checks.
 */
package com.rentedex.apps.m3.navbar.vo;

import com.rentedex.apps.m3.app.vo.M3AppInfo;

/**
 * 新导航展示的app
 */
public class M3NavBarAppVo {
    private String appUniqueId;
    private String appName;
    private String appId;
    /**
     * Numeric type code held as a long. Being primitive, it reads 0 when never set.
     */
    private long appType;
    /**
     * Primitive int that reads 0 when never set. 0 is also the key of
     * M3NavBarEnum.CustomLevelEnum.STRONGEST.
     */
    private int customLevel;
    /**
     * Reads 0 when never set. 0 is the key of M3NavBarEnum.VisibleEnum.INVISIBILITY, so an unset
     * item matches that constant if the two are compared.
     */
    private int visible;
    private String appViewName;
    private String bizMenuId;
    //厂商注册id
    private String thirdRegisterId;
    /**
     * Null until setM3AppInfo is called. The setter stores the reference it is given.
     */
    private M3AppInfo m3AppInfo;

    public String getAppUniqueId() {
        return appUniqueId;
    }

    public void setAppUniqueId(String appUniqueId) {
        this.appUniqueId = appUniqueId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public long getAppType() {
        return appType;
    }

    public void setAppType(long appType) {
        this.appType = appType;
    }

    public int getCustomLevel() {
        return customLevel;
    }

    public void setCustomLevel(int customLevel) {
        this.customLevel = customLevel;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public String getAppViewName() {
        return appViewName;
    }

    public void setAppViewName(String appViewName) {
        this.appViewName = appViewName;
    }

    public String getBizMenuId() {
        return bizMenuId;
    }

    public void setBizMenuId(String bizMenuId) {
        this.bizMenuId = bizMenuId;
    }

    public String getThirdRegisterId() {
        return thirdRegisterId;
    }

    public void setThirdRegisterId(String thirdRegisterId) {
        this.thirdRegisterId = thirdRegisterId;
    }

    public M3AppInfo getM3AppInfo() {
        return m3AppInfo;
    }

    public void setM3AppInfo(M3AppInfo m3AppInfo) {
        this.m3AppInfo = m3AppInfo;
    }
}

package com.rentedex.apps.m3.core.po;

/**
 * A core app of the mobile office that the clients fetch as a zip: its id, name, the zip's MD5 and its domain.
 */
public class M3CoreApp {

    private String appId;
    private String appName;
    private String md5;
    private String domain;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}

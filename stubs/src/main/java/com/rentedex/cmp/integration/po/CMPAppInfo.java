// Stand-in for the host's mobile platform (CMP) integration: an app that the platform offers on the mobile clients.
package com.rentedex.cmp.integration.po;

import java.io.Serializable;

/** An integrated app: its names, addresses a client kind (web, Android and iOS phone and pad; ext4: an H5 app's pad address), icon files. */
public class CMPAppInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String fullname;
    private String shortname;
    private String description;
    private java.util.Date createdate;
    private java.util.Date lastModify;
    private Integer deviceType;
    private Integer platformType;
    private Integer appType;
    private String version;
    private String icon;
    private String invokeAddrForWeb;
    private String ext4;
    private String invokeAddrForAndroidPhone;
    private String downloadAddrForAndroidPhone;
    private String invokeAddrForAndroidPad;
    private String downloadAddrForAndroidPad;
    private String invokeAddrForIOSPhone;
    private String downloadAddrForIOSPhone;
    private String invokeAddrForIOSPad;
    private String downloadAddrForIOSPad;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public java.util.Date getCreatedate() {
        return createdate;
    }

    public void setCreatedate(java.util.Date createdate) {
        this.createdate = createdate;
    }

    public java.util.Date getLastModify() {
        return lastModify;
    }

    public void setLastModify(java.util.Date lastModify) {
        this.lastModify = lastModify;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public Integer getPlatformType() {
        return platformType;
    }

    public void setPlatformType(Integer platformType) {
        this.platformType = platformType;
    }

    public Integer getAppType() {
        return appType;
    }

    public void setAppType(Integer appType) {
        this.appType = appType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getInvokeAddrForWeb() {
        return invokeAddrForWeb;
    }

    public void setInvokeAddrForWeb(String invokeAddrForWeb) {
        this.invokeAddrForWeb = invokeAddrForWeb;
    }

    public String getExt4() {
        return ext4;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

    public String getInvokeAddrForAndroidPhone() {
        return invokeAddrForAndroidPhone;
    }

    public void setInvokeAddrForAndroidPhone(String invokeAddrForAndroidPhone) {
        this.invokeAddrForAndroidPhone = invokeAddrForAndroidPhone;
    }

    public String getDownloadAddrForAndroidPhone() {
        return downloadAddrForAndroidPhone;
    }

    public void setDownloadAddrForAndroidPhone(String downloadAddrForAndroidPhone) {
        this.downloadAddrForAndroidPhone = downloadAddrForAndroidPhone;
    }

    public String getInvokeAddrForAndroidPad() {
        return invokeAddrForAndroidPad;
    }

    public void setInvokeAddrForAndroidPad(String invokeAddrForAndroidPad) {
        this.invokeAddrForAndroidPad = invokeAddrForAndroidPad;
    }

    public String getDownloadAddrForAndroidPad() {
        return downloadAddrForAndroidPad;
    }

    public void setDownloadAddrForAndroidPad(String downloadAddrForAndroidPad) {
        this.downloadAddrForAndroidPad = downloadAddrForAndroidPad;
    }

    public String getInvokeAddrForIOSPhone() {
        return invokeAddrForIOSPhone;
    }

    public void setInvokeAddrForIOSPhone(String invokeAddrForIOSPhone) {
        this.invokeAddrForIOSPhone = invokeAddrForIOSPhone;
    }

    public String getDownloadAddrForIOSPhone() {
        return downloadAddrForIOSPhone;
    }

    public void setDownloadAddrForIOSPhone(String downloadAddrForIOSPhone) {
        this.downloadAddrForIOSPhone = downloadAddrForIOSPhone;
    }

    public String getInvokeAddrForIOSPad() {
        return invokeAddrForIOSPad;
    }

    public void setInvokeAddrForIOSPad(String invokeAddrForIOSPad) {
        this.invokeAddrForIOSPad = invokeAddrForIOSPad;
    }

    public String getDownloadAddrForIOSPad() {
        return downloadAddrForIOSPad;
    }

    public void setDownloadAddrForIOSPad(String downloadAddrForIOSPad) {
        this.downloadAddrForIOSPad = downloadAddrForIOSPad;
    }
}

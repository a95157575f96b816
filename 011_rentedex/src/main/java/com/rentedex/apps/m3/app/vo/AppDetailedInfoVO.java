/*
 * Serializable bean that carries one app's detailed listing data: identifiers, provider, summary,
 * name, logo, version details, short address, status, project name, file size, download count and
 * creation date. Callers fill it through the no-arg constructor and setters, and read it through
 * the getters; no method checks or transforms a value. Every field except the download count is a
 * String, so any format for sizes, versions or dates comes from whoever sets them.
 */
package com.rentedex.apps.m3.app.vo;

import java.io.Serializable;

public class AppDetailedInfoVO implements Serializable {
	/**
	 * Fixed so that bytes serialized from this class stay readable after recompiling; changing it
	 * makes reading earlier serialized instances fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 5223849867787836661L;
	private String appId;
	private String appBusinessId;
	private String appServiceProvidear;//应用提供商
	private String appSummary;//摘要
	private String appName;
	private String logo;
	private String version;
	private String versionInfo;
	private String appShortAddress;
	private String versionStatus;
	private String sysVersion;
	private String projectName;
	private String cmpShellVersion;
	/**
	 * Kept as text, so no unit or numeric range is enforced here; "12MB" and "12582912" are both
	 * accepted unchanged.
	 */
	private String fileSize;
	/**
	 * Primitive int, so it reads 0 when never set, while the String fields read null.
	 */
	private int downloadFrequency ; //下载次数
	/**
	 * A String rather than a Date, so no parsing or time zone handling happens in this class.
	 */
	private String createDate;

	/**
	 * With this constructor every field starts at its Java default, so an instance built this way
	 * and only partly filled returns null from most getters.
	 */
	public AppDetailedInfoVO() {
		super();
	}

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppBusinessId() {
        return appBusinessId;
    }

    public void setAppBusinessId(String appBusinessId) {
        this.appBusinessId = appBusinessId;
    }

    public String getAppServiceProvidear() {
        return appServiceProvidear;
    }

    public void setAppServiceProvidear(String appServiceProvidear) {
        this.appServiceProvidear = appServiceProvidear;
    }

    public String getAppSummary() {
        return appSummary;
    }

    public void setAppSummary(String appSummary) {
        this.appSummary = appSummary;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

     public String getLogo() {
     	return logo;
     }

     public void setLogo(String logo) {
     	this.logo = logo;
     }

     public String getVersion() {
     	return version;
     }

     public void setVersion(String version) {
     	this.version = version;
     }

     public String getVersionInfo() {
     	return versionInfo;
     }

     public void setVersionInfo(String versionInfo) {
     	this.versionInfo = versionInfo;
     }

     public String getAppShortAddress() {
     	return appShortAddress;
     }

     public void setAppShortAddress(String appShortAddress) {
     	this.appShortAddress = appShortAddress;
     }

     public String getVersionStatus() {
     	return versionStatus;
     }

     public void setVersionStatus(String versionStatus) {
     	this.versionStatus = versionStatus;
     }

     public String getSysVersion() {
     	return sysVersion;
     }

     public void setSysVersion(String sysVersion) {
     	this.sysVersion = sysVersion;
     }

     public String getProjectName() {
     	return projectName;
     }

     public void setProjectName(String projectName) {
     	this.projectName = projectName;
     }

     public String getCmpShellVersion() {
     	return cmpShellVersion;
     }

     public void setCmpShellVersion(String cmpShellVersion) {
     	this.cmpShellVersion = cmpShellVersion;
     }

     public String getFileSize() {
     	return fileSize;
     }

     public void setFileSize(String fileSize) {
     	this.fileSize = fileSize;
     }

     public int getDownloadFrequency() {
     	return downloadFrequency;
     }

     public void setDownloadFrequency(int downloadFrequency) {
     	this.downloadFrequency = downloadFrequency;
     }

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}

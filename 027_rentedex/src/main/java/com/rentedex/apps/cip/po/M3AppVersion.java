package com.rentedex.apps.cip.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * A version of an M3 application, as the integration platform's api hands it out.
 */
public class M3AppVersion extends BasePO {

	private static final long serialVersionUID = 1L;

	private String appId;
	private Long registerId;
	private String version;
	private String buildVersion;
	private String bundleIdentifier;
	private String bundleName;
	private String cmpShellVersion;
	private String compatibleVersion;
	private String entry;
	private String iconFile;
	private String splashscreen;
	private String supportedPlatforms;
	private String team;
	private String updateUrl;
	private String urlSchemes;
	private String appDesc;
	private String releaseNote;
	private String md5Code;
	private String fileId;
	private Boolean isEnabled;
	private Long createUserId;
	private Date createDate;
	private Date updateDate;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public Long getRegisterId() {
		return registerId;
	}

	public void setRegisterId(Long registerId) {
		this.registerId = registerId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getBuildVersion() {
		return buildVersion;
	}

	public void setBuildVersion(String buildVersion) {
		this.buildVersion = buildVersion;
	}

	public String getBundleIdentifier() {
		return bundleIdentifier;
	}

	public void setBundleIdentifier(String bundleIdentifier) {
		this.bundleIdentifier = bundleIdentifier;
	}

	public String getBundleName() {
		return bundleName;
	}

	public void setBundleName(String bundleName) {
		this.bundleName = bundleName;
	}

	public String getCmpShellVersion() {
		return cmpShellVersion;
	}

	public void setCmpShellVersion(String cmpShellVersion) {
		this.cmpShellVersion = cmpShellVersion;
	}

	public String getCompatibleVersion() {
		return compatibleVersion;
	}

	public void setCompatibleVersion(String compatibleVersion) {
		this.compatibleVersion = compatibleVersion;
	}

	public String getEntry() {
		return entry;
	}

	public void setEntry(String entry) {
		this.entry = entry;
	}

	public String getIconFile() {
		return iconFile;
	}

	public void setIconFile(String iconFile) {
		this.iconFile = iconFile;
	}

	public String getSplashscreen() {
		return splashscreen;
	}

	public void setSplashscreen(String splashscreen) {
		this.splashscreen = splashscreen;
	}

	public String getSupportedPlatforms() {
		return supportedPlatforms;
	}

	public void setSupportedPlatforms(String supportedPlatforms) {
		this.supportedPlatforms = supportedPlatforms;
	}

	public String getTeam() {
		return team;
	}

	public void setTeam(String team) {
		this.team = team;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public String getUrlSchemes() {
		return urlSchemes;
	}

	public void setUrlSchemes(String urlSchemes) {
		this.urlSchemes = urlSchemes;
	}

	public String getAppDesc() {
		return appDesc;
	}

	public void setAppDesc(String appDesc) {
		this.appDesc = appDesc;
	}

	public String getReleaseNote() {
		return releaseNote;
	}

	public void setReleaseNote(String releaseNote) {
		this.releaseNote = releaseNote;
	}

	public String getMd5Code() {
		return md5Code;
	}

	public void setMd5Code(String md5Code) {
		this.md5Code = md5Code;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public Boolean getIsEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(Boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public Long getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Long createUserId) {
		this.createUserId = createUserId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}

/*
 * Carries one application's descriptive data as a serializable bean of string fields plus a few
 * int flags and a sort order. Getters and setters do no validation, so any value, null included,
 * is stored as given. Defaults are set only for isShow ("0"), isThird (0), isPreset (0) and
 * hasPlugin (1); every other field starts as null or 0. The nested AppTypeEnums pairs each numeric
 * type code with a type string, and the static getAppType turns a possibly null Integer code into
 * the matching constant.
 */
package com.rentedex.apps.m3.app.vo;

import java.io.Serializable;

public class AppInfoVO  implements Serializable{
	/**
	 * A fixed version id lets instances serialized earlier still be read after compatible changes
	 * to the class.
	 */
	private static final long serialVersionUID = 7930138169310840682L;
	private String appId;//appkey
    private String appName;
    private String desc;
    private String domain;
    private String bundleIdentifier;
    private String bundleName;
    private String version;
    private String appShortAddress;
    private String cmpShellVersion;
    private String appType;
    private String iconUrl;
    private String serverIdentifier;
    private String urlSchemes;
    private String entry;
    private String updateDate;
    private String appJoinAddress;
    private String MD5;
    private String jsUrl;
    private String bizMenuId;
    private String tags;
    private String gotoParam;
    /**
     * Starts as the string "0", not null, so a caller reading it before any setter gets "0".
     */
    private String isShow = "0";
    /**
     * A plain int with no explicit default, so it is 0 until set; this class never compares or
     * orders by it.
     */
    private int sortNum;
    private String isUpdate; //是否有新版本
    private String unSelect;
    private int isThird = 0;//1代表是第三方app 0代表转向 其他都可
    private int isPreset = 0;//0-默认 1-预置应用
    private int hasPlugin = 1;//1-有 0-无
    private String packageType;
    
	
	public String getPackageType() {
		return packageType;
	}
	public void setPackageType(String packageType) {
		this.packageType = packageType;
	}
	public int getIsThird() {
		return isThird;
	}
	public void setIsThird(int isThird) {
		this.isThird = isThird;
	}
	public int getIsPreset() {
		return isPreset;
	}
	public void setIsPreset(int isPreset) {
		this.isPreset = isPreset;
	}
	public int getHasPlugin() {
		return hasPlugin;
	}
	public void setHasPlugin(int hasPlugin) {
		this.hasPlugin = hasPlugin;
	}
	public String getUnSelect() {
		return unSelect;
	}
	public void setUnSelect(String unSelect) {
		this.unSelect = unSelect;
	}
	public String getBizMenuId() {
		return bizMenuId;
	}
	public void setBizMenuId(String bizMenuId) {
		this.bizMenuId = bizMenuId;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getAppShortAddress() {
		return appShortAddress;
	}
	public void setAppShortAddress(String appShortAddress) {
		this.appShortAddress = appShortAddress;
	}
	public String getCmpShellVersion() {
		return cmpShellVersion;
	}
	public void setCmpShellVersion(String cmpShellVersion) {
		this.cmpShellVersion = cmpShellVersion;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getAppJoinAddress() {
		return appJoinAddress;
	}
	public void setAppJoinAddress(String appJoinAddress) {
		this.appJoinAddress = appJoinAddress;
	}
	public String getAppType() {
		return appType;
	}
	public void setAppType(String appType) {
		this.appType = appType;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getBundleIdentifier() {
		return bundleIdentifier;
	}
	public void setBundleIdentifier(String bundleIdentifier) {
		this.bundleIdentifier = bundleIdentifier;
	}
	public String getServerIdentifier() {
		return serverIdentifier;
	}
	public void setServerIdentifier(String serverIdentifier) {
		this.serverIdentifier = serverIdentifier;
	}
	public String getMD5() {
		return MD5;
	}
	/**
	 * The parameter is named mD5, so the field can be assigned without a this prefix.
	 */
	public void setMD5(String mD5) {
		MD5 = mD5;
	}
	public String getUrlSchemes() {
		return urlSchemes;
	}
	public void setUrlSchemes(String urlSchemes) {
		this.urlSchemes = urlSchemes;
	}
	public String getEntry() {
		return entry;
	}
	public void setEntry(String entry) {
		this.entry = entry;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public String getJsUrl() {
		return jsUrl;
	}
	public void setJsUrl(String jsUrl) {
		this.jsUrl = jsUrl;
	}
	public String getBundleName() {
		return bundleName;
	}
	public void setBundleName(String bundleName) {
		this.bundleName = bundleName;
	}
	public String getGotoParam() {
		return gotoParam;
	}
	public void setGotoParam(String gotoParam) {
		this.gotoParam = gotoParam;
	}
	public int getSortNum() {
		return sortNum;
	}
	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}
	public String getTags() {
		return tags;
	}
	public String getIsUpdate() {
		return isUpdate;
	}
	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	public String getIsShow() {
		return isShow;
	}
	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}
	/**
	 * Each constant carries a numeric code and a type string. Codes do not follow declaration
	 * order: integration_native is 6 but is declared before integration_biz at 5. Lookups must
	 * therefore go by code, never by ordinal.
	 */
	public enum AppTypeEnums{
		default_app(1,"default"),
    	integration_remote_url(2,"integration_remote_url"),
    	integration_local_h5(3,"integration_local_h5"),
    	integration_shortcut(4,"integration_shortcut"),
    	integration_native(6,"integration_native"),
    	integration_biz(5,"biz");
		private int code;
		private String type;
		private AppTypeEnums(int code, String type) {
		    this.code = code;
		    this.type = type;
		}
		public int getCode() {
			return code;
		}
		public String getType() {
			return type;
		}
	}
	/**
	 * Finds the constant by a linear scan over values(). Null or any code below 1 falls back to
	 * default_app, so 0 or -3 give default_app and 6 gives integration_native. A code of 1 or more
	 * with no constant, such as 7, yields null, so callers must handle a null result.
	 */
	public static AppTypeEnums getAppType(Integer code) {
		if(code ==null || code <1){
			return AppTypeEnums.default_app;
		}
		AppTypeEnums[] values = AppTypeEnums.values();
		for (AppTypeEnums appTypeEnums : values) {
			// The Integer is unboxed for this int comparison; null was already handled above, so
			// this cannot throw.
			if(appTypeEnums.getCode() == code){
				return appTypeEnums;
			}
		}
		return null;
	}
}

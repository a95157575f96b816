package com.rentedex.apps.m3.app.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

/**
 * An app of an account's M3 app list (table m3_app_info): ext1 holds the menu, suite or register id of a business,
 * suite or third-party app, ext2 the account id, ext3 whether a suite is in use, ext4 the plug-in switch.
 */
public class AppInfoPO extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long appId;
	private String appName;
	private String appViewName;
	private String appType;
	private Long appTypeId;
	private String appFrom;
	private String icon;
	private String iconType;
	private int view;
	private int sort;
	private int enabled;
	private String pluginId;
	private String gotoParams;
	private String bundleName;
	private String bundleIdentifier;
	private Date createDate;
	private Date updateDate;
	private String ext1;
	private String ext2;
	private String ext3;
	private String ext4;

	public Long getAppId() {
		return appId;
	}

	public void setAppId(Long appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppViewName() {
		return appViewName;
	}

	public void setAppViewName(String appViewName) {
		this.appViewName = appViewName;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public Long getAppTypeId() {
		return appTypeId;
	}

	public void setAppTypeId(Long appTypeId) {
		this.appTypeId = appTypeId;
	}

	public String getAppFrom() {
		return appFrom;
	}

	public void setAppFrom(String appFrom) {
		this.appFrom = appFrom;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIconType() {
		return iconType;
	}

	public void setIconType(String iconType) {
		this.iconType = iconType;
	}

	public int getView() {
		return view;
	}

	public void setView(int view) {
		this.view = view;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getEnabled() {
		return enabled;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	public String getPluginId() {
		return pluginId;
	}

	public void setPluginId(String pluginId) {
		this.pluginId = pluginId;
	}

	public String getGotoParams() {
		return gotoParams;
	}

	public void setGotoParams(String gotoParams) {
		this.gotoParams = gotoParams;
	}

	public String getBundleName() {
		return bundleName;
	}

	public void setBundleName(String bundleName) {
		this.bundleName = bundleName;
	}

	public String getBundleIdentifier() {
		return bundleIdentifier;
	}

	public void setBundleIdentifier(String bundleIdentifier) {
		this.bundleIdentifier = bundleIdentifier;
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

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public String getExt2() {
		return ext2;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	public String getExt3() {
		return ext3;
	}

	public void setExt3(String ext3) {
		this.ext3 = ext3;
	}

	public String getExt4() {
		return ext4;
	}

	public void setExt4(String ext4) {
		this.ext4 = ext4;
	}

}

package com.rentedex.apps.m3.app.vo;

import java.io.Serializable;
import com.rentedex.apps.m3.app.po.AppInfoPO;
import java.util.Date;

/**
 * An app of the M3 app list as the managers pass it on; the same fields as AppInfoPO.
 */
public class M3AppInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long appId;
	private String appName;
	private String appViewName;
	private String appType;
	private Long appTypeId;
	private String appFrom;
	private String appFromView;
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

	public M3AppInfo() {
	}

	public M3AppInfo(AppInfoPO po) {
		this.id = po.getId();
		this.appId = po.getAppId();
		this.appName = po.getAppName();
		this.appViewName = po.getAppViewName();
		this.appType = po.getAppType();
		this.appTypeId = po.getAppTypeId();
		this.appFrom = po.getAppFrom();
		this.icon = po.getIcon();
		this.iconType = po.getIconType();
		this.view = po.getView();
		this.sort = po.getSort();
		this.enabled = po.getEnabled();
		this.pluginId = po.getPluginId();
		this.gotoParams = po.getGotoParams();
		this.bundleName = po.getBundleName();
		this.bundleIdentifier = po.getBundleIdentifier();
		this.createDate = po.getCreateDate();
		this.updateDate = po.getUpdateDate();
		this.ext1 = po.getExt1();
		this.ext2 = po.getExt2();
		this.ext3 = po.getExt3();
		this.ext4 = po.getExt4();
	}

	/**
	 * Takes what an account stored for this app (its row, names, icon, place, visibility and
	 * switches) over the built-in data; nothing stored leaves the built-in data as it is.
	 */
	public void resetData(M3AppInfo stored) {
		if (stored == null) {
			return;
		}
		this.id = stored.getId();
		this.appViewName = stored.getAppViewName();
		this.appTypeId = stored.getAppTypeId();
		this.icon = stored.getIcon();
		this.iconType = stored.getIconType();
		this.view = stored.getView();
		this.sort = stored.getSort();
		this.enabled = stored.getEnabled();
		this.gotoParams = stored.getGotoParams();
		this.updateDate = stored.getUpdateDate();
		this.ext2 = stored.getExt2();
		this.ext3 = stored.getExt3();
		this.ext4 = stored.getExt4();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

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

	public String getAppFromView() {
		return appFromView;
	}

	public void setAppFromView(String appFromView) {
		this.appFromView = appFromView;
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

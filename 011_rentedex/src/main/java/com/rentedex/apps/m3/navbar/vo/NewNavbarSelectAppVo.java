package com.rentedex.apps.m3.navbar.vo;

import java.io.Serializable;

/**
 * An app that an administrator may put on the M3 navigation bar.
 */
public class NewNavbarSelectAppVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appId;
	private String appName;
	private String appUniqueId;
	private String navbarName;
	private String normalImage;
	private String selectedImage;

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

	public String getAppUniqueId() {
		return appUniqueId;
	}

	public void setAppUniqueId(String appUniqueId) {
		this.appUniqueId = appUniqueId;
	}

	public String getNavbarName() {
		return navbarName;
	}

	public void setNavbarName(String navbarName) {
		this.navbarName = navbarName;
	}

	public String getNormalImage() {
		return normalImage;
	}

	public void setNormalImage(String normalImage) {
		this.normalImage = normalImage;
	}

	public String getSelectedImage() {
		return selectedImage;
	}

	public void setSelectedImage(String selectedImage) {
		this.selectedImage = selectedImage;
	}

}

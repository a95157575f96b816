package com.rentedex.apps.m3.navbar.vo;

import java.io.Serializable;

/**
 * An item of the M3 navigation bar as an administrator saves it.
 */
public class M3NavBarItem2SaveVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private long appKey;
	private String appUniqueId;
	private String normalImage;
	private String selectedImage;
	private int sortNum;
	private Integer visible;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getAppKey() {
		return appKey;
	}

	public void setAppKey(long appKey) {
		this.appKey = appKey;
	}

	public String getAppUniqueId() {
		return appUniqueId;
	}

	public void setAppUniqueId(String appUniqueId) {
		this.appUniqueId = appUniqueId;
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

	public int getSortNum() {
		return sortNum;
	}

	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}

	public Integer getVisible() {
		return visible;
	}

	public void setVisible(Integer visible) {
		this.visible = visible;
	}

}

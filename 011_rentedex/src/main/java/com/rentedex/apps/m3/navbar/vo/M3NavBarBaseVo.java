package com.rentedex.apps.m3.navbar.vo;

import java.io.Serializable;

/**
 * What every item of the M3 navigation bar shows: its titles, app, images and whether it is visible.
 */
public class M3NavBarBaseVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String chTitle;
	private String enTitle;
	private String appId;
	private long appType;
	private String normalImage;
	private String selectedImage;
	private Integer visible;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChTitle() {
		return chTitle;
	}

	public void setChTitle(String chTitle) {
		this.chTitle = chTitle;
	}

	public String getEnTitle() {
		return enTitle;
	}

	public void setEnTitle(String enTitle) {
		this.enTitle = enTitle;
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

	public Integer getVisible() {
		return visible;
	}

	public void setVisible(Integer visible) {
		this.visible = visible;
	}

}

package com.rentedex.apps.m3.banner.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * A picture shown at the top of the mobile home page: ext1 holds the account it belongs to (-1: the group's), ext2 the id of the group banner it copies.
 */
public class Banner extends BasePO {

	private static final long serialVersionUID = 1L;

	private String bannerName;
	private String imageUrl;
	private String bannerUrl;
	private Date uploadDate;
	private Integer view;
	private String ext1;
	private String ext2;

	public String getBannerName() {
		return bannerName;
	}

	public void setBannerName(String bannerName) {
		this.bannerName = bannerName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public Date getUploadDate() {
		return uploadDate;
	}

	public void setUploadDate(Date uploadDate) {
		this.uploadDate = uploadDate;
	}

	public Integer getView() {
		return view;
	}

	public void setView(Integer view) {
		this.view = view;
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
}

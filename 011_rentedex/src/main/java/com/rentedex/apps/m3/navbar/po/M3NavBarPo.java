package com.rentedex.apps.m3.navbar.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * An item of an account's M3 navigation bar (table m3_navbar): ext1 holds the business menu id, ext2 the
 * app's unique id, ext3 the third-party register id.
 */
public class M3NavBarPo extends BasePO {

	private static final long serialVersionUID = 1L;

	private long navbarID;
	private long accountId;
	private String name;
	private String chTitle;
	private String enTitle;
	private String appId;
	private long appType;
	private String normalImage;
	private String selectedImage;
	private int visible;
	private int customLevel;
	private int sortNum;
	private long createDate;
	private String linkAddressName;
	private String appUniqueId;
	private String ext1;
	private String ext2;
	private String ext3;
	private String ext4;

	public long getNavbarID() {
		return navbarID;
	}

	public void setNavbarID(long navbarID) {
		this.navbarID = navbarID;
	}

	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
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

	public int getVisible() {
		return visible;
	}

	public void setVisible(int visible) {
		this.visible = visible;
	}

	public int getCustomLevel() {
		return customLevel;
	}

	public void setCustomLevel(int customLevel) {
		this.customLevel = customLevel;
	}

	public int getSortNum() {
		return sortNum;
	}

	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public String getLinkAddressName() {
		return linkAddressName;
	}

	public void setLinkAddressName(String linkAddressName) {
		this.linkAddressName = linkAddressName;
	}

	public String getAppUniqueId() {
		return appUniqueId;
	}

	public void setAppUniqueId(String appUniqueId) {
		this.appUniqueId = appUniqueId;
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

package com.rentedex.apps.m3.navbar.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * The look of an account's (or a portal's) M3 navigation bar (table m3_navbar_attr): its first page,
 * colours, background and title font.
 */
public class M3NavBarAttrPo extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long accountId;
	private Long portalId;
	private Long indexID;
	private String indexAppKey;
	private String bgColor;
	private String bgImg;
	private String titleColor;
	private String titleSelectedColor;
	private String titleFontName;
	private Integer titleFontSize;
	private String sortNum;

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Long getPortalId() {
		return portalId;
	}

	public void setPortalId(Long portalId) {
		this.portalId = portalId;
	}

	public Long getIndexID() {
		return indexID;
	}

	public void setIndexID(Long indexID) {
		this.indexID = indexID;
	}

	public String getIndexAppKey() {
		return indexAppKey;
	}

	public void setIndexAppKey(String indexAppKey) {
		this.indexAppKey = indexAppKey;
	}

	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public String getBgImg() {
		return bgImg;
	}

	public void setBgImg(String bgImg) {
		this.bgImg = bgImg;
	}

	public String getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(String titleColor) {
		this.titleColor = titleColor;
	}

	public String getTitleSelectedColor() {
		return titleSelectedColor;
	}

	public void setTitleSelectedColor(String titleSelectedColor) {
		this.titleSelectedColor = titleSelectedColor;
	}

	public String getTitleFontName() {
		return titleFontName;
	}

	public void setTitleFontName(String titleFontName) {
		this.titleFontName = titleFontName;
	}

	public Integer getTitleFontSize() {
		return titleFontSize;
	}

	public void setTitleFontSize(Integer titleFontSize) {
		this.titleFontSize = titleFontSize;
	}

	public String getSortNum() {
		return sortNum;
	}

	public void setSortNum(String sortNum) {
		this.sortNum = sortNum;
	}

}

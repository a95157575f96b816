/*
 * Holds one location record: who reported it (department id and name, user name, avatar address,
 * level id), where it was taken (longitude and latitude plus an address broken down from continent
 * to street), when it was added, and its attendance category, remark, lbs id and
 * referenceFormMasterDataId. It has no logic of its own; each field has a plain getter and setter,
 * numeric fields read 0 and text fields read null until they are set.
 */
package com.rentedex.apps.lbs.bo;

/**
 * 定位信息数据实体
 * 
 */
public class MLbsInfoPo {
	/**
	 * dptId：部门id
	 */
	private long dptId;
	/**
	 * dptName：部门名称
	 */
	private String dptName;
	/**
	 * userName：用户名
	 */
	private String userName;
	/**
	 * imgUrl：当前用户的头像地址
	 */
	private String imgUrl;
	/**
	 * levelId：当前用户的级别id
	 */
	private long  levelId;
	/**
	 * 经度
	 */
	private float lbsLongitude;
	/**
	 * 纬度
	 */
	private float lbsLatitude;
	/**
	 * 详细地址
	 */
	private String lbsAddr;
	/**
	 * 洲名
	 */
	private String lbsContinent;
	/**
	 * 国名
	 */
	private String lbsCountry;
	/**
	 * 省名
	 */
	private String lbsProvince;
	/**
	 * 城市名
	 */
	private String lbsCity;
	/**
	 * 区名
	 */
	private String lbsTown;
	/**
	 * 街道名
	 */
	private String lbsStreet;
	/**
	 * 添加时间
	 */
	private String createDate;
	/**
	 * 考勤类型
	 */
	private int category;
	/**
	 * 备注
	 */
	private String lbsComment;
	
	/**
	 * lbs Id
	 */
	private long lbsId;
	
	/**
	 * Like the other long ids here it reads 0 until set, so this class alone cannot tell an unset
	 * value from a stored 0.
	 */
	private long referenceFormMasterDataId;
	
	public long getDptId() {
		return dptId;
	}
	public void setDptId(long dptId) {
		this.dptId = dptId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
	public long getLevelId() {
		return levelId;
	}
	public void setLevelId(long levelId) {
		this.levelId = levelId;
	}
	/**
	 * Coordinates are floats, which keep about seven significant digits: near a longitude of 116
	 * the gap between representable values is 2^-17, about 0.0000076 degrees, so finer input is
	 * rounded to that step.
	 */
	public float getLbsLongitude() {
		return lbsLongitude;
	}
	public void setLbsLongitude(float lbsLongitude) {
		this.lbsLongitude = lbsLongitude;
	}
	public float getLbsLatitude() {
		return lbsLatitude;
	}
	public void setLbsLatitude(float lbsLatitude) {
		this.lbsLatitude = lbsLatitude;
	}
	public String getLbsAddr() {
		return lbsAddr;
	}
	public void setLbsAddr(String lbsAddr) {
		this.lbsAddr = lbsAddr;
	}
	public String getLbsContinent() {
		return lbsContinent;
	}
	public void setLbsContinent(String lbsContinent) {
		this.lbsContinent = lbsContinent;
	}
	public String getLbsCountry() {
		return lbsCountry;
	}
	public void setLbsCountry(String lbsCountry) {
		this.lbsCountry = lbsCountry;
	}
	public String getLbsProvince() {
		return lbsProvince;
	}
	public void setLbsProvince(String lbsProvince) {
		this.lbsProvince = lbsProvince;
	}
	public String getLbsCity() {
		return lbsCity;
	}
	public void setLbsCity(String lbsCity) {
		this.lbsCity = lbsCity;
	}
	public String getLbsTown() {
		return lbsTown;
	}
	public void setLbsTown(String lbsTown) {
		this.lbsTown = lbsTown;
	}
	public String getLbsStreet() {
		return lbsStreet;
	}
	public void setLbsStreet(String lbsStreet) {
		this.lbsStreet = lbsStreet;
	}
	/**
	 * The creation time is returned exactly as it was set; nothing here parses or checks its
	 * format.
	 */
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	/**
	 * Category is a raw int with no range check, so any value set comes back unchanged and an
	 * unset one reads 0.
	 */
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public String getLbsComment() {
		return lbsComment;
	}
	public void setLbsComment(String lbsComment) {
		this.lbsComment = lbsComment;
	}
	public long getLbsId() {
		return lbsId;
	}
	public void setLbsId(long lbsId) {
		this.lbsId = lbsId;
	}
	public long getReferenceFormMasterDataId() {
		return referenceFormMasterDataId;
	}
	public void setReferenceFormMasterDataId(long referenceFormMasterDataId) {
		this.referenceFormMasterDataId = referenceFormMasterDataId;
	}
	public String getDptName() {
		return dptName;
	}
	public void setDptName(String dptName) {
		this.dptName = dptName;
	}

}

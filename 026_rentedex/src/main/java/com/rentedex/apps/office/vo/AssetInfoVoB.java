package com.rentedex.apps.office.vo;

public class AssetInfoVoB {

	private Long id;
	private String assetNum;
	private String assetType;
	private String assetTypeName;
	private String assetName;
	private String assetBrand;
	private String assetModel;
	private String assetDesc;
	private String assetMemo;
	private String buyDate;
	private String buyPrice;
	private Long assetHouseId;
	private Integer state;
	private String currentCount;
	private String assetHouseName;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAssetNum() {
		return assetNum;
	}

	public void setAssetNum(String assetNum) {
		this.assetNum = assetNum;
	}

	public String getAssetType() {
		return assetType;
	}

	public void setAssetType(String assetType) {
		this.assetType = assetType;
	}

	public String getAssetTypeName() {
		return assetTypeName;
	}

	public void setAssetTypeName(String assetTypeName) {
		this.assetTypeName = assetTypeName;
	}

	public String getAssetName() {
		return assetName;
	}

	public void setAssetName(String assetName) {
		this.assetName = assetName;
	}

	public String getAssetBrand() {
		return assetBrand;
	}

	public void setAssetBrand(String assetBrand) {
		this.assetBrand = assetBrand;
	}

	public String getAssetModel() {
		return assetModel;
	}

	public void setAssetModel(String assetModel) {
		this.assetModel = assetModel;
	}

	public String getAssetDesc() {
		return assetDesc;
	}

	public void setAssetDesc(String assetDesc) {
		this.assetDesc = assetDesc;
	}

	public String getAssetMemo() {
		return assetMemo;
	}

	public void setAssetMemo(String assetMemo) {
		this.assetMemo = assetMemo;
	}

	public String getBuyDate() {
		return buyDate;
	}

	public void setBuyDate(String buyDate) {
		this.buyDate = buyDate;
	}

	public String getBuyPrice() {
		return buyPrice;
	}

	public void setBuyPrice(String buyPrice) {
		this.buyPrice = buyPrice;
	}

	public Long getAssetHouseId() {
		return assetHouseId;
	}

	public void setAssetHouseId(Long assetHouseId) {
		this.assetHouseId = assetHouseId;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getCurrentCount() {
		return currentCount;
	}

	public void setCurrentCount(String currentCount) {
		this.currentCount = currentCount;
	}

	public String getAssetHouseName() {
		return assetHouseName;
	}

	public void setAssetHouseName(String assetHouseName) {
		this.assetHouseName = assetHouseName;
	}
}

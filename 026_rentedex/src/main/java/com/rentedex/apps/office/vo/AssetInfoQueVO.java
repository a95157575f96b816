package com.rentedex.apps.office.vo;

public class AssetInfoQueVO {

	private String assetType;
	private String assetHouse;
	private String applyUser;
	private String applyDept;
	private String handleUser;
	private String handleTime;
	private Integer assetNum;
	private String assetName;
	private String assetBrand;
	private String assetModel;
	private String assetDesc;
	private Integer sum;
	private Integer state;
	private Long assetApplyId;

	public String getAssetType() {
		return assetType;
	}

	public void setAssetType(String assetType) {
		this.assetType = assetType;
	}

	public String getAssetHouse() {
		return assetHouse;
	}

	public void setAssetHouse(String assetHouse) {
		this.assetHouse = assetHouse;
	}

	public String getApplyUser() {
		return applyUser;
	}

	public void setApplyUser(String applyUser) {
		this.applyUser = applyUser;
	}

	public String getApplyDept() {
		return applyDept;
	}

	public void setApplyDept(String applyDept) {
		this.applyDept = applyDept;
	}

	public String getHandleUser() {
		return handleUser;
	}

	public void setHandleUser(String handleUser) {
		this.handleUser = handleUser;
	}

	public String getHandleTime() {
		return handleTime;
	}

	public void setHandleTime(String handleTime) {
		this.handleTime = handleTime;
	}

	public Integer getAssetNum() {
		return assetNum;
	}

	public void setAssetNum(Integer assetNum) {
		this.assetNum = assetNum;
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

	public Integer getSum() {
		return sum;
	}

	public void setSum(Integer sum) {
		this.sum = sum;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Long getAssetApplyId() {
		return assetApplyId;
	}

	public void setAssetApplyId(Long assetApplyId) {
		this.assetApplyId = assetApplyId;
	}
}

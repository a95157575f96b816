package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;

public class AssetHouseScopePO extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long assetHouseId;
	private String userType;
	private Long userId;

	public Long getAssetHouseId() {
		return assetHouseId;
	}

	public void setAssetHouseId(Long assetHouseId) {
		this.assetHouseId = assetHouseId;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}
}

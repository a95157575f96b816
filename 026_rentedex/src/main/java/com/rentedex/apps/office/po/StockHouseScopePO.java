package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;

public class StockHouseScopePO extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long stockHouseId;
	private String userType;
	private Long userId;

	public StockHouseScopePO() {
	}

	/** The scope entry of a stock house: one member, department, post ... (userType) that may apply for its stock. */
	public StockHouseScopePO(Long stockHouseId, Long userId, String userType) {
		setIdIfNew();
		this.stockHouseId = stockHouseId;
		this.userId = userId;
		this.userType = userType;
	}

	public Long getStockHouseId() {
		return stockHouseId;
	}

	public void setStockHouseId(Long stockHouseId) {
		this.stockHouseId = stockHouseId;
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

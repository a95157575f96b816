package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;

public class BookHouseScopePO extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long bookHouseId;
	private Long userId;
	private String userType;

	public Long getBookHouseId() {
		return bookHouseId;
	}

	public void setBookHouseId(Long bookHouseId) {
		this.bookHouseId = bookHouseId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
}

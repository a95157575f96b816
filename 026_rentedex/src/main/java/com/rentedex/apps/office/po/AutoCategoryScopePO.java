package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;

public class AutoCategoryScopePO extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long categoryId;
	private String userType;
	private Long userId;

	public AutoCategoryScopePO() {
	}

	/** The scope entry of a category: one member, department, post ... (userType) that may apply for its cars. */
	public AutoCategoryScopePO(Long categoryId, Long userId, String userType) {
		setIdIfNew();
		this.categoryId = categoryId;
		this.userId = userId;
		this.userType = userType;
	}

	public Long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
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

package com.rentedex.apps.office.vo;

import com.rentedex.apps.office.po.AutoSafetyPO;

public class AutoSafetyVO {

	private AutoSafetyPO autoSafetyPO;
	private String autoInfoNumber;
	private String memberName;
	private Long autoInfoId;

	public AutoSafetyPO getAutoSafetyPO() {
		return autoSafetyPO;
	}

	public void setAutoSafetyPO(AutoSafetyPO autoSafetyPO) {
		this.autoSafetyPO = autoSafetyPO;
	}

	public String getAutoInfoNumber() {
		return autoInfoNumber;
	}

	public void setAutoInfoNumber(String autoInfoNumber) {
		this.autoInfoNumber = autoInfoNumber;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public Long getAutoInfoId() {
		return autoInfoId;
	}

	public void setAutoInfoId(Long autoInfoId) {
		this.autoInfoId = autoInfoId;
	}
}

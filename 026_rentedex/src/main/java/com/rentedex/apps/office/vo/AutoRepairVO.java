package com.rentedex.apps.office.vo;

import com.rentedex.apps.office.po.AutoRepairPO;

public class AutoRepairVO {

	private Long autoInfoId;
	private AutoRepairPO autoRepairPO;
	private String autoInfoNumber;
	private String memberName;

	public Long getAutoInfoId() {
		return autoInfoId;
	}

	public void setAutoInfoId(Long autoInfoId) {
		this.autoInfoId = autoInfoId;
	}

	public AutoRepairPO getAutoRepairPO() {
		return autoRepairPO;
	}

	public void setAutoRepairPO(AutoRepairPO autoRepairPO) {
		this.autoRepairPO = autoRepairPO;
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
}

package com.rentedex.apps.office.vo;

import com.rentedex.apps.office.po.AutoInspectionPO;

public class AutoInspectionVO {

	private AutoInspectionPO autoInspectionPO;
	private String autoInfoNumber;
	private String memberName;
	private Long autoInfoId;

	public AutoInspectionPO getAutoInspectionPO() {
		return autoInspectionPO;
	}

	public void setAutoInspectionPO(AutoInspectionPO autoInspectionPO) {
		this.autoInspectionPO = autoInspectionPO;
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

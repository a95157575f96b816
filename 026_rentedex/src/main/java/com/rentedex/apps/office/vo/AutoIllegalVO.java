package com.rentedex.apps.office.vo;

import com.rentedex.apps.office.po.AutoIllegalPO;

public class AutoIllegalVO {

	private AutoIllegalPO autoIllegalPO;
	private Long autoDriverId;
	private Long autoInfoId;
	private String autoInfoNumber;
	private String driverMemberName;

	public AutoIllegalPO getAutoIllegalPO() {
		return autoIllegalPO;
	}

	public void setAutoIllegalPO(AutoIllegalPO autoIllegalPO) {
		this.autoIllegalPO = autoIllegalPO;
	}

	public Long getAutoDriverId() {
		return autoDriverId;
	}

	public void setAutoDriverId(Long autoDriverId) {
		this.autoDriverId = autoDriverId;
	}

	public Long getAutoInfoId() {
		return autoInfoId;
	}

	public void setAutoInfoId(Long autoInfoId) {
		this.autoInfoId = autoInfoId;
	}

	public String getAutoInfoNumber() {
		return autoInfoNumber;
	}

	public void setAutoInfoNumber(String autoInfoNumber) {
		this.autoInfoNumber = autoInfoNumber;
	}

	public String getDriverMemberName() {
		return driverMemberName;
	}

	public void setDriverMemberName(String driverMemberName) {
		this.driverMemberName = driverMemberName;
	}
}

package com.rentedex.apps.m3.mobileOffice.authorization.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * A unit (account, department, team, post or member) whose members may use the mobile office documents.
 */
public class M3OfficeAuthUserKey extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long unitId;
	private String unitType;
	/** Set (0) for a department whose sub-departments are left out. */
	private Integer containSubDepartment;
	private String officeKey;
	private Date createDate;
	private Integer sort;

	public Long getUnitId() {
		return unitId;
	}

	public void setUnitId(Long unitId) {
		this.unitId = unitId;
	}

	public String getUnitType() {
		return unitType;
	}

	public void setUnitType(String unitType) {
		this.unitType = unitType;
	}

	public Integer getContainSubDepartment() {
		return containSubDepartment;
	}

	public void setContainSubDepartment(Integer containSubDepartment) {
		this.containSubDepartment = containSubDepartment;
	}

	public String getOfficeKey() {
		return officeKey;
	}

	public void setOfficeKey(String officeKey) {
		this.officeKey = officeKey;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}
}

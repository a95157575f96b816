package com.rentedex.apps.m3.mobileOffice.authorization.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * A unit allowed the mobile office documents, with its display name.
 */
public class M3OfficeAuthUserKeyVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long unitId;
	private String unitType;
	private String unitName;
	private Integer containSubDepartment;
	private String officeKey;
	private Date createDate;
	private Integer sort;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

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

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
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

package com.rentedex.apps.voucher.vo;

import java.io.Serializable;
import java.util.Date;

public class DeptMapperVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	private String orgDepartmentCode;

	public String getOrgDepartmentCode() {
		return orgDepartmentCode;
	}

	public void setOrgDepartmentCode(String orgDepartmentCode) {
		this.orgDepartmentCode = orgDepartmentCode;
	}

	private String unitName;

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	private String deptName;

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	private Long accountId;

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	private Long orgDepartmentId;

	public Long getOrgDepartmentId() {
		return orgDepartmentId;
	}

	public void setOrgDepartmentId(Long orgDepartmentId) {
		this.orgDepartmentId = orgDepartmentId;
	}

	private String accountName;

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	private String erpUnitName;

	public String getErpUnitName() {
		return erpUnitName;
	}

	public void setErpUnitName(String erpUnitName) {
		this.erpUnitName = erpUnitName;
	}

	private String erpDeptName;

	public String getErpDeptName() {
		return erpDeptName;
	}

	public void setErpDeptName(String erpDeptName) {
		this.erpDeptName = erpDeptName;
	}

	private String erpDeptCode;

	public String getErpDeptCode() {
		return erpDeptCode;
	}

	public void setErpDeptCode(String erpDeptCode) {
		this.erpDeptCode = erpDeptCode;
	}

	private Date createTime;

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	private Date updateTime;

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}

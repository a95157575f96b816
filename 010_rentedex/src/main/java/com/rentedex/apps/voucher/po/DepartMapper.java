package com.rentedex.apps.voucher.po;

import java.io.Serializable;
import java.util.Date;

public class DepartMapper implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date updateTime;

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	private Date createTime;

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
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

	private String erpDeptId;

	public String getErpDeptId() {
		return erpDeptId;
	}

	public void setErpDeptId(String erpDeptId) {
		this.erpDeptId = erpDeptId;
	}
}

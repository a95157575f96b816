package com.rentedex.apps.dashboard.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * The common columns of a behaviour-index row: the organisation it counts (account, department or
 * member), where it stands (account, department, path) and the period (year and month, or a
 * year, half-year or quarter code). The fields are public because the collector fills a row from
 * the public fields of the PO class and the fields that class declares.
 */
public abstract class BaseReportRpt extends BasePO {

	private static final long serialVersionUID = 1L;

	public Long orgId;
	public Integer orgType;
	public String path;
	public Long accountId;
	public String accountName;
	public Long departmentId;
	public String departmentName;
	public Integer year;
	public Integer month;
	public Date createTime;

	public Long getOrgId() {
		return orgId;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	public Integer getOrgType() {
		return orgType;
	}

	public void setOrgType(Integer orgType) {
		this.orgType = orgType;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public Long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public Integer getYear() {
		return year;
	}

	public void setYear(Integer year) {
		this.year = year;
	}

	public Integer getMonth() {
		return month;
	}

	public void setMonth(Integer month) {
		this.month = month;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}

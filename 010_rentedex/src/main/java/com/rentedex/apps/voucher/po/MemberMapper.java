package com.rentedex.apps.voucher.po;

import java.io.Serializable;
import java.util.Date;

public class MemberMapper implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long orgMemberId;

	public Long getOrgMemberId() {
		return orgMemberId;
	}

	public void setOrgMemberId(Long orgMemberId) {
		this.orgMemberId = orgMemberId;
	}

	private Long accountId;

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	private String erpDeptName;

	public String getErpDeptName() {
		return erpDeptName;
	}

	public void setErpDeptName(String erpDeptName) {
		this.erpDeptName = erpDeptName;
	}

	private String erpPersonName;

	public String getErpPersonName() {
		return erpPersonName;
	}

	public void setErpPersonName(String erpPersonName) {
		this.erpPersonName = erpPersonName;
	}

	private String erpPersonCode;

	public String getErpPersonCode() {
		return erpPersonCode;
	}

	public void setErpPersonCode(String erpPersonCode) {
		this.erpPersonCode = erpPersonCode;
	}

	private Date updateTime;

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	private String erpUnitName;

	public String getErpUnitName() {
		return erpUnitName;
	}

	public void setErpUnitName(String erpUnitName) {
		this.erpUnitName = erpUnitName;
	}

	private String erpPersonId;

	public String getErpPersonId() {
		return erpPersonId;
	}

	public void setErpPersonId(String erpPersonId) {
		this.erpPersonId = erpPersonId;
	}

	private Date createTime;

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}

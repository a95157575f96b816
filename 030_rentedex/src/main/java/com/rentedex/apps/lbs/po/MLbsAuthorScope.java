package com.rentedex.apps.lbs.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * A member who may see the location records of others in an account, and whom: scopeIds is a
 * comma-separated list of "Account|id", "Department|id" and "Member|id" entries.
 */
public class MLbsAuthorScope extends BasePO {

	private static final long serialVersionUID = 1L;
	private long memberId;
	private long accountId;
	private String scopeIds;
	private Date createDate;
	private Date updateDate;

	public long getMemberId() {
		return memberId;
	}
	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}
	public long getAccountId() {
		return accountId;
	}
	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}
	public String getScopeIds() {
		return scopeIds;
	}
	public void setScopeIds(String scopeIds) {
		this.scopeIds = scopeIds;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public Date getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}

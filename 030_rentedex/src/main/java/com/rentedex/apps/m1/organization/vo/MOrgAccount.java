/*
 * Account-level organization entity with parent and group ids, a short name and an int total,
 * reporting type code C_iOrgType_Account (1).
 */
package com.rentedex.apps.m1.organization.vo;

public class MOrgAccount extends AbsMOrganization {
	private long parentID;
	private long groupID;
	private String accountShortname;
	private int total;

	public String getAccountShortname() {
		return accountShortname;
	}

	public void setAccountShortname(String accountShortname) {
		this.accountShortname = accountShortname;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public long getGroupID() {
		return groupID;
	}

	public void setGroupID(long groupID) {
		this.groupID = groupID;
	}

	public long getParentID() {
		return parentID;
	}

	public void setParentID(long parentID) {
		this.parentID = parentID;
	}

	public int getOrgType() {
		return C_iOrgType_Account;
	}
}

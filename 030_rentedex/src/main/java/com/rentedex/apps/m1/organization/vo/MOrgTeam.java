/*
 * Team entity with an owning account id; getOrgType returns C_iOrgType_Team (9).
 */
package com.rentedex.apps.m1.organization.vo;

public class MOrgTeam extends AbsMOrganization {

	private long accountID;

	public long getAccountID() {
		return accountID;
	}

	public void setAccountID(long accountID) {
		this.accountID = accountID;
	}

	public int getOrgType() {
		return AbsMOrganization.C_iOrgType_Team;
	}
}

/*
 * Offline copy of a post, adding the owning account id to MOfflineOrgBase.
 */
package com.rentedex.apps.m1.organization.vo;

public class MOfflineOrgPost extends MOfflineOrgBase{
	private long accountID;

	public long getAccountID() {
		return accountID;
	}

	public void setAccountID(long accountID) {
		this.accountID = accountID;
	}

}

package com.rentedex.apps.m1.organization.vo;

/**
 * A post: its account and post kind.
 */
public class MOrgPost extends AbsMOrganization {
	private long accountID;
	private long typeID;

	public long getAccountID() {
		return accountID;
	}

	public void setAccountID(long accountID) {
		this.accountID = accountID;
	}

	public long getTypeID() {
		return typeID;
	}

	public void setTypeID(long typeID) {
		this.typeID = typeID;
	}

	@Override
	public int getOrgType() {
		return AbsMOrganization.C_iOrgType_Post;
	}
}

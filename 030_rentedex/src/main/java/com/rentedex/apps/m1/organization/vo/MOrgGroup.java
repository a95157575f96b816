package com.rentedex.apps.m1.organization.vo;

/**
 * The group (the top of the accounts): its short name.
 */
public class MOrgGroup extends AbsMOrganization {
	private String simpleName;

	public String getSimpleName() {
		return simpleName;
	}

	public void setSimpleName(String simpleName) {
		this.simpleName = simpleName;
	}

	@Override
	public int getOrgType() {
		return AbsMOrganization.C_iOrgType_Group;
	}
}

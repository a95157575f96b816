/*
 * Post-type entity that adds only a count of children to the common organization fields.
 */
package com.rentedex.apps.m1.organization.vo;

public class MOrgPostType extends AbsMOrganization {
	private int childrenAmount;

	public int getChildrenAmount() {
		return childrenAmount;
	}

	public void setChildrenAmount(int childrenAmount) {
		this.childrenAmount = childrenAmount;
	}

	@Override
	public int getOrgType() {
		return AbsMOrganization.C_iOrgType_Post;
	}
}

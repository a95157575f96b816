package com.rentedex.apps.m1.organization.vo;

/**
 * A department: its parent (department or account).
 */
public class MOrgDepartment extends AbsMOrganization {
	private long parentID;

	public long getParentID() {
		return parentID;
	}

	public void setParentID(long parentID) {
		this.parentID = parentID;
	}

	@Override
	public int getOrgType() {
		return AbsMOrganization.C_iOrgType_Department;
	}
}

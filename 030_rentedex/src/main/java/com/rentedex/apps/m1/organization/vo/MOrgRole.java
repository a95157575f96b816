/*
 * Role entity with no fields of its own beyond the shared base.
 */
package com.rentedex.apps.m1.organization.vo;

public class MOrgRole extends AbsMOrganization {

	@Override
	public int getOrgType() {
		return AbsMOrganization.C_iOrgType_Role;
	}

}

package com.rentedex.apps.orgsync.vo;

import com.rentedex.ctp.organization.po.OrgUnit;

/**
 * A unit of the organisation sync settings page, with its superior unit's short name.
 */
public class WebOrgAccount {

	private OrgUnit v3xOrgAccount;
	private String superiorName;

	public OrgUnit getV3xOrgAccount() {
		return v3xOrgAccount;
	}

	public void setV3xOrgAccount(OrgUnit v3xOrgAccount) {
		this.v3xOrgAccount = v3xOrgAccount;
	}

	public String getSuperiorName() {
		return superiorName;
	}

	public void setSuperiorName(String superiorName) {
		this.superiorName = superiorName;
	}
}

package com.rentedex.apps.ntp.vo;

import com.rentedex.ctp.organization.po.OrgUnit;

/**
 * NC 同步设置页面中的一个单位，带上级单位的简称。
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

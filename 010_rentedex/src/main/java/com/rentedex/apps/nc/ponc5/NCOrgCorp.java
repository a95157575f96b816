/*
 * Maps an NC5 company onto the shared ERP company model, adding a seal flag and an account-mapping
 * marker.
 */
package com.rentedex.apps.nc.ponc5;

import com.rentedex.apps.ntp.base.ERPOrgCorp;

import java.io.Serializable;

/**
 * nc5 ORG_CORP 视图
 */
public class NCOrgCorp extends ERPOrgCorp implements Serializable{
	
	private static final long serialVersionUID = -3675698150044560280L;
	//isseal, 是否停用
	private String isseal;

	//NC是否已经对照创建部门数据：ERP
	private String isHasAccount;
	
	@Override
	public boolean isEnable() {
		// Only the exact value Y marks the company disabled; null counts as enabled.
		if("Y".equals(isseal))
			return false;
		else
			return true;
	}

	public String getIsHasAccount() {
		return isHasAccount;
	}

	public void setIsHasAccount(String isHasAccount) {
		this.isHasAccount = isHasAccount;
	}

	public String getIsseal() {
		return isseal;
	}

	public void setIsseal(String isseal) {
		this.isseal = isseal;
	}

	//NC中没有集团编码，固定返回
	@Override
	public String getPkGroup() {
		// Every instance returns this same value, so all companies report one group.
		return "0001";
	}
}

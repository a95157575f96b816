package com.rentedex.apps.eas.poeas;

import com.rentedex.apps.ntp.base.ERPOrgCorp;

import java.io.Serializable;

/**
 * EAS 公司（ORG_CORP 视图）
 */
public class NCOrgCorp extends ERPOrgCorp implements Serializable {

	private static final long serialVersionUID = 4817552630718840527L;

	//是否停用
	private String isseal;

	//是否已对照创建单位
	private String isHasAccount;

	/**
	 * Only "Y" marks the corp as stopped.
	 */
	@Override
	public boolean isEnable() {
		return !"Y".equals(isseal);
	}

	public String getIsseal() {
		return isseal;
	}

	public void setIsseal(String isseal) {
		this.isseal = isseal;
	}

	public String getIsHasAccount() {
		return isHasAccount;
	}

	public void setIsHasAccount(String isHasAccount) {
		this.isHasAccount = isHasAccount;
	}
}

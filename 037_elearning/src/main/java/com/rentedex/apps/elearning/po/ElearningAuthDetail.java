package com.rentedex.apps.elearning.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 权限明细:权限映射authId授权给的人员relId
 */
public class ElearningAuthDetail extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long authId;
	private Long accountId;
	private Long relId;

	public Long getAuthId() {
		return authId;
	}

	public void setAuthId(Long authId) {
		this.authId = authId;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Long getRelId() {
		return relId;
	}

	public void setRelId(Long relId) {
		this.relId = relId;
	}
}

package com.rentedex.apps.zx.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 致信授权人员: a member given the right to use the cloud messaging
 */
public class ZxAuthUser extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long userId;
	private Long orgId;
	private Integer state;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Long getOrgId() {
		return orgId;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}
}

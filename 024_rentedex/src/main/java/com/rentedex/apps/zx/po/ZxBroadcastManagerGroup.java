package com.rentedex.apps.zx.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 广播管理员: a member who may send broadcasts
 */
public class ZxBroadcastManagerGroup extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long managerId;
	private Long memberId;

	public Long getManagerId() {
		return managerId;
	}

	public void setManagerId(Long managerId) {
		this.managerId = managerId;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}
}

package com.rentedex.apps.zx.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 广播范围: who a manager's broadcasts may reach
 */
public class ZxBroadcastManagerScope extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long managerId;
	private String entityType;
	private Long entityId;
	private Integer isIncludeSub;

	public Long getManagerId() {
		return managerId;
	}

	public void setManagerId(Long managerId) {
		this.managerId = managerId;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public Integer getIsIncludeSub() {
		return isIncludeSub;
	}

	public void setIsIncludeSub(Integer isIncludeSub) {
		this.isIncludeSub = isIncludeSub;
	}
}

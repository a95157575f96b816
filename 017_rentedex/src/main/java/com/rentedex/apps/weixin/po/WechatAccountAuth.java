package com.rentedex.apps.weixin.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * An organisation entity (Member, Department, ...) that may use a platform account.
 */
public class WechatAccountAuth extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long wechatAccountId;

	private String entityType;

	private Long entityId;

	public Long getWechatAccountId() {
		return wechatAccountId;
	}

	public void setWechatAccountId(Long wechatAccountId) {
		this.wechatAccountId = wechatAccountId;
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
}

package com.rentedex.apps.show.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * That a member did an operation (ShowoperatEnum) on a show bar, kept so that it counts once.
 */
public class ShowRead extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long showbarId;
	private Long userId;
	private Integer operationType;
	private Date createTime;

	public Long getShowbarId() {
		return showbarId;
	}

	public void setShowbarId(Long showbarId) {
		this.showbarId = showbarId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Integer getOperationType() {
		return operationType;
	}

	public void setOperationType(Integer operationType) {
		this.operationType = operationType;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}

package com.rentedex.apps.collaboration.vo;

import java.util.Date;

/**
 * 流程节点详情的一行：处理人、节点权限、处理状态和各时间
 */
public class CtpAffairVO {

	/** 处理人 */
	private String handler;
	/** 节点权限名称 */
	private String policyName;
	/** 处理状态 */
	private String stateLabel;
	/** 收到时间 */
	private Date createDate;
	/** 处理时间 */
	private Date finishDate;
	/** 处理用时 */
	private String dealTime;
	/** 处理期限 */
	private String deadline;
	/** 超期时长 */
	private String deadlineTime;

	public String getHandler() {
		return handler;
	}

	public void setHandler(String handler) {
		this.handler = handler;
	}

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	public String getStateLabel() {
		return stateLabel;
	}

	public void setStateLabel(String stateLabel) {
		this.stateLabel = stateLabel;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getFinishDate() {
		return finishDate;
	}

	public void setFinishDate(Date finishDate) {
		this.finishDate = finishDate;
	}

	public String getDealTime() {
		return dealTime;
	}

	public void setDealTime(String dealTime) {
		this.dealTime = dealTime;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public String getDeadlineTime() {
		return deadlineTime;
	}

	public void setDeadlineTime(String deadlineTime) {
		this.deadlineTime = deadlineTime;
	}
}

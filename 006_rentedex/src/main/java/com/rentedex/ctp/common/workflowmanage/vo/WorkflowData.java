package com.rentedex.ctp.common.workflowmanage.vo;

import java.util.Date;

/**
 * 流程管理列表的一行
 */
public class WorkflowData {

	/** 应用类型 */
	private String appType;
	/** 标题 */
	private String subject;
	/** 发起人所在部门 */
	private String depName;
	/** 发起人 */
	private String initiator;
	/** 发起时间 */
	private Date sendTime;
	/** 当前处理节点 */
	private String currentNodesInfo;
	/** 流程是否结束，1为未结束 */
	private int endFlag;

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getDepName() {
		return depName;
	}

	public void setDepName(String depName) {
		this.depName = depName;
	}

	public String getInitiator() {
		return initiator;
	}

	public void setInitiator(String initiator) {
		this.initiator = initiator;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public String getCurrentNodesInfo() {
		return currentNodesInfo;
	}

	public void setCurrentNodesInfo(String currentNodesInfo) {
		this.currentNodesInfo = currentNodesInfo;
	}

	public int getEndFlag() {
		return endFlag;
	}

	public void setEndFlag(int endFlag) {
		this.endFlag = endFlag;
	}
}

package com.rentedex.apps.wfanalysis.vo;

import java.util.Date;

/**
 * One hasten (supervise) message on a flow: who was hastened, by whom, when and with what words.
 */
public class SuperviseDetailVO {
	private Long colId;// 流程id
	private String subject;// 流程标题
	private String handler;// 被催办人
	private String departmentName;// 处理部门
	private String sender;// 催办人
	private Date sendTime;// 催办时间
	private String content;// 催办附言
	private String appType;// 流程类型: col/edoc

	public Long getColId() {
		return colId;
	}

	public void setColId(Long colId) {
		this.colId = colId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getHandler() {
		return handler;
	}

	public void setHandler(String handler) {
		this.handler = handler;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}
}

/*
 * Holds one permission row for a calendar display rule: which rule, which app, which orgent type
 * and id it applies to, and the auth type. Every field is a nullable wrapper with a plain getter
 * and setter, so unset values stay null rather than zero.
 */
package com.rentedex.apps.calendar.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * 日程展示规则权限表
 *
 */
public class TimeViewAuthBO extends BaseBO{
	private static final long serialVersionUID = -8862053651589375821L;
	/**
	 * Row identifier; it stays null until setId is called, since nothing here assigns it by
	 * default.
	 */
	private Long id;
	/**
	 * 日程展示规则
	 */
	private Long timeViewId;
	/**
	 * 关联应用id
	 */
	private Long appId;
	/**
	 * 单位类型
	 */
	private Short orgentType;
	/**
	 * 关联id
	 */
	private Long orgentId;
	/**
	 * 权限类型
	 */
	private Short authType;
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id=id;
	}
	public Long getTimeViewId() {
		return timeViewId;
	}
	public void setTimeViewId(Long timeViewId) {
		this.timeViewId = timeViewId;
	}
	public Long getAppId() {
		return appId;
	}
	public void setAppId(Long appId) {
		this.appId = appId;
	}
	public Short getOrgentType() {
		return orgentType;
	}
	public void setOrgentType(Short orgentType) {
		this.orgentType = orgentType;
	}
	public Long getOrgentId() {
		return orgentId;
	}
	public void setOrgentId(Long orgentId) {
		this.orgentId = orgentId;
	}
	public Short getAuthType() {
		return authType;
	}
	public void setAuthType(Short authType) {
		this.authType = authType;
	}
	

	
}

/*
 * Plain mutable record of one app-usage event: which app acted on (id and name), which member and
 * which member's unit account acted, when, and from what client login type. It holds no logic;
 * callers fill and read it only through the getters and setters.
 */
package com.rentedex.apps.m3.statistic.po;

import java.util.Date;

public class M3AppBehavior {

	/** 主键 */
	private Long id;
	
	/** App名称 */
	private String appName;
	
	/** 操作人ID */
	private Long memberId;
	
	/** 操作人单位ID */
	private Long accountId;

	/** 操作App编号 */
	private Long appId;

	
	/** App操作时间 */
	private java.util.Date handleTime;
	
	/** 用户登录方式 */
	private String fromClientType;
		
	/**
	 * The no-argument constructor leaves every field null until a setter assigns it.
	 */
	public M3AppBehavior(){
		
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public Long getAppId() {
		return appId;
	}

	public void setAppId(Long appId) {
		this.appId = appId;
	}

	public java.util.Date getHandleTime() {
		return handleTime;
	}

	public void setHandleTime(java.util.Date handleTime) {
		this.handleTime = handleTime;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public String getFromClientType() {
		return fromClientType;
	}

	public void setFromClientType(String fromClientType) {
		this.fromClientType = fromClientType;
	}

}

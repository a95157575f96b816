/*
 * Carries one authorization row for a time-view event: the event id and app id it belongs to, an
 * authorization target given as a type code plus an optional id, and an integer authorization
 * kind. The class only stores values; the inherited id from BasePO is assigned directly by the
 * constructors, and no setter checks the codes or ids.
 */
package com.rentedex.apps.timeview.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 
 * @description: 个人的日程授权信息
 */
public class TimeViewAuth extends BasePO {
	private static final long serialVersionUID = -1279086356497713535L;
	
	/**
	 * 日程事件ID
	 */
	private Long timeViewId;
	
	/**
	 * 应用ID
	 */
	private Long appId;
	
	/**
	 * 授权对象类型
	 */
	private Integer orgentType;
	
	/**
	 * 授权对象ID：只有授权对象类型是Member的时候有值
	 */
	private Long orgentId;

	/**
	 * 授权类型：共享/保密
	 */
	private Integer authType;
	
	
    
    public TimeViewAuth(){
    }
    public TimeViewAuth(long id){
        this.id = id;
    }


	/**
	 * Copies every argument as given with no checks on the integer codes; orgentId may be null
	 * when the target type is not a member.
	 */
	public TimeViewAuth(long id, Long timeViewId, Long appId, Integer orgentType, Long orgentId, Integer authType) {
		this.id = id;
		this.timeViewId = timeViewId;
		this.appId = appId;
		this.orgentType = orgentType;
		this.orgentId = orgentId;
		this.authType = authType;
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


	public Integer getOrgentType() {
		return orgentType;
	}


	public void setOrgentType(Integer orgentType) {
		this.orgentType = orgentType;
	}


	public Long getOrgentId() {
		return orgentId;
	}


	public void setOrgentId(Long orgentId) {
		this.orgentId = orgentId;
	}


	public Integer getAuthType() {
		return authType;
	}


	public void setAuthType(Integer authType) {
		this.authType = authType;
	}
	
}

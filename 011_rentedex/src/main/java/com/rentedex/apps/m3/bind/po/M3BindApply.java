/*
 * Holds one pending request to bind a device to a member, filled in by the bind-apply manager and
 * saved through the bind DAO; it carries the member, their unit, the device and the time of the
 * request.
 */
package com.rentedex.apps.m3.bind.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.util.Date;

/**
 * 绑定申请实体
 * 
 */
public class M3BindApply extends BasePO implements Serializable {

	private static final long serialVersionUID = 1L;
	private long memberID;//用户ID
	private long orgID;//单位ID
	private String memberName;//用户名称
	private String clientName;//设备名称
	private String clientType;//设备类型
	/**
	 * Device number; the apply flow compares it with equals against the member's existing requests
	 * to refuse a second request for the same device.
	 */
	private String clientNum;//设备号
	/**
	 * Set to the moment the request object is built.
	 */
	private Date applyDate;//申请时间
	
	
	public String getClientName() {
		return clientName;
	}
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}
	
	public Date getApplyDate() {
		return applyDate;
	}
	public void setApplyDate(Date applyDate) {
		this.applyDate = applyDate;
	}
	public String getClientType() {
		return clientType;
	}
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}
	public long getMemberID() {
		return memberID;
	}
	public void setMemberID(long memberID) {
		this.memberID = memberID;
	}
	public String getClientNum() {
		return clientNum;
	}
	public void setClientNum(String clientNum) {
		this.clientNum = clientNum;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	public long getOrgID() {
		return orgID;
	}
	public void setOrgID(long orgID) {
		this.orgID = orgID;
	}

}

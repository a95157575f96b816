/*
 * Holds one existing device binding for a member; the apply flow looks one up by device number to
 * refuse devices already bound, and counts a member's bindings against the unit cap.
 */
package com.rentedex.apps.m3.bind.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.util.Date;

/**
 * 绑定信息实体
 * 
 */
public class M3BindedInfo extends BasePO implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Member and unit IDs are boxed Long here, unlike the primitive long in M3BindApply, so they
	 * can be null.
	 */
	private Long memberID;//用户ID
	private Long orgID;//单位ID
	private String clientName;//设备名称
	private String memberName;//用户名称
	private String clientNum;//设备号
	private String clientType;//设备类型
	private Date bindDate;//绑定时间
	/**
	 * Starts at 1, so a newly built binding counts as enabled unless setState(0) is called.
	 */
	private int state = 1;//绑定状态 0 禁用 1启用
	
	public String getClientName() {
		return clientName;
	}
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}
	
	public Date getBindDate() {
		return bindDate;
	}
	public void setBindDate(Date bindDate) {
		this.bindDate = bindDate;
	}
	public String getClientNum() {
		return clientNum;
	}
	public void setClientNum(String clientNum) {
		this.clientNum = clientNum;
	}
	public String getClientType() {
		return clientType;
	}
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}
	public Long getMemberID() {
		return memberID;
	}
	public void setMemberID(Long memberID) {
		this.memberID = memberID;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	public Long getOrgID() {
		return orgID;
	}
	public void setOrgID(Long orgID) {
		this.orgID = orgID;
	}
}

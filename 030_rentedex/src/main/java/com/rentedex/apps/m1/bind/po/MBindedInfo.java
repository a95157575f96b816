/*
 * Holds an approved device binding for a member. MBindApplyManagerImpl looks one up by device
 * number to refuse a new application for a device that is already bound.
 */
package com.rentedex.apps.m1.bind.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.util.Date;

/**
 * 已绑定信息
 */
public class MBindedInfo extends BasePO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Member and organisation ids are boxed Long, unlike the primitive ids in MBindApply, so they
	 * can be null when unset.
	 */
	private Long memberID;
	private Long  orgID;
	private String clientName;
	private String memberName;
	private String clientNum;
	private String clientType;
	private Date bindDate;
	/**
	 * A new instance starts with state 1 unless a setter changes it. Values other than 1 are set
	 * only through setState.
	 */
	private int state=1;
	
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

/*
 * Holds one pending device-bind application: which member and organisation asked, the device's
 * name, type and number, and when it was submitted. MBindApplyManagerImpl fills every field and
 * sets the inherited id before saving it.
 */
package com.rentedex.apps.m1.bind.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.util.Date;

public class MBindApply extends BasePO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Member and organisation ids are primitive longs, so an unset value reads as 0 rather than
	 * null.
	 */
	private long memberID;
	private long orgID;
	private String memberName;
	private String clientName;
	private String clientType;
	private String clientNum;
	/**
	 * The manager sets this to the server's current time when it creates the application.
	 */
	private Date applyDate;
	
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

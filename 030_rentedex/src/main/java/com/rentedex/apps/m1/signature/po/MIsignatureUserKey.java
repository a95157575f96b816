package com.rentedex.apps.m1.signature.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * The signature key of a member for the mobile signature service, in his account.
 */
public class MIsignatureUserKey extends BasePO {

	private static final long serialVersionUID = 1L;

	private String key;
	private Long userID;
	private Long orgID;
	private Date createDate;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Long getUserID() {
		return userID;
	}

	public void setUserID(Long userID) {
		this.userID = userID;
	}

	public Long getOrgID() {
		return orgID;
	}

	public void setOrgID(Long orgID) {
		this.orgID = orgID;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}

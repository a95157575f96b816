package com.rentedex.apps.m1.mobileOffice.authorization.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 授权单位表: the number of mobile office grants allowed to an account.
 */
public class MMobileOfficeOrgAuth extends BasePO {

	private Long accountID;
	private int number;
	private Date updateDate;

	public Long getAccountID() {
		return accountID;
	}

	public void setAccountID(Long accountID) {
		this.accountID = accountID;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}

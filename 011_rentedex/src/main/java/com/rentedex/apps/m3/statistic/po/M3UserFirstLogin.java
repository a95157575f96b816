package com.rentedex.apps.m3.statistic.po;

import java.util.Date;

/**
 * The first sign-in of a member from a client; the very first of a client is marked first_data.
 */
public class M3UserFirstLogin {

	private Long id;
	private Long memberId;
	private Long accountId;
	private String memberName;
	private Date loginTime;
	private String fromClientType;
	private String firstData;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public Date getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(Date loginTime) {
		this.loginTime = loginTime;
	}

	public String getFromClientType() {
		return fromClientType;
	}

	public void setFromClientType(String fromClientType) {
		this.fromClientType = fromClientType;
	}

	public String getFirstData() {
		return firstData;
	}

	public void setFirstData(String firstData) {
		this.firstData = firstData;
	}
}

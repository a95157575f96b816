package com.rentedex.apps.office.vo;

import java.util.Date;

public class AutoDriverVO {

	private Long id;
	private Integer memberType;
	private Long memberId;
	private String memberName;
	private String systemMemberName_txt;
	private String phoneNumber;
	private Date validEndDate;
	private Long accountId;
	private Integer state;

	/** 显示的名称：系统人员为所选人员的名称，其他为填写的名称 */
	public String getMemberNameShow() {
		return systemMemberName_txt != null && systemMemberName_txt.length() > 0 ? systemMemberName_txt : memberName;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getMemberType() {
		return memberType;
	}

	public void setMemberType(Integer memberType) {
		this.memberType = memberType;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getSystemMemberName_txt() {
		return systemMemberName_txt;
	}

	public void setSystemMemberName_txt(String systemMemberName_txt) {
		this.systemMemberName_txt = systemMemberName_txt;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public Date getValidEndDate() {
		return validEndDate;
	}

	public void setValidEndDate(Date validEndDate) {
		this.validEndDate = validEndDate;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}
}

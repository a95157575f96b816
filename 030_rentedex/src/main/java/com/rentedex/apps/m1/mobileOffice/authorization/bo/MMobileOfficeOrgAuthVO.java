package com.rentedex.apps.m1.mobileOffice.authorization.bo;

/**
 * An account as the grant page shows it: its names, the grants allowed and the grants used.
 */
public class MMobileOfficeOrgAuthVO {

	private Long orgID;
	private String name;
	private String fullName;
	private Integer number;
	private Integer userNumber;

	public Long getOrgID() {
		return orgID;
	}

	public void setOrgID(Long orgID) {
		this.orgID = orgID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public Integer getUserNumber() {
		return userNumber;
	}

	public void setUserNumber(Integer userNumber) {
		this.userNumber = userNumber;
	}
}

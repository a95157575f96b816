package com.rentedex.apps.videoconference.bean.quanshi;

/**
 * 视频服务的用户帐号
 */
public class QsAccount {

	private String accountType;

	private String userId;

	private String userName;

	private String userEmail;

	private String userPassword;

	private String userTel;

	private String userMobile;

	private String userCompany;

	private String hostUserId;

	private String collectInfoId;

	private String billInfoId;

	private String scacInfoId;

	private String callbackUrl;

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getUserTel() {
		return userTel;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getUserCompany() {
		return userCompany;
	}

	public void setUserCompany(String userCompany) {
		this.userCompany = userCompany;
	}

	public String getHostUserId() {
		return hostUserId;
	}

	public void setHostUserId(String hostUserId) {
		this.hostUserId = hostUserId;
	}

	public String getCollectInfoId() {
		return collectInfoId;
	}

	public void setCollectInfoId(String collectInfoId) {
		this.collectInfoId = collectInfoId;
	}

	public String getBillInfoId() {
		return billInfoId;
	}

	public void setBillInfoId(String billInfoId) {
		this.billInfoId = billInfoId;
	}

	public String getScacInfoId() {
		return scacInfoId;
	}

	public void setScacInfoId(String scacInfoId) {
		this.scacInfoId = scacInfoId;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}
}

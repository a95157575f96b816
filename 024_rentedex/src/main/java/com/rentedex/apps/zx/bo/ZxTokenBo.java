package com.rentedex.apps.zx.bo;

/**
 * 令牌: a member's token of the cloud messaging
 */
public class ZxTokenBo {

	private Long id;
	private String memberId;
	private String loginName;
	private String name;
	private String ucToken;
	private String createDate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUcToken() {
		return ucToken;
	}

	public void setUcToken(String ucToken) {
		this.ucToken = ucToken;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}

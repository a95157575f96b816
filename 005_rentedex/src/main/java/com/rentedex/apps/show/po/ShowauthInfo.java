package com.rentedex.apps.show.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * A right of the show app in an account (ShowauthType): granted to an organisation entity, or to a scope (ShowauthScope).
 */
public class ShowauthInfo extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long accountId;
	private Integer authType;
	private Integer scope;
	private Long orgentId;
	/** the ordinal of its ORGENT_TYPE */
	private Integer orgentType;
	private Long createUser;
	private Date createTime;

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Integer getAuthType() {
		return authType;
	}

	public void setAuthType(Integer authType) {
		this.authType = authType;
	}

	public Integer getScope() {
		return scope;
	}

	public void setScope(Integer scope) {
		this.scope = scope;
	}

	public Long getOrgentId() {
		return orgentId;
	}

	public void setOrgentId(Long orgentId) {
		this.orgentId = orgentId;
	}

	public Integer getOrgentType() {
		return orgentType;
	}

	public void setOrgentType(Integer orgentType) {
		this.orgentType = orgentType;
	}

	public Long getCreateUser() {
		return createUser;
	}

	public void setCreateUser(Long createUser) {
		this.createUser = createUser;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}

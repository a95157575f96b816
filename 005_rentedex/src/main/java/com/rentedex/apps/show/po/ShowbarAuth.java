/*
 * Holds one visibility entry for a showbar, extending BasePO, whose inherited id the constructors
 * assign directly. It links a showbar id to a scope plus optional orgentType, orgentId and
 * accountId, filled through constructors or setters.
 */
package com.rentedex.apps.show.po;

import com.rentedex.ctp.common.po.BasePO;

public class ShowbarAuth extends BasePO {

	private static final long serialVersionUID = 8563661973979409596L;
	
	private Long showbarId;
	private Integer scope;// 权限可见范围
	private Integer orgentType;
	private Long orgentId;
	private Long accountId;
	public ShowbarAuth(){}
	/**
	 * Leaves orgentType, orgentId and accountId null, so only the id, scope and showbar link are
	 * known.
	 */
	public ShowbarAuth(Long id, Long showbarId, Integer scope) {
		super();
		this.id = id;
		this.showbarId = showbarId;
		this.scope = scope;
	}
	/**
	 * Fills every field; any argument may be null since all of them are boxed types.
	 */
	public ShowbarAuth(Long id, Long showbarId, Integer scope,
			Integer orgentType, Long orgentId, Long accountId) {
		super();
		this.id = id;
		this.showbarId = showbarId;
		this.scope = scope;
		this.orgentType = orgentType;
		this.orgentId = orgentId;
		this.accountId = accountId;
	}
	
	public Long getShowbarId() {
		return showbarId;
	}
	public void setShowbarId(Long showbarId) {
		this.showbarId = showbarId;
	}
	public Integer getScope() {
		return scope;
	}
	public void setScope(Integer scope) {
		this.scope = scope;
	}
	public Integer getOrgentType() {
		return orgentType;
	}
	public void setOrgentType(Integer orgentType) {
		this.orgentType = orgentType;
	}
	public Long getOrgentId() {
		return orgentId;
	}
	public void setOrgentId(Long orgentId) {
		this.orgentId = orgentId;
	}
	public Long getAccountId() {
		return accountId;
	}
	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}
	
}

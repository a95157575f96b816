/*
 * Records one grant of access to workflow analysis. It covers which org entity the grant applies
 * to (orgentId, orgentType, orgentDisplayId), its scope, the template ids it spans, an auth id and
 * type, a state, the owning account and create and update audit fields. It also holds the latest
 * templates visited and the time of that visit. It is a plain persistent holder on BasePO with no
 * logic; the full constructor and the setters fill the same fields.
 */
package com.rentedex.apps.wfanalysis.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 流程分析授权
 *
 */
public class WfAnalysisAuth extends BasePO {

	private static final long serialVersionUID = -5862333971710752436L;
	
	/**
	 * Kept as a raw Integer code, as are orgentType, state and authType; nothing here checks the
	 * value, so any Integer or null is stored.
	 */
	private Integer scope;
	
	private Long orgentId;
	
	private Integer orgentType;
	
	/**
	 * Several template ids are held in one String, and this class neither splits nor validates it.
	 */
	private String templateIds;
	
	/**
	 * Date fields keep the reference they are given, so changing that Date object afterward also
	 * changes this record.
	 */
	private Date createTime;
	
	private Long createUser;
	
	private Long orgAccountId;
	
	private Date updateTime;
	
	private Long updateUser;
	
	private Integer state;
	
	private String orgentDisplayId;
	
	private Long authId;
	
	private Integer authType;
	
	/**
	 * Paired in meaning with latestVisitTime, but setting one field never touches the other.
	 */
	private String latestTempleteIds;

	private Date latestVisitTime;

	
	
	/**
	 * Leaves every field null, including the inherited id.
	 */
	public WfAnalysisAuth() {}
	
	public WfAnalysisAuth(Long id) {
		this.id = id;
	}
	
	/**
	 * Takes all sixteen values by position. Several share a type (Long ids, Integer codes, Date
	 * times), so swapped arguments still compile, and the order must be checked against the
	 * parameter list.
	 */
	public WfAnalysisAuth(Long id, Integer scope, Long orgentId, Integer orgentType, String templateIds,
			Date createTime, Long createUser, Long orgAccountId, Date updateTime, Long updateUser, Integer state,
			String orgentDisplayId, Long authId, Integer authType, String latestTempleteIds, Date latestVisitTime) {
		// Runs BasePO's no-arg constructor before id is assigned, so the value passed here is the
		// one kept.
		super();
		this.id = id;
		this.scope = scope;
		this.orgentId = orgentId;
		this.orgentType = orgentType;
		this.templateIds = templateIds;
		this.createTime = createTime;
		this.createUser = createUser;
		this.orgAccountId = orgAccountId;
		this.updateTime = updateTime;
		this.updateUser = updateUser;
		this.state = state;
		this.orgentDisplayId = orgentDisplayId;
		this.authId = authId;
		this.authType = authType;
		this.latestTempleteIds = latestTempleteIds;
		this.latestVisitTime = latestVisitTime;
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

	public String getTemplateIds() {
		return templateIds;
	}

	public void setTemplateIds(String templateIds) {
		this.templateIds = templateIds;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Long getCreateUser() {
		return createUser;
	}

	public void setCreateUser(Long createUser) {
		this.createUser = createUser;
	}

	public Long getOrgAccountId() {
		return orgAccountId;
	}

	public void setOrgAccountId(Long orgAccountId) {
		this.orgAccountId = orgAccountId;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Long getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(Long updateUser) {
		this.updateUser = updateUser;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getOrgentDisplayId() {
		return orgentDisplayId;
	}

	public void setOrgentDisplayId(String orgentDisplayId) {
		this.orgentDisplayId = orgentDisplayId;
	}

	public Long getAuthId() {
		return authId;
	}

	public void setAuthId(Long authId) {
		this.authId = authId;
	}

	public Integer getAuthType() {
		return authType;
	}

	public void setAuthType(Integer authType) {
		this.authType = authType;
	}

	public String getLatestTempleteIds() {
		return latestTempleteIds;
	}

	public void setLatestTempleteIds(String latestTempleteIds) {
		this.latestTempleteIds = latestTempleteIds;
	}

	public Date getLatestVisitTime() {
		return latestVisitTime;
	}

	public void setLatestVisitTime(Date latestVisitTime) {
		this.latestVisitTime = latestVisitTime;
	}

}

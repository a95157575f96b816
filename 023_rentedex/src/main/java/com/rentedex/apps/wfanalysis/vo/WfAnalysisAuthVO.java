/*
 * Holds one workflow-analysis authorization entry: its id, type, scope, state and creation time,
 * the organization entity it targets, and the related templates as id strings, name strings and
 * valid/invalid splits. The class does no parsing or checks; every field is stored and returned as
 * given.
 */
package com.rentedex.apps.wfanalysis.vo;

import java.util.Date;

public class WfAnalysisAuthVO {
	private Integer scope;
	private Long orgentId;
	private String orgentName;
	private Integer orgentType;
	/**
	 * Template ids are kept as one String, not a list; any splitting or joining is left to
	 * callers.
	 */
	private String templateIds;
	private String templateNames;
	private Integer state;
	private String orgentDisplayId;
	private String orgentDisplayName;
	private Long authId;
	private Integer authType;
	private Date createTime;
	/**
	 * The valid and invalid template fields are set only through setters; no constructor fills
	 * them or keeps them in step with templateIds.
	 */
	private String validTemplateIds;
	private String validTemplateNames;
	private String invalidTemplates;
	
	/**
	 * Leaves every field null, for callers that populate the entry through setters.
	 */
	public WfAnalysisAuthVO() {
		
	}
	
	/**
	 * Fills seven fields; orgentId, orgentName, orgentType, orgentDisplayName, templateNames and
	 * the valid/invalid template fields stay null until their setters are called.
	 */
	public WfAnalysisAuthVO(Long authId, Integer authType, Integer scope, String templateIds, Integer state, Date createTime, String orgentDisplayId) {
		this.scope = scope;
		this.templateIds = templateIds;
		this.state = state;
		// Only the display id is set here; orgentId is a separate Long field that this constructor
		// leaves unset.
		this.orgentDisplayId = orgentDisplayId;
		this.authId = authId;
		this.authType = authType;
		this.createTime = createTime;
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
	
	public String getOrgentName() {
		return orgentName;
	}

	public void setOrgentName(String orgentName) {
		this.orgentName = orgentName;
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

	public String getTemplateNames() {
		return templateNames;
	}

	public void setTemplateNames(String templateNames) {
		this.templateNames = templateNames;
	}

	public void setTemplateIds(String templateIds) {
		this.templateIds = templateIds;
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
	
	public String getOrgentDisplayName() {
		return orgentDisplayName;
	}

	public void setOrgentDisplayName(String orgentDisplayName) {
		this.orgentDisplayName = orgentDisplayName;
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

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getValidTemplateIds() {
		return validTemplateIds;
	}

	public void setValidTemplateIds(String validTemplateIds) {
		this.validTemplateIds = validTemplateIds;
	}

	public String getValidTemplateNames() {
		return validTemplateNames;
	}

	public void setValidTemplateNames(String validTemplateNames) {
		this.validTemplateNames = validTemplateNames;
	}

	public String getInvalidTemplates() {
		return invalidTemplates;
	}

	public void setInvalidTemplates(String invalidTemplates) {
		this.invalidTemplates = invalidTemplates;
	}
}

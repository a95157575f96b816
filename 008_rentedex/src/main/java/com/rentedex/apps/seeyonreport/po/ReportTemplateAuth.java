package com.rentedex.apps.seeyonreport.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * A grant: to an organisation entity (authType|authId) on a template, or to a report administrator (authId) on a form's data sets (moduleType reportAdmin, moduleId the form).
 */
public class ReportTemplateAuth extends BasePO {

	private static final long serialVersionUID = 1L;

	private Integer moduleType;
	private Long moduleId;
	private String authType;
	private Long authId;
	private Long orgAccountId;
	private Date createDate;

	public Integer getModuleType() {
		return moduleType;
	}

	public void setModuleType(Integer moduleType) {
		this.moduleType = moduleType;
	}

	public Long getModuleId() {
		return moduleId;
	}

	public void setModuleId(Long moduleId) {
		this.moduleId = moduleId;
	}

	public String getAuthType() {
		return authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	public Long getAuthId() {
		return authId;
	}

	public void setAuthId(Long authId) {
		this.authId = authId;
	}

	public Long getOrgAccountId() {
		return orgAccountId;
	}

	public void setOrgAccountId(Long orgAccountId) {
		this.orgAccountId = orgAccountId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}

/*
 * Extends the persistent template with fields used for display: a permission type and value, a
 * creator name, an attachment flag and a creating unit. A copy of a persistent template is made
 * either through the constructor or through fromPO. The copy leaves these extra fields at their
 * defaults until their setters are called.
 */
package com.rentedex.apps.template.vo;

import com.rentedex.ctp.common.po.template.CtpTemplate;

public class TemplateBO extends CtpTemplate{
	private static final long serialVersionUID = 7726776244286864449L;
	/**
	 * The three string fields start empty and the flag starts false, so callers can read them
	 * without a null check; createUnit has no default and stays null until it is set.
	 */
	private String auth = ""; //权限类型
	private String authValue = ""; //权限值
	private String createrName= ""; //创建者名称
	private Boolean hasAttsFlag = false; //关联的协同模板是否有附件
	private String createUnit;

	public String getCreateUnit() {
		return createUnit;
	}

	public void setCreateUnit(String createUnit) {
		this.createUnit = createUnit;
	}

	public TemplateBO(){
	}

	/**
	 * Copies every field through fromPO; passing a null template throws a NullPointerException
	 * when getId is called.
	 */
	public TemplateBO(CtpTemplate ctpTemplate){
		this.fromPO(ctpTemplate);
	}

	/**
	 * Overwrites this object's persistent fields with those of the given template and returns this
	 * object, so the call can be chained; the display fields added here are left as they were.
	 */
	public TemplateBO fromPO(CtpTemplate ctpTemplate){
		// The id is assigned to the field directly, while every other value goes through its
		// setter.
		this.id = ctpTemplate.getId();

		this.setDelete(ctpTemplate.isDelete());
		this.setBody(ctpTemplate.getBody());
		this.setBodyType(ctpTemplate.getBodyType());
		this.setCategoryId(ctpTemplate.getCategoryId());
		this.setColSubject(ctpTemplate.getColSubject());
		this.setCreateDate(ctpTemplate.getCreateDate());
		this.setDescription(ctpTemplate.getDescription());
		this.setFormParentid(ctpTemplate.getFormParentid());
		this.setIdentifier(ctpTemplate.getIdentifier());
		this.setMemberId(ctpTemplate.getMemberId());
		this.setModifyDate(ctpTemplate.getModifyDate());
		this.setModifyMember(ctpTemplate.getModifyMember());
		this.setModuleType(ctpTemplate.getModuleType());
		this.setOrgAccountId(ctpTemplate.getOrgAccountId());
		this.setProjectId(ctpTemplate.getProjectId());
		this.setSort(ctpTemplate.getSort());
		this.setStandardDuration(ctpTemplate.getStandardDuration());
		this.setState(ctpTemplate.getState());
		this.setSubject(ctpTemplate.getSubject());
		this.setSubModuleType(ctpTemplate.getSubModuleType());
		this.setSummary(ctpTemplate.getSummary());
		this.setSystem(ctpTemplate.isSystem());
		this.setTempleteNumber(ctpTemplate.getTempleteNumber());
		this.setType(ctpTemplate.getType());
		this.setWorkflowId(ctpTemplate.getWorkflowId());
		return this;
	}

	public String getAuth() {
		return auth;
	}
	public void setAuth(String auth) {
		this.auth = auth;
	}
	public String getAuthValue() {
		return authValue;
	}
	public void setAuthValue(String authValue) {
		this.authValue = authValue;
	}
	public String getCreaterName() {
		return createrName;
	}
	public void setCreaterName(String createrName) {
		this.createrName = createrName;
	}
	public Boolean getHasAttsFlag() {
		return hasAttsFlag;
	}
	public void setHasAttsFlag(Boolean hasAttsFlag) {
		this.hasAttsFlag = hasAttsFlag;
	}
}

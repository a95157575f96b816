package com.rentedex.ctp.common.template.vo;

import com.rentedex.ctp.common.po.template.CtpTemplate;

/**
 * 模板列表的一行：模板及其分类名称和发起权限
 */
public class CtpTemplateVO {

	private CtpTemplate template;
	private String categoryName;
	private String authInfo;
	/** A template as 001's integration lists it (a row of its SQL): its id, form, owner, account, workflow and form name. */
	private Long id;
	private String subject;
	private Long formId;
	private Long ownerId;
	private String ownerName;
	private Long orgAccountId;
	private Long workflowId;
	private String muduleTypeName;

	public CtpTemplateVO() {
	}

	public CtpTemplateVO(CtpTemplate template, String categoryName, String authInfo) {
		this.template = template;
		this.categoryName = categoryName;
		this.authInfo = authInfo;
	}

	public CtpTemplate getTemplate() {
		return template;
	}

	public String getCategoryName() {
		return categoryName;
	}

	/** The grants, "type|id" comma-separated. */
	public String getAuthInfo() {
		return authInfo;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public Long getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(Long ownerId) {
		this.ownerId = ownerId;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public Long getOrgAccountId() {
		return orgAccountId;
	}

	public void setOrgAccountId(Long orgAccountId) {
		this.orgAccountId = orgAccountId;
	}

	public Long getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(Long workflowId) {
		this.workflowId = workflowId;
	}

	public String getMuduleTypeName() {
		return muduleTypeName;
	}

	public void setMuduleTypeName(String muduleTypeName) {
		this.muduleTypeName = muduleTypeName;
	}
}

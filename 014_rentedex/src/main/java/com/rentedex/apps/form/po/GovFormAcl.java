package com.rentedex.apps.form.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 单据授权：单据 formId 授予单位 domainId 使用
 */
public class GovFormAcl extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long formId;
	private Long domainId;
	/** 被授权实体类型，如 Account */
	private String entityType;

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public Long getDomainId() {
		return domainId;
	}

	public void setDomainId(Long domainId) {
		this.domainId = domainId;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

}

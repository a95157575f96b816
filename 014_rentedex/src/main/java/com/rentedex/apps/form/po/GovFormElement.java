package com.rentedex.apps.form.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 单据所含的元素
 */
public class GovFormElement extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long formId;
	/** GovElement 的主键 */
	private Long elementId;
	/** 必填 */
	private Boolean required;
	private Long domainId;

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public Long getElementId() {
		return elementId;
	}

	public void setElementId(Long elementId) {
		this.elementId = elementId;
	}

	public Boolean isRequired() {
		return required;
	}

	public void setRequired(Boolean required) {
		this.required = required;
	}

	public Long getDomainId() {
		return domainId;
	}

	public void setDomainId(Long domainId) {
		this.domainId = domainId;
	}

}

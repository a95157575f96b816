/*
 * Holds one form's settings for one domain, keyed by formId and domainId: a status code, a default
 * flag and an option-format string. The form cache groups these rows by formId, treats a row as
 * enabled when its status equals FormBO.FormStatusEnum.enabel.ordinal(), and copies isDefault and
 * optionFormatSet onto the forms it returns for that domain.
 */
package com.rentedex.apps.form.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;

public class GovFormExtendInfo extends BasePO implements Serializable {
	private static final long serialVersionUID = 0l;
	private Long              formId;
	private Long              domainId;
	private Integer           status;
	private Boolean           isDefault;
	private String optionFormatSet;
	
	public String getOptionFormatSet() {
		return optionFormatSet;
	}
	public void setOptionFormatSet(String optionFormatSet) {
		this.optionFormatSet = optionFormatSet;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public Boolean getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(Boolean isDefault) {
		this.isDefault = isDefault;
	}
	public Long getDomainId() {
		return domainId;
	}
	public void setDomainId(Long domainId) {
		this.domainId = domainId;
	}
	public Long getFormId() {
		return formId;
	}
	public void setFormId(Long formId) {
		this.formId = formId;
	}
	
	
	
	
}

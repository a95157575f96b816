package com.rentedex.apps.form.bo;

import java.io.Serializable;

/**
 * 单据中的一个元素：id 为元素 GovElement 的主键，elementId 为单据元素行的主键，elementCode 为元素编号
 */
public class FormElementBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long elementId;
	private Long formId;
	private Integer appType;
	private String elementCode;
	private String fieldName;
	private String label;
	/** 元素类型，意见为 6 */
	private Integer type;
	private Boolean system = Boolean.FALSE;
	private Boolean required = Boolean.FALSE;
	private Boolean enable = Boolean.TRUE;
	/** 可编辑 */
	private Boolean access = Boolean.FALSE;
	private int maxLength = -1;
	private String value;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getElementId() {
		return elementId;
	}

	public void setElementId(Long elementId) {
		this.elementId = elementId;
	}

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public Integer getAppType() {
		return appType;
	}

	public void setAppType(Integer appType) {
		this.appType = appType;
	}

	public String getElementCode() {
		return elementCode;
	}

	public void setElementCode(String elementCode) {
		this.elementCode = elementCode;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Boolean getSystem() {
		return system;
	}

	public void setSystem(Boolean system) {
		this.system = system;
	}

	public Boolean getRequired() {
		return required;
	}

	public void setRequired(Boolean required) {
		this.required = required;
	}

	public Boolean getEnable() {
		return enable;
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}

	public Boolean getAccess() {
		return access;
	}

	public void setAccess(Boolean access) {
		this.access = access;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}

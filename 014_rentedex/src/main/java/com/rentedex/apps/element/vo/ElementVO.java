package com.rentedex.apps.element.vo;

import com.rentedex.apps.element.po.GovElement;

/**
 * 元素列表、编辑页显示的元素：名称、类型、状态已换成显示文字
 */
public class ElementVO {

	private Long id;
	private String fieldName;
	private String subject;
	private String dataType;
	private String elementType;
	private String currentState;
	private Integer appType;
	private String enumName;
	private GovElement element;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getElementType() {
		return elementType;
	}

	public void setElementType(String elementType) {
		this.elementType = elementType;
	}

	public String getCurrentState() {
		return currentState;
	}

	public void setCurrentState(String currentState) {
		this.currentState = currentState;
	}

	public Integer getAppType() {
		return appType;
	}

	public void setAppType(Integer appType) {
		this.appType = appType;
	}

	public String getEnumName() {
		return enumName;
	}

	public void setEnumName(String enumName) {
		this.enumName = enumName;
	}

	public GovElement getElement() {
		return element;
	}

	public void setElement(GovElement element) {
		this.element = element;
	}
}

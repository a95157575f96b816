package com.rentedex.apps.cip.base.vo;

import java.io.Serializable;

/**
 * 产品注册的一个参数：名称、说明、数据类型、是否必填，以及所属产品(objectId)和版本(position)。
 */
public class ProductParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String paramName;
	private String paramDes;
	private String dataType;
	private boolean required;
	private String position;
	private Long objectId;

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public String getParamDes() {
		return paramDes;
	}

	public void setParamDes(String paramDes) {
		this.paramDes = paramDes;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public Long getObjectId() {
		return objectId;
	}

	public void setObjectId(Long objectId) {
		this.objectId = objectId;
	}
}

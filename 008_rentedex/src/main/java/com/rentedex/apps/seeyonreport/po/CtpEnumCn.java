package com.rentedex.apps.seeyonreport.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * An enumeration of the system, its name in plain text, for the reports' enumeration view.
 */
public class CtpEnumCn extends BasePO {

	private static final long serialVersionUID = 1L;

	private String enumName;
	private Long parentId;
	private Integer enumType;

	public String getEnumName() {
		return enumName;
	}

	public void setEnumName(String enumName) {
		this.enumName = enumName;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public Integer getEnumType() {
		return enumType;
	}

	public void setEnumType(Integer enumType) {
		this.enumType = enumType;
	}
}

package com.rentedex.apps.m1.form.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * An item of an enum field: its shown name, its value and the enum it refers to (-1: none).
 */
public class MEnumDesc extends MBaseVO {
	private String name;
	private String value;
	private long refEnumID;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public long getRefEnumID() {
		return refEnumID;
	}

	public void setRefEnumID(long refEnumID) {
		this.refEnumID = refEnumID;
	}
}

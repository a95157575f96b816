package com.rentedex.apps.m1.form.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * A comparison a form field can be queried with: its shown name and its key.
 */
public class MFormQueryOperator extends MBaseVO {
	private String name;
	private String operator;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}
}

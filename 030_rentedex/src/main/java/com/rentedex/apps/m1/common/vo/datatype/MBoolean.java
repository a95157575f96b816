package com.rentedex.apps.m1.common.vo.datatype;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * A single boolean value as a result object.
 */
public class MBoolean extends MBaseVO {

	private static final long serialVersionUID = 1L;
	private boolean value;

	public boolean getValue() {
		return value;
	}
	public void setValue(boolean value) {
		this.value = value;
	}
}

package com.rentedex.apps.m1.common.vo.datatype;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * A single int value as a result object.
 */
public class MInteger extends MBaseVO {

	private static final long serialVersionUID = 1L;
	private int value;

	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
}

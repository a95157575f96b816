package com.rentedex.apps.m1.common.vo.datatype;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.List;

/**
 * A list of values as a result object.
 */
public class MList<T> extends MBaseVO {

	private static final long serialVersionUID = 1L;
	private List<T> value;

	public List<T> getValue() {
		return value;
	}
	public void setValue(List<T> value) {
		this.value = value;
	}
}

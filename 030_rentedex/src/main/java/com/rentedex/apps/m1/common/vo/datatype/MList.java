package com.rentedex.apps.m1.common.vo.datatype;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.List;

/**
 * A list of values as a result object.
 */
public class MList<T> extends MBaseVO {

	private static final long serialVersionUID = 1L;
	private List<T> value;
	/** A value handed back with the list (such as the time of the list, for the next update). */
	private String extend;

	public List<T> getValue() {
		return value;
	}
	public void setValue(List<T> value) {
		this.value = value;
	}
	public String getExtend() {
		return extend;
	}
	public void setExtend(String extend) {
		this.extend = extend;
	}
}

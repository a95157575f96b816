/*
 * Extends the shared per-affair counts with one more count, doingCount.
 */
package com.rentedex.apps.m1.edoc.vo;

import com.rentedex.apps.m1.common.vo.MEachAffairCount;

public class MEdocCount extends MEachAffairCount {
	/**
	 * This is a boxed Integer, so it stays null until set rather than reading as 0.
	 */
	private Integer doingCount;

	public Integer getDoingCount() {
		return doingCount;
	}

	public void setDoingCount(Integer doingCount) {
		this.doingCount = doingCount;
	}
}

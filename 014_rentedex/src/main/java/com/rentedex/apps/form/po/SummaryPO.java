package com.rentedex.apps.form.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 
 * Summary实体
 */
public class SummaryPO extends BasePO {
	/**
	 * Adds no fields; all persistent state comes from BasePO.
	 */
	private static final long serialVersionUID = 1L;

	/** A shallow copy, id included (a summary can always be copied). */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}

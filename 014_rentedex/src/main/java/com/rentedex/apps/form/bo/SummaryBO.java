package com.rentedex.apps.form.bo;

import java.io.Serializable;

/**
 * 单据所填业务数据（如信息）的业务对象的父类
 */
public class SummaryBO implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	@Override
	public SummaryBO clone() throws CloneNotSupportedException {
		return (SummaryBO) super.clone();
	}

}

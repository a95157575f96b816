/*
 * Lists the two form-mapping tables, main (value "1") and repeating (value "2").
 */
package com.rentedex.apps.voucher.util;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 主表与明细表的枚举
 */
public enum MainTable implements EnumsCode {
	
	maintable(1, "voucher.formmapper.main.table"), 
	repeattable(2, "voucher.formmapper.repeat.table");
	
	private Integer key;
	private String text;

	private MainTable(Integer key, String text) {
		this.key = key;
		this.text = text;
	}

	@Override
	public String getText() {
		// The display text is resolved from the stored resource key on each call.
		return ResourceUtil.getString(this.text);
	}
	
	@Override
	public String getValue() {
		return String.valueOf(this.key);
	}
	
}

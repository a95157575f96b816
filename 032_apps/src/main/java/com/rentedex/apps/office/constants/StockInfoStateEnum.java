/*
 * Two stock states, each pairing a numeric code with a resource key that getText turns into
 * localized display text.
 */
package com.rentedex.apps.office.constants;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 入库仓库/物资调配 枚举状态
 * 
 */
public enum StockInfoStateEnum implements EnumsCode {
	normal(0, "office.stock.state0.js"),
	Abnormal(1, "office.stock.state1.js");
	
	/**
	 * Deletion is a bare int kept outside the constants, so getValue only yields "0" or "1".
	 */
	public static final int delete = -1;

	public Integer value;
	public String key;
	StockInfoStateEnum(Integer value,String  key){
		this.value = value;
		this.key = key;
	}
	@Override
	public String getValue() {
		return String.valueOf(value);
	}
	@Override
	public String getText() {
		return ResourceUtil.getString(key);
	}
	public Integer value(){
		return value;
	}
	
}

package com.rentedex.apps.office.constants;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 图书资料的类别：图书或资料
 */
public enum BookInfoEnum implements EnumsCode {
	book(0, "office.constants.BookInfoEnum.ts.js"), // 图书
	information(1, "office.constants.BookInfoEnum.zl.js"); // 资料

	private Integer key;
	private String text;

	BookInfoEnum(Integer key, String text) {
		this.key = key;
		this.text = text;
	}

	public Integer getKey() {
		return key;
	}

	@Override
	public String getValue() {
		return String.valueOf(key);
	}

	@Override
	public String getText() {
		return ResourceUtil.getString(text);
	}
}

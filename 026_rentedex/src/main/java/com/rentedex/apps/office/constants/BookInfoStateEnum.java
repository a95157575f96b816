package com.rentedex.apps.office.constants;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 图书资料的状态
 */
public enum BookInfoStateEnum implements EnumsCode {
	normal(0, "office.constants.BookInfoStateEnum.kjy.js"), // 可借阅
	Abnormal(1, "office.constants.BookInfoStateEnum.bksy.js"); // 不可使用

	private Integer key;
	private String text;

	BookInfoStateEnum(Integer key, String text) {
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

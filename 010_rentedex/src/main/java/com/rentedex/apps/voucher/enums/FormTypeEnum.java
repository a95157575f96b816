package com.rentedex.apps.voucher.enums;

/**
 * 表单类型：映射记录（FormDataMapper.extAttr2）中存的是其key
 */
public enum FormTypeEnum {
	cap3(1),
	cap4(2);

	private int key;

	private FormTypeEnum(int key) {
		this.key = key;
	}

	public int getKey() {
		return key;
	}
}

package com.rentedex.apps.office.constants;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 设备状态
 */
public enum AssetInfoStateEnum implements EnumsCode, OfficeEnum {
	delete(-1, "office.asset.state.delete.js"), // 已删除
	normal(0, "office.asset.state0.js"), // 正常
	Abnormal(1, "office.asset.state1.js"); // 不可用

	public Integer value;
	public String key;

	AssetInfoStateEnum(Integer value, String key) {
		this.value = value;
		this.key = key;
	}

	@Override
	public Integer value() {
		return value;
	}

	@Override
	public String getValue() {
		return String.valueOf(value);
	}

	@Override
	public String getText() {
		return ResourceUtil.getString(key);
	}
}

package com.rentedex.apps.office.constants;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 车辆状态
 */
public enum AutoInfoStateEnum implements EnumsCode, OfficeEnum {
	delete(-1, "office.auto.state.delete.js"), // 已删除
	normal(0, "office.auto.state0.js"), // 正常
	repairing(1, "office.auto.state1.js"), // 维修中
	detention(2, "office.auto.state2.js"), // 扣押
	lost2scrapped(3, "office.auto.state3.js"); // 遗失、报废

	public Integer value;
	public String key;

	AutoInfoStateEnum(Integer value, String key) {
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

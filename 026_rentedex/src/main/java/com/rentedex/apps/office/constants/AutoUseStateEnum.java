package com.rentedex.apps.office.constants;

/**
 * 车辆在一段时间内的使用状态
 */
public enum AutoUseStateEnum {
	free(0), // 空闲
	request(1), // 申请中
	use(2), // 使用中
	mainten(3); // 维修中

	public Integer value;

	AutoUseStateEnum(Integer value) {
		this.value = value;
	}
}

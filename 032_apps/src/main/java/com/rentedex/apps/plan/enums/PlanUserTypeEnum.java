package com.rentedex.apps.plan.enums;

import com.rentedex.ctp.common.code.EnumsCode;

/**
 * <p>
 * Title: 工作计划中的用户类型枚举
 * </p>
 * <p>
 * Description: 工作计划中的用户分为四种角色:汇报人、代理人、被通知人和创建者
 * </p>
 * 
 */
public enum PlanUserTypeEnum implements EnumsCode {
	/**
	 * 汇报人
	 */
	mainsender("1"),
	/**
	 * 代理人
	 */
	subsender("2"),
	/**
	 * 被通知人
	 */
	telluser("3"),
	/**
	 * 创建者
	 */
	creator("4");

	/**
	 * 枚举值
	 */
	private String value;

	/**
	 * 私有构造器
	 * 
	 * @param value
	 */
	private PlanUserTypeEnum(String value) {
		this.value = value;
	}

	@Override
	public String getText() {
		// There is no display label. The text is the code itself, so creator gives "4".
		return this.value;
	}

	@Override
	public String getValue() {
		return this.value;
	}
}

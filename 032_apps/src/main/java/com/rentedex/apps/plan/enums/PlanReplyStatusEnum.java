package com.rentedex.apps.plan.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * <p>
 * Title: 工作总结的批复状态枚举
 * </p>
 * <p>
 * Description: 工作总结的批复状态枚举,没有批复,已批复,已阅/无回复
 * </p>
 * 
 */
public enum PlanReplyStatusEnum implements EnumsCode {
	/**
	 * 未批复
	 */
	replyStatusno("0", ResourceUtil.getString("plan.queryCondition.replyStatus.no")),
	/**
	 * 已批复
	 */
	replyStatusyes("1", ResourceUtil.getString("plan.queryCondition.replyStatus.yes")),
	/**
	 * 已阅/无回复 
	 */
	replyStatusviewed("2", ResourceUtil.getString("plan.queryCondition.replyStatus.no")),
	/**
	 * 无批复
	 */
	replyStatuswithout("99", "");

	/**
	 * 状态值
	 */
	private String value;
	
	/**
	 * 显示文本
	 */
	private String text;

	/**
	 * 私有构造器
	 * 
	 * @param value
	 * @param text
	 */
	private PlanReplyStatusEnum(String value, String text) {
		// The text is resolved once, when the enum class loads, and stored. Later locale changes
		// do not alter it.
		this.value = value;
		this.text = text;
	}

	@Override
	public String getText() {
		// replyStatuswithout ("99") returns an empty string.
		return this.text;
	}

	@Override
	public String getValue() {
		// Codes are not contiguous: 0, 1, 2, then 99.
		return this.value;
	}
}

/*
 * Pairs each of five plan execution states with a string code, "1" to "5", and a display text that
 * is read from resources once, when the constants are created. A static map filled from all the
 * constants lets getValueBykey turn a stored code back into that text.
 */
package com.rentedex.apps.plan.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Title: 计划状态枚举
 * </p>
 * <p>
 * Description: 计划状态枚举，<=5
 * </p>
 * 
 */
public enum PlanStatusEnum implements EnumsCode {
	/**
	 * 未开始
	 */
	notStart("1", ResourceUtil.getString("plan.execution.state.1")),
	/**
	 * 进行中
	 */
	onGoing("2", ResourceUtil.getString("plan.execution.state.2")),
	/**
	 * 已完成
	 */
	completed("3", ResourceUtil.getString("plan.execution.state.3")),
	/**
	 * 无效
	 */
	canceled("4", ResourceUtil.getString("plan.execution.state.4")),
	/**
	 * 延期
	 */
	postpone("5", ResourceUtil.getString("plan.execution.state.5"));

	/**
	 * 枚举Key值
	 */
	private String value;
	/**
	 * 枚举备注
	 */
	private String text;

	// 所有枚举构造在该map结构中
	private static Map < String , PlanStatusEnum > planStatusMap;

	static {
		// The map is built only after every constant exists, so the constructor must not use it; a
		// repeated code would replace the earlier entry.
		planStatusMap = new HashMap < String , PlanStatusEnum >();
		for (PlanStatusEnum pt : EnumSet.allOf(PlanStatusEnum.class)) {
			planStatusMap.put(pt.getValue() , pt);
		}
	}

	/**
	 * 私有构造器
	 * 
	 * @param value
	 * @param text
	 */
	private PlanStatusEnum(String value , String text) {
		this.value = value;
		this.text = text;
	}

	public String getText() {
		return this.text;
	}

	public String getValue() {
		return this.value;
	}

	/**
	 * 获取枚举文本的静态方法
	 * 
	 * @param key
	 *                      枚举键值
	 * @return 枚举文本
	 */
	public static String getValueBykey(String key) {
		// For example, "3" gives the completed text, while an unknown code or null gives "".
		if (planStatusMap.containsKey(key)) {
			return planStatusMap.get(key).getText();
		}
		return "";
	}
}

/*
 * Pairs each of four plan periods with an int key, 1 to 4, and a resource key whose text is looked
 * up again on every getText call, so it follows the current locale. getTextByValue finds the
 * constant through a static map keyed by that int.
 */
package com.rentedex.apps.plan.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Title: 计划类型枚举
 * </p>
 * <p>
 * Description: 计划类型枚举
 * </p>
 * 
 * 
 */
public enum PlanTypeEnum implements EnumsCode {
	/**
	 * 日计划
	 */
	day_plan(1, "plan.type.dayplan"),
	/**
	 * 周计划
	 */
	week_plan(2, "plan.type.weekplan"),
	/**
	 * 月计划
	 */
	month_plan(3, "plan.type.monthplan"),
	/**
	 * 任意周期计划
	 */
	anyscope_plan(4, "plan.type.anyscopeplan");

	/**
	 * 枚举Key值
	 */
	private int value;
	/**
	 * 枚举备注
	 */
	private String text;

	// 所有枚举构造在该map结构中
	private static Map < Integer , PlanTypeEnum > planTypeMap;

	static {
		planTypeMap = new HashMap < Integer , PlanTypeEnum >();
		for (PlanTypeEnum pt : EnumSet.allOf(PlanTypeEnum.class)) {
			planTypeMap.put(pt.getKey() , pt);
		}
	}

	/**
	 * 私有构造器
	 * 
	 * @param value
	 * @param text
	 */
	private PlanTypeEnum(int value , String text) {
		this.value = value;
		this.text = text;
	}

	public String getText() {
		return ResourceUtil.getString(this.text);
	}

	public String getValue() {
		// The string code is the key written in decimal, so week_plan gives "2".
		return String.valueOf(this.value);
	}

	public int getKey() {
		return this.value;
	}

	/**
	 * 根据值 得到文本
	 * @return String 返回类型
	 */
	public  static  String getTextByValue(int value) {
		// The int is boxed to look up the map; a key of 5, or any other unknown key, gives "".
		if (planTypeMap.containsKey(value)) {
			return planTypeMap.get(value).getText();
		}
		return "";
	}
}

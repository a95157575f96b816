/*
 * Defines the fixed set of plan form data fields. Each constant pairs a numeric string code, "1"
 * through "12", with a display label that ResourceUtil resolves once when the enum class is
 * initialised. findByText maps a label back to its constant.
 */
package com.rentedex.apps.plan.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum PlanFormDataFieldEnum implements EnumsCode{
	/**
	 * 一级事项
	 */
	firstLevel("1", ResourceUtil.getString("plan.initdata.firstLevel")),
	
	/**
	 * 二级事项
	 */
	secondLevel("2", ResourceUtil.getString("plan.initdata.secondLevel")),
	
	/**
	 * 事件描述
	 */
	eventDesc("3", ResourceUtil.getString("plan.initdata.eventDesc")),
	
	/**
	 * 负责人
	 */
	owner("4", ResourceUtil.getString("plan.initdata.owner")),
	
	/**
	 * 参与者
	 */
	participate("5", ResourceUtil.getString("plan.initdata.participate")),
	
	/**
	 * 评审人
	 */
	examiner("6", ResourceUtil.getString("plan.initdata.examiner")),
	
	/**
	 * 开始时间
	 */
	startTime("7", ResourceUtil.getString("plan.initdata.startTime")),
	
	/**
	 * 完成期限
	 */
	endTime("8", ResourceUtil.getString("plan.initdata.endTime")),
	
	/**
	 * 实际启动时间
	 */
	startDate("9", ResourceUtil.getString("plan.initdata.startDate")),
	
	/**
	 * 实际完成时间
	 */
	endDate("10", ResourceUtil.getString("plan.initdata.endDate")),
	
	/**
	 * 工作时长
	 */
	wasteTime("11", ResourceUtil.getString("plan.initdata.wasteTime")),
	
	/**
	 * 事项重要性
	 */
	importantLevel("12", ResourceUtil.getString("plan.initdata.importantLevel")),
	;
	
	/**
	 * Both values are stored as given; the label is whatever ResourceUtil returned at class load.
	 */
	private PlanFormDataFieldEnum(String value, String text){
		this.value = value;
		this.text = text;
	}
	
	private String value;
	private String text;
	
	@Override
	public String getText() {
		return text;
	}

	@Override
	public String getValue() {
		return this.value;
	}
	
	/**
	 * Compares the given text with every constant's resolved label and returns the last match, or
	 * null when none matches. A null text throws NullPointerException on the first comparison.
	 */
	public static PlanFormDataFieldEnum findByText(String text){
		PlanFormDataFieldEnum[] enums = PlanFormDataFieldEnum.values();
		PlanFormDataFieldEnum dataFieldEnum = null;
		if (enums != null && enums.length != 0){
			for (int i = 0; i < enums.length; i++) {
				if (text.equals(enums[i].getText())){
					dataFieldEnum = enums[i];
				}
			}
		}
		return dataFieldEnum;
	}

}

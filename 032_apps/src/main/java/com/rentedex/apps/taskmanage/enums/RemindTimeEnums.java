/*
 * Reminder lead times in minutes, each paired with an i18n key that ResourceUtil resolves on every
 * getText call. The minute count also serves as the EnumsCode value in string form, and
 * valueOf(int) maps a stored count back to its constant.
 */
package com.rentedex.apps.taskmanage.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum RemindTimeEnums implements EnumsCode {
	/**
	 * -1 marks no reminder rather than a lead time.
	 */
	no(-1,"common.remind.time.no"),
	
	//五分钟
	fiveminutes(5, "common.remind.time.five.minutes"),
	//十分钟
	tenminutes(10, "common.remind.time.ten.minutes"),
	//十五分钟
	fifteenminutes(15, "common.remind.time.fifteen.minutes"),
	//三十分钟
	thirtyminutes(30, "common.remind.time.thirty.minutes"),
	//一个小时
	onehour(60, "common.remind.time.one.hour"),
	//两个小时
	twohour(120, "common.remind.time.two.hour"),
	//三个小时
	threehour(180, "common.remind.time.three.hour"),
	//四个小时
	fourhour(240, "common.remind.time.four.hour"),
	//八个小时
	eighthour(480, "common.remind.time.eight.hour"),
	//半天
	halfday(720, "common.remind.time.half.day"),
	//一天
	oneday(1440, "common.remind.time.one.day"),
	//两天
	twoday(2880, "common.remind.time.two.day"),
	//三天
	threeday(4320, "common.remind.time.three.day"),
	//一周
	oneweek(10080, "common.remind.time.one.week");

	private int key;
	private String text;
	
	private RemindTimeEnums(int key, String text){
		this.key=key;
		this.text=text;
	}

	public int getKey() {
		return this.key;
	}

	@Override
	public String getText() {
		// Looks the text up each time, so the result follows the current locale resources.
		return ResourceUtil.getString(this.text);
	}

	@Override
	public String getValue() {
		// For example oneday gives "1440".
		return String.valueOf(this.key);
	}
	
	/**
	 * Linear scan over all constants; returns null for an unknown key such as 7, unlike
	 * Enum.valueOf(String), which throws. Keys are unique, so keeping the last match never changes
	 * the result.
	 */
	public static RemindTimeEnums valueOf(int key) {
		RemindTimeEnums remindTimeEnum = null;
		for(RemindTimeEnums re : RemindTimeEnums.values()) {
			if(key == re.getKey()) {
				remindTimeEnum = re;
			}
		}
		return remindTimeEnum;
	}
}

package com.rentedex.apps.u8.constants;

import java.util.Calendar;

/**
 * 组织同步的触发日期：每天，或每周的某一天。key() 是 Calendar.DAY_OF_WEEK 的值（每天为0）。
 */
public enum OrgTriggerDate {
	everyday(0),
	monday(Calendar.MONDAY),
	tuesday(Calendar.TUESDAY),
	wednesday(Calendar.WEDNESDAY),
	thursday(Calendar.THURSDAY),
	friday(Calendar.FRIDAY),
	saturday(Calendar.SATURDAY),
	sunday(Calendar.SUNDAY);

	private final int key;

	OrgTriggerDate(int key) {
		this.key = key;
	}

	public int key() {
		return key;
	}

	/** 页面上的序号，即在 values() 中的位置 */
	public int getKey() {
		return ordinal();
	}
}

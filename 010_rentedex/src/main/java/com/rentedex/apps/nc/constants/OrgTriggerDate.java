package com.rentedex.apps.nc.constants;

/**
 * NC 组织同步的触发日期：0 每天，1-7 每周的星期日至星期六（java.util.Calendar 的 DAY_OF_WEEK）。
 */
public enum OrgTriggerDate {
	everyday(0),//每天
	sunday(1),//每周星期日
	monday(2),
	tuesday(3),
	wednesday(4),
	thursday(5),
	friday(6),
	saturday(7);

	private int key;

	private OrgTriggerDate(int key) {
		this.key = key;
	}

	public int getKey() {
		return key;
	}

	public int key() {
		return key;
	}
}

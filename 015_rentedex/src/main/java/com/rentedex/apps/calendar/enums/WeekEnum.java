/*
 * Maps the days of the week to keys 1 to 7 starting from Sunday, together with message keys.
 * valueOf(int) and valueOfByText return the matching constant, or null when none matches.
 */
package com.rentedex.apps.calendar.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 星期 Enum 枚举：1 周日，2 周一，3 周二，4 周三，5 周四，6 周五，7 周六
 */
public enum WeekEnum implements EnumsCode {

	/**
	 * The int keys run Sunday-first and match java.util.Calendar DAY_OF_WEEK values, but the
	 * message keys run Monday-first, so Sunday uses the key ending in seven.
	 */
	sunday(1,"calendar.week.seven"),
	monday(2,"calendar.week.one"),
	tuesday(3,"calendar.week.two"),
	wednesday(4,"calendar.week.three"),
	thursday(5,"calendar.week.four"),
	Friday(6,"calendar.week.five"),
	saturday(7,"calendar.week.six");

	private int key;
	private String text;

	WeekEnum(int key,String text){
		this.key=key;
		this.text=text;
	}


	@Override
	public String getValue() {
		return String.valueOf(key);
	}

	public int getKey() {
		return key;
	}

	public String getText() {
		return ResourceUtil.getString(text);
	}

	public static WeekEnum valueOf(int key) {
        WeekEnum[] enums = WeekEnum.values();
        if (enums != null) {
            for (WeekEnum item : enums) {
                if (item.getKey() == key) {
                    return item;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Matches the text as resolved at call time, so passing a raw message key or any unknown label
     * returns null.
     */
    public static WeekEnum valueOfByText(String text) {
        WeekEnum[] enums = WeekEnum.values();
        if (enums != null) {
            for (WeekEnum item : enums) {
                if (item.getText().equals(text)) {
                    return item;
                }
            }
            return null;
        }
        return null;
    }
}

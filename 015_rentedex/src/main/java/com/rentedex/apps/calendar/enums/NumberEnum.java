/*
 * Names the ordinal positions one to four plus last, with keys 1 to 5 and message keys.
 * valueOf(int) and valueOfByText turn a key or a resolved text back into a constant, returning
 * null when none matches.
 */
package com.rentedex.apps.calendar.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum NumberEnum implements EnumsCode {

	firstWeek(1,"calendar.number.one"),
	twoWeek(2,"calendar.number.two"),
	threeWeek(3,"calendar.number.three"),
	fourWeek(4,"calendar.number.four"),
	/**
	 * Key 5 stands for the last position, as its message key shows, rather than for a fifth one.
	 */
	lastWeek(5,"calendar.number.last");

	private int key;
	private String text;

	NumberEnum(int key,String text){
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

	/**
	 * This int overload sits beside the standard valueOf(String), which looks up by constant name
	 * and throws for unknown names. This one returns null for any key outside 1 to 5.
	 */
	public static NumberEnum valueOf(int key) {
        NumberEnum[] enums = NumberEnum.values();
        if (enums != null) {
            for (NumberEnum item : enums) {
                if (item.getKey() == key) {
                    return item;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Matches the resolved text, so the argument must be the string ResourceUtil returns now, not
     * the message key.
     */
    public static NumberEnum valueOfByText(String text) {
        NumberEnum[] enums = NumberEnum.values();
        if (enums != null) {
            for (NumberEnum item : enums) {
                if (item.getText().equals(text)) {
                    return item;
                }
            }
            return null;
        }
        return null;
    }
}

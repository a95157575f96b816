/*
 * Lists repeat patterns with keys 0 to 4 (none, day, week, month, year cycles) and message keys.
 * findByKey restores a constant from its stored key.
 */
package com.rentedex.apps.calendar.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum PeriodicalEnum implements EnumsCode {

	none(0,"calendar.event.create.periodical.tip0"),
	dayCycle(1,"calendar.event.create.periodical.tip1"),
	weekCycle(2,"calendar.event.create.periodical.tip2"),
	monthCycle(3,"calendar.event.create.periodical.tip3"),
	yearCycle(4,"calendar.event.create.periodical.tip4");

	private int key;
	private String text;

	PeriodicalEnum(int key,String text) {
		this.key = key;
		this.text = text;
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
	 * Returns null for any key outside 0 to 4. Key 0 gives none, which is a real constant, so no
	 * repetition stays distinct from an unknown key.
	 */
	public static PeriodicalEnum findByKey(int key) {
		PeriodicalEnum[] enums = PeriodicalEnum.values();
		PeriodicalEnum periodicalEnum = null;
		if (enums == null || enums.length == 0) {
			return periodicalEnum;
		}
		for (int i = 0; i < enums.length; i++) {
			if (key == enums[i].getKey()) {
				periodicalEnum = enums[i];
			}
		}
		return periodicalEnum;
	}
}

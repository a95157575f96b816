/*
 * Lists the days of the week for repeat rules, coded sunday=1 to saturday=7, each with an i18n
 * resource key resolved by getText. valueOf(int) and valueOfByText find a constant by code or by
 * localized label, and return null when nothing matches.
 */
package com.rentedex.apps.calendar.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 星期的重复的枚举类
 * 
 *
 */
public enum WeekEnum implements EnumsCode {
    sunday(1, "calendar.week.seven"), // dayOfWeek sunday=1,monday=2,saturday=7.
    /**
     * Resource keys count from monday as one, so sunday takes the seven key while its code is 1.
     * The code and the key suffix differ for every day.
     */
    monday(2, "calendar.week.one"),
    tuesday(3, "calendar.week.two"),
    wednesday(4, "calendar.week.three"),
    thursday(5, "calendar.week.four"),
    Friday(6, "calendar.week.five"),
    saturday(7, "calendar.week.six"),
    ;

    private int key;
    private String text;

    WeekEnum(int key, String text) {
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

    @Override
    public String getText() {
        return ResourceUtil.getString(text);
    }


	public static WeekEnum valueOf(int key){
		WeekEnum[] enums = values();
		if(enums != null){
			for(WeekEnum item : enums){
				if(item.getKey() == key){
					return item;
				}
			}
		}
		return null;
	}

    public static WeekEnum valueOfByText(String text){
    	WeekEnum[] enums = values();
    	if(enums != null){
    		for(WeekEnum item : enums){
    			if(item.getText().equals(text)){
    				return item;
    			}
    		}
    	}
    	return null;
    }
}

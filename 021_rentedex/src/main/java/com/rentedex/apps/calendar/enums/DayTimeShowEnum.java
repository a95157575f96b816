/*
 * Lists the 24 whole hours of a day, each pairing the hour 0 to 23 with a fixed "HH:00" label that
 * is not localized. getValue returns the hour as a string, and findByKey maps an hour number back
 * to its constant.
 */
package com.rentedex.apps.calendar.enums;

import com.rentedex.ctp.common.code.EnumsCode;

/**
 * 一天24小时的整点时间
 * 
 *
 */
public enum DayTimeShowEnum implements EnumsCode {
    zero(0, "00:00"),
    one(1,"01:00"),
    two(2,"02:00"),
    three(3,"03:00"),
    four(4,"04:00"),
    five(5,"05:00"),
    six(6,"06:00"),
    seven(7,"07:00"),
    eight(8,"08:00"),
    nine(9,"09:00"),
    ten(10,"10:00"),
    eleven(11,"11:00"),
    twelev(12,"12:00"),
    thirteen(13,"13:00"),
    fourteen(14,"14:00"),
    fifteen(15,"15:00"),
    sixteen(16,"16:00"),
    seventeen(17,"17:00"),
    eighteen(18,"18:00"),
    nineteen(19,"19:00"),
    twenty(20,"20:00"),
    twentyOne(21,"21:00"),
    twentyTwo(22,"22:00"),
    twentyThree(23,"23:00")
    ;

    private int key;
    private String text;

    DayTimeShowEnum(int key, String text) {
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
        return text.toString();
    }
    
    /**
     * Scans every constant without stopping early. Each hour appears once, so the single match is
     * returned, and any value outside 0 to 23, such as 24 or -1, yields null.
     */
    public static DayTimeShowEnum findByKey(int key) {
        DayTimeShowEnum[] dayTimeShowEnums = DayTimeShowEnum.values();
        DayTimeShowEnum dayTimeShowEnum = null;
        if (dayTimeShowEnums != null && dayTimeShowEnums.length != 0) {
            for (int i = 0; i < dayTimeShowEnums.length; i++) {
                if (key == dayTimeShowEnums[i].getKey()) {
                    dayTimeShowEnum = dayTimeShowEnums[i];
                }
            }
        }
        return dayTimeShowEnum;
    }
}

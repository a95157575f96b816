/*
 * Lists the reminder lead times offered when creating a calendar event, each pairing a number of
 * minutes with an i18n resource key for its label. getValue gives the minutes as a string, getKey
 * gives them as an int, and getEnumByKey maps a stored minute count back to a constant.
 */
package com.rentedex.apps.calendar.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 提前提醒的时间信息（单位：分钟）
 * 
 *
 */
public enum AlarmDateEnum implements EnumsCode {
    /**
     * Key 0 means no reminder, and its label reuses a state resource key instead of an alarmDate
     * tip.
     */
    enum0(0, "calendar.event.create.state.no"),
    enum1(5,"calendar.event.create.alarmDate.tip1"),
    enum2(10,"calendar.event.create.alarmDate.tip2"),
    enum3(15,"calendar.event.create.alarmDate.tip3"),
    enum4(30,"calendar.event.create.alarmDate.tip4"),
    enum5(60,"calendar.event.create.alarmDate.tip5"),
    enum6(120,"calendar.event.create.alarmDate.tip6"),
    enum7(180,"calendar.event.create.alarmDate.tip7"),
    enum8(240,"calendar.event.create.alarmDate.tip8"),
    enum9(720,"calendar.event.create.alarmDate.tip9"),
    enum10(1440,"calendar.event.create.alarmDate.tip10"),
    enum11(2880,"calendar.event.create.alarmDate.tip11"),
    enum12(4320,"calendar.event.create.alarmDate.tip12"),
    enum13(10080,"calendar.event.create.alarmDate.tip13"),
    ;

    private int key;
    private String text;

    AlarmDateEnum(int key, String text) {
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
    
    /**
     * Tries an exact key match first. -1 is also accepted as enum0, so -1 and 0 both mean no
     * reminder, and any other unlisted value such as 45 returns null.
     */
    public static AlarmDateEnum getEnumByKey(int value) {
        for (AlarmDateEnum alarmDateEnum : AlarmDateEnum.values()) {
            if (alarmDateEnum.getKey() == value) {
                return alarmDateEnum;
            }
        }
        if (value == -1) {
            return AlarmDateEnum.enum0;
        }
        return null;
    }
}

/*
 * Fixed set of reminder lead times, each pairing a minute count with a message key. getValue gives
 * the minutes as a string for EnumsCode, getKey gives them as an int, and getText resolves the key
 * through ResourceUtil on every call rather than caching it.
 */
package com.rentedex.apps.calendar.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 提醒时间 Enum 枚举，key 为提前的分钟数
 */
public enum AlarmDateEnum implements EnumsCode {
    /**
     * Key 0 means no reminder, and it draws its message key from a different family from every
     * other entry.
     */
    enum0(0, "calendar.event.create.state.no"),
    enum1(5, "calendar.event.create.alarmDate.tip1"),
    enum2(10, "calendar.event.create.alarmDate.tip2"),
    enum3(15, "calendar.event.create.alarmDate.tip3"),
    enum4(30, "calendar.event.create.alarmDate.tip4"),
    enum5(60, "calendar.event.create.alarmDate.tip5"),
    enum6(120, "calendar.event.create.alarmDate.tip6"),
    enum7(180, "calendar.event.create.alarmDate.tip7"),
    enum8(240, "calendar.event.create.alarmDate.tip8"),
    enum9(720, "calendar.event.create.alarmDate.tip9"),
    /**
     * 1440 minutes is one day before the event; the largest entry, 10080, is seven days.
     */
    enum10(1440, "calendar.event.create.alarmDate.tip10"),
    enum11(2880, "calendar.event.create.alarmDate.tip11"),
    enum12(4320, "calendar.event.create.alarmDate.tip12"),
    enum13(10080, "calendar.event.create.alarmDate.tip13");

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

    public String getText() {
        return ResourceUtil.getString(text);
    }
}

/*
 * Lists the twelve months numbered 1 to 12, with january as 1 rather than 0. Each label is the
 * same number as text, so getValue and getText return equal strings, such as "3" for march.
 */
package com.rentedex.apps.calendar.enums;

import com.rentedex.ctp.common.code.EnumsCode;

/**
 * 月份的枚举
 * 
 *
 */
public enum MonthEnum implements EnumsCode {
    january(1, "1"),
    february(2, "2"),
    march(3, "3"),
    april(4, "4"),
    may(5, "5"),
    June(6, "6"),
    july(7, "7"),
    august(8, "8"),
    september(9, "9"),
    october(10, "10"),
    november(11, "11"),
    december(12, "12"),
    ;

    private int key;
    private String text;

    MonthEnum(int key, String text) {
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
        return text;
    }
}

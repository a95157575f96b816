package com.rentedex.apps.colCube.enums;

/**
 * 协同立方/协同360的时间周期：key 存在 dateType 列中。
 */
public enum DateTypeEnum {

    day(1, "日"), week(2, "周"), month(3, "月"), quarter_year(4, "季度"), year(5, "年"), accumulate(6, "累积");

    private final int key;
    private final String text;

    DateTypeEnum(int key, String text) {
        this.key = key;
        this.text = text;
    }

    public int getKey() {
        return key;
    }

    public String getText() {
        return text;
    }
}

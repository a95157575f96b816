package com.rentedex.apps.timeview.enums;

/**
 * 进入时间视图的事件来源应用，text 为分发时比较的名字
 */
public enum TimeViewEventTypeEnum {
    calendar(1, "calendar"),
    task(2, "task"),
    plan(3, "plan"),
    meeting(4, "meeting");

    private int key;
    private String text;

    TimeViewEventTypeEnum(int key, String text) {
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

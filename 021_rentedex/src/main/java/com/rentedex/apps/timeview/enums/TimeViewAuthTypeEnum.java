package com.rentedex.apps.timeview.enums;

/**
 * 时间视图条目对人员的可见方式：创建人、负责（承办）人、知会人
 */
public enum TimeViewAuthTypeEnum {
    creator(1),
    onduty(2),
    tellme(3);

    private int key;

    TimeViewAuthTypeEnum(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}

package com.rentedex.apps.calendar.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 日程事件的状态：1 待安排、2 已安排、3 进行中、4 已完成
 */
public enum StatesEnum implements EnumsCode {
    toBeArranged(1, "calendar.event.states.tip1"),
    hasBeenArranged(2, "calendar.event.states.tip2"),
    inHand(3, "calendar.event.states.tip3"),
    completed(4, "calendar.event.states.tip4");

    private int key;
    private String text;

    StatesEnum(int key, String text) {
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
     * 根据key查找状态，找不到返回null
     */
    public static StatesEnum findByKey(Integer key) {
        if (key != null) {
            for (StatesEnum e : values()) {
                if (e.key == key.intValue()) {
                    return e;
                }
            }
        }
        return null;
    }
}

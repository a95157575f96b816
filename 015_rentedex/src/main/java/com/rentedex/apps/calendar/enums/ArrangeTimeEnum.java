/*
 * Maps the kinds of item that can be arranged in time to int keys 1 to 6 and message keys.
 * findByKey turns a stored int back into its constant.
 */
package com.rentedex.apps.calendar.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 安排任务时间 Enum 枚举
 */
public enum ArrangeTimeEnum implements EnumsCode {
    plan(1, "calendar.arrangeTime.plan"),//计划
    task(2, "calendar.arrangeTime.task"),//任务
    meeting(3, "calendar.arrangeTime.meeting"),//会议
    calEvent(4, "calendar.arrangeTime.event"),//事件
    collaboration(5, "calendar.arrangeTime.collaboration"),//协同
    edoc(6, "calendar.arrangeTime.doc");//公文

    private int key;
    private String text;

    ArrangeTimeEnum(int key, String text) {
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
     * Walks every constant without stopping early, so if two constants ever shared a key the last
     * declared would win. An unknown key, such as 0 or 7, returns null rather than throwing, so
     * callers must check the result.
     */
    public static ArrangeTimeEnum findByKey(int key) {
        ArrangeTimeEnum[] enums = ArrangeTimeEnum.values();
        ArrangeTimeEnum arrangeTimeEnum = null;
        if (enums == null || enums.length == 0) {
            return arrangeTimeEnum;
        }
        for (int i = 0; i < enums.length; i++) {
            if (key == enums[i].getKey()) {
                arrangeTimeEnum = enums[i];
            }
        }
        return arrangeTimeEnum;
    }
}

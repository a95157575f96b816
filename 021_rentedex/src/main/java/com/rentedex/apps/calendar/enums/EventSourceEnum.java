/*
 * Lists where a calendar event came from, coded 1 to 4, each with an i18n resource key that
 * getText resolves for display. getValue returns the code as a string, and no constant has code 0.
 */
package com.rentedex.apps.calendar.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 日程来源的各种
 * 
 *
 */
public enum EventSourceEnum implements EnumsCode {
    selfArrange(1, "calendar.event.create.eventSource.tip1"),
    arrangeEvent(2,"calendar.event.create.eventSource.tip2"),
    entrustEvent(3,"calendar.event.create.eventSource.tip3"),
    cooperationEvent(4,"calendar.event.create.eventSource.tip4"),
    ;

    private int key;
    private String text;

    EventSourceEnum(int key, String text) {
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
}

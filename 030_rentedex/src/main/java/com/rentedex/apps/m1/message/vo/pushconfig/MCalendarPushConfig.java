/*
 * Push settings for the calendar module: the inherited module type plus one MPushConfigItem slot
 * that stays null until set.
 */
package com.rentedex.apps.m1.message.vo.pushconfig;

public class MCalendarPushConfig extends MPushConfigBase {
    private MPushConfigItem calendarConfigItem;

    public MPushConfigItem getCalendarConfigItem() {
        return calendarConfigItem;
    }

    public void setCalendarConfigItem(MPushConfigItem calendarConfigItem) {
        this.calendarConfigItem = calendarConfigItem;
    }
}

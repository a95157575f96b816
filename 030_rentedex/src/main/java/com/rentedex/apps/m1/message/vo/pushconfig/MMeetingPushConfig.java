/*
 * Push settings for the meeting module: the inherited module type plus one MPushConfigItem slot
 * that stays null until set.
 */
package com.rentedex.apps.m1.message.vo.pushconfig;

public class MMeetingPushConfig extends MPushConfigBase {
    private MPushConfigItem meetingConfigItem;

    public MPushConfigItem getMeetingConfigItem() {
        return meetingConfigItem;
    }

    public void setMeetingConfigItem(MPushConfigItem meetingConfigItem) {
        this.meetingConfigItem = meetingConfigItem;
    }
}

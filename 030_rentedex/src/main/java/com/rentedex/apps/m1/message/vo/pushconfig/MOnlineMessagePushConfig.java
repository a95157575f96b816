/*
 * Instant-message push settings with separate MPushConfigItem slots for personal and group
 * messages, plus the inherited module type. Each slot is set on its own and is null until then.
 */
package com.rentedex.apps.m1.message.vo.pushconfig;

public class MOnlineMessagePushConfig extends MPushConfigBase {
    //个人即时消息推送
    private MPushConfigItem personalOnlineMessage;
    //群组即时消息推送
    private MPushConfigItem groupOnlineMessage;

    public MPushConfigItem getPersonalOnlineMessage() {
        return personalOnlineMessage;
    }

    public void setPersonalOnlineMessage(MPushConfigItem personalOnlineMessage) {
        this.personalOnlineMessage = personalOnlineMessage;
    }

    public MPushConfigItem getGroupOnlineMessage() {
        return groupOnlineMessage;
    }

    public void setGroupOnlineMessage(MPushConfigItem groupOnlineMessage) {
        this.groupOnlineMessage = groupOnlineMessage;
    }
}

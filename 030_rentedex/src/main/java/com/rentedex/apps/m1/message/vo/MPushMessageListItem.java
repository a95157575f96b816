/*
 * Wraps one push entry: a plain message item, an int category and an MPushOperateMessageListItem,
 * each set on its own, so either object may be null. Because the class implements Serializable,
 * default serialization also needs the held objects to be serializable whenever they are not null.
 */
package com.rentedex.apps.m1.message.vo;

import java.io.Serializable;

public class MPushMessageListItem implements Serializable {

    private static final long serialVersionUID = -6793056190142890064L;

    private MMessageListItem messageItem;

    private int messageCategory;

    private MPushOperateMessageListItem pushMessageItem;

    public MMessageListItem getMessageItem() {
        return messageItem;
    }

    public void setMessageItem(MMessageListItem messageItem) {
        this.messageItem = messageItem;
    }

    public int getMessageCategory() {
        return messageCategory;
    }

    public void setMessageCategory(int messageCategory) {
        this.messageCategory = messageCategory;
    }

    public MPushOperateMessageListItem getPushMessageItem() {
        return pushMessageItem;
    }

    public void setPushMessageItem(MPushOperateMessageListItem pushMessageItem) {
        this.pushMessageItem = pushMessageItem;
    }
}

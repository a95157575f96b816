/*
 * Lists calendar event message types, each with an int key and a message key. The lookups search
 * by key or by resolved text and throw IllegalArgumentException when nothing matches. Unlike most
 * enums in this package, it does not implement EnumsCode and has no getValue.
 */
package com.rentedex.apps.calendar.enums;

import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 日程事件消息类型 枚举
 */
public enum  CalEvent4Message {

    P_ON_INSERT(10, "calendar.create.event"),
    P_ON_PLAN(20, "calendar.schedule.events"),
    P_ON_CANCEL_PLAN(30, "calendar.revocation.event"),
    P_ON_PROXY (40, "calendar.delegate.to.someone"),
    P_ON_TRANS( 50, "calendar.delegating.events"),
    P_ON_CHANG( 60, "calendar.edit.event"),
    /**
     * Keys are not in declaration order: P_ON_REPLY is 100, while P_ON_DELETE and P_ON_SHARE,
     * declared after it, use 70 and 80. The lookups match by value, so this order has no effect.
     */
    P_ON_REPLY(100, "calendar.reply.event"),
    P_ON_DELETE( 70, "calendar.delete.event"),
    P_ON_SHARE( 80, "calendar.sharing.events");

    private int key;
    private String comment;

    CalEvent4Message(int key, String comment) {
        this.key = key;
        this.comment = comment;
    }

    public int getKey() {
        return key;
    }

    public String getComment() {
        return ResourceUtil.getString(comment);
    }

    public static CalEvent4Message getEnumByKey(int key) {
        for (CalEvent4Message e : values()) {
            if (e.getKey() == key) {
                return e;
            }
        }
        throw new IllegalArgumentException( ResourceUtil.getString("calendar.undefined.enum.type1") + key);
    }

    /**
     * Compares against getComment(), which is the resolved text and not the raw message key. The
     * caller must therefore pass the string ResourceUtil returns at call time, or the method
     * throws.
     */
    public static CalEvent4Message getEnumByComment(String comment) {
        for (CalEvent4Message e : values()) {
            if (e.getComment().equals(comment)) {
                return e;
            }

        }
        throw new IllegalArgumentException(ResourceUtil.getString("calendar.undefined.enum.type2") + comment);
    }

}

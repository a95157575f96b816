package com.rentedex.apps.calendar.util;

import java.util.UUID;

/**
 * 日程事件的提醒消息：每次发送的链接带一个新的随机串，同一事件的各次提醒链接各不相同
 */
public class EventRemind {

    public static String getRandomStr() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

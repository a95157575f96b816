// Stand-in for the host platform's message state: per member, when the message history last changed.
package com.rentedex.ctp.common.usermessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MessageState {

    private static final MessageState INSTANCE = new MessageState();

    private final Map<Long, Long> historyTimestamps = new ConcurrentHashMap<Long, Long>();

    private MessageState() {
    }

    public static MessageState getInstance() {
        return INSTANCE;
    }

    public void setHistoryTimestamp(long memberId, long timestamp) {
        historyTimestamps.put(memberId, timestamp);
    }
}

// Stand-in for the host platform's helpers of message texts.
package com.rentedex.ctp.common.usermessage;

public final class MessageUtil {

    private MessageUtil() {
    }

    /** The comment as a message shows it (see UserMessageUtil.getComment4Message). */
    public static String getComment4Message(String content) {
        return UserMessageUtil.getComment4Message(content);
    }

    /** The same, less the deviation. */
    public static String getComment4Message(String content, int deviation) {
        return UserMessageUtil.getComment4Message(content, deviation);
    }
}

// Stand-in for the host platform's message link types: the apps register the page (address template) that each link type
// of their messages opens; none is registered here unless an app adds it.
package com.rentedex.ctp.common.usermessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UserMessageUtil {

    private static final Map<String, String> LINK_TYPES = new ConcurrentHashMap<String, String>();

    private UserMessageUtil() {
    }

    /** Link type -> the address it opens (the map the apps register into). */
    public static Map<String, String> getMessageLinkType() {
        return LINK_TYPES;
    }

    /** The comment as a message shows it: at most 50 characters, less the deviation (room kept for an attachment mark), "..." after a cut. */
    public static String getComment4Message(String content) {
        return getComment4Message(content, 0);
    }

    /** The same, less the deviation (room kept for an attachment mark). */
    public static String getComment4Message(String content, int deviation) {
        if (content == null) {
            return "";
        }
        int max = 50 + deviation;
        return content.length() <= max ? content : content.substring(0, max) + "...";
    }
}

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
}

// Stand-in for the host platform's text-message (SMS) service: no SMS gateway is set up in this host.
package com.rentedex.v3x.mobile.message.manager;

public class MobileMessageManager {

    /** Whether messages may be sent by SMS: never here. */
    public boolean isCanUseSMS() {
        return false;
    }

    /** Sends the text to the members by SMS: with no gateway here, nothing is sent. */
    public void sendMobileMessage(int app, String content, Long senderId, java.util.Date time, java.util.List<Long> receivers) {
    }
}

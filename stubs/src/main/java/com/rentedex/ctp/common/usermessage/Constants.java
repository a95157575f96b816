// Stand-in for the host platform's user message constants.
package com.rentedex.ctp.common.usermessage;

public final class Constants {

    /** How a message's link opens. */
    public enum LinkOpenType {
        href, open
    }

    private Constants() {
    }
}

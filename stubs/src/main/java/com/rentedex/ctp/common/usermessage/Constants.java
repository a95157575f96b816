// Stand-in for the host platform's user message constants.
package com.rentedex.ctp.common.usermessage;

public final class Constants {

    /** How a message's link opens. */
    public enum LinkOpenType {
        href, open
    }

    /** The kind of a user message. */
    public enum UserMessage_TYPE {
        SYSTEM
    }

    /** Where a user message comes from. */
    public enum UserMessage_SOURCE_TYPE {
        AI
    }

    private Constants() {
    }
}

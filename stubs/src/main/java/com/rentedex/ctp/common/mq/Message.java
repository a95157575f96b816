// Stand-in for the host platform's message queue: a message, with the JMS message it came as (null where it was
// handed on inside this process; nothing then waits for its acknowledgement).
package com.rentedex.ctp.common.mq;

public class Message {

    private final String key;
    private final javax.jms.Message originMsg;

    public Message(String key, javax.jms.Message originMsg) {
        this.key = key;
        this.originMsg = originMsg;
    }

    public String getKey() {
        return key;
    }

    public javax.jms.Message getOriginMsg() {
        return originMsg;
    }
}

// Stand-in for the host platform's message queue: a message that carries an object.
package com.rentedex.ctp.common.mq;

import java.io.Serializable;

public class ObjectMessage extends Message {

    private final Serializable object;

    public ObjectMessage(String key, Serializable object, javax.jms.Message originMsg) {
        super(key, originMsg);
        this.object = object;
    }

    public Serializable getObject() {
        return object;
    }
}

// Stand-in for the host platform's event that the messages of one sending were sent.
package com.rentedex.ctp.common.usermessage.event;

import com.rentedex.ctp.common.usermessage.pipeline.Message;
import com.rentedex.ctp.event.Event;

public class MessageSentEvent extends Event {

    private static final long serialVersionUID = 1L;

    private Message[] message;

    public MessageSentEvent(Object source) {
        super(source);
    }

    public Message[] getMessage() {
        return message;
    }

    public void setMessage(Message[] message) {
        this.message = message;
    }
}

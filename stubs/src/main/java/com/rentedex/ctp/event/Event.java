// Stand-in for the host platform's base of events.
package com.rentedex.ctp.event;

import java.util.EventObject;

public class Event extends EventObject {

    private static final long serialVersionUID = 1L;

    public Event(Object source) {
        super(source);
    }
}

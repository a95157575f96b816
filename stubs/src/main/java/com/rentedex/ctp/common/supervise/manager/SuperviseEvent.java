// Stand-in for the host platform's event that a supervision was set or changed.
package com.rentedex.ctp.common.supervise.manager;

import com.rentedex.ctp.event.Event;

public class SuperviseEvent extends Event {

    private static final long serialVersionUID = 1L;

    public SuperviseEvent(Object source) {
        super(source);
    }
}

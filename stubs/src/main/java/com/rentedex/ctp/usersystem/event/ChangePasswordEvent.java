// Stand-in for the host platform's event that a user's password was changed.
package com.rentedex.ctp.usersystem.event;

import com.rentedex.ctp.event.Event;

public class ChangePasswordEvent extends Event {

    private static final long serialVersionUID = 1L;

    public ChangePasswordEvent(Object source) {
        super(source);
    }
}

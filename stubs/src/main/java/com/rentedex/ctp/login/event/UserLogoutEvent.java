// Stand-in for the host platform's event that a user signed out; its source is that user.
package com.rentedex.ctp.login.event;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.event.Event;

public class UserLogoutEvent extends Event {

    private static final long serialVersionUID = 1L;

    public UserLogoutEvent(Object source) {
        super(source);
    }

    public User getCurrentUser() {
        return getSource() instanceof User ? (User) getSource() : null;
    }
}

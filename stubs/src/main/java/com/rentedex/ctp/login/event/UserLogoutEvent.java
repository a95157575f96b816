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

    /** Why a user's sign-in ended. */
    public enum StateEnum {
        Logout, AdminKickoff, LoginAnotherone, Timeout
    }

    /** One user signed out, and why. */
    public static class LogoutUser {
        private final User user;
        private final StateEnum state;

        public LogoutUser(User user, StateEnum state) {
            this.user = user;
            this.state = state;
        }

        public User getUser() {
            return user;
        }

        public StateEnum getState() {
            return state;
        }
    }

    private java.util.List<LogoutUser> users;

    /** The users signed out together (an administrator may sign out several). */
    public java.util.List<LogoutUser> getUsers() {
        return users;
    }

    public void setUsers(java.util.List<LogoutUser> users) {
        this.users = users;
    }
}

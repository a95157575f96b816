// Stand-in for the host platform's token of its REST interface: an id, issued to a REST account for a member.
package com.rentedex.ctp.services;

public class UserToken {

    private final String id;
    private final String userName;
    private final String bindingUser;

    public UserToken(String id, String userName, String bindingUser) {
        this.id = id;
        this.userName = userName;
        this.bindingUser = bindingUser;
    }

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    /** The login name of the member the token acts for. */
    public String getBindingUser() {
        return bindingUser;
    }
}

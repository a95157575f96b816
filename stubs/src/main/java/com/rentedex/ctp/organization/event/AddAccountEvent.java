// Stand-in for the host platform's event that an account was added.
package com.rentedex.ctp.organization.event;

import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;

public class AddAccountEvent extends Event {

    private static final long serialVersionUID = 1L;

    private V3xOrgAccount account;

    public AddAccountEvent(Object source) {
        super(source);
    }

    public V3xOrgAccount getAccount() {
        return account;
    }

    public void setAccount(V3xOrgAccount account) {
        this.account = account;
    }
}

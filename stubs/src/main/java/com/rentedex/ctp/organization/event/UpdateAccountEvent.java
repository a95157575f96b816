// Stand-in for the host platform's event that an account was changed.
package com.rentedex.ctp.organization.event;

import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;

public class UpdateAccountEvent extends Event {

    private static final long serialVersionUID = 1L;

    private V3xOrgAccount oldAccount;
    private V3xOrgAccount account;

    public UpdateAccountEvent(Object source) {
        super(source);
    }

    /** The account as it was before the change. */
    public V3xOrgAccount getOldAccount() {
        return oldAccount;
    }

    public void setOldAccount(V3xOrgAccount oldAccount) {
        this.oldAccount = oldAccount;
    }

    public V3xOrgAccount getAccount() {
        return account;
    }

    public void setAccount(V3xOrgAccount account) {
        this.account = account;
    }
}

// Stand-in for the address book app's manager: no account has saved address book settings here.
package com.rentedex.apps.addressbook.manager;

import com.rentedex.apps.addressbook.po.AddressBookSet;

public class AddressBookManager {

    /** The account's saved settings, null where it saved none. */
    public AddressBookSet getAddressbookSetByAccountId(Long accountId) {
        return null;
    }
}

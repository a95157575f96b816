// Stand-in for the address book app's service of members' extra fields: the records are kept while the start runs.
package com.rentedex.apps.addressbook.manager;

import com.rentedex.apps.addressbook.po.AddressBook;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AddressBookCustomerFieldInfoManager {

    private final Map<Long, AddressBook> books = new ConcurrentHashMap<Long, AddressBook>();

    public AddressBook getByMemberId(Long memberId) {
        return books.get(memberId);
    }

    public void addAddressBook(AddressBook addressBook) {
        books.put(addressBook.getMemberId(), addressBook);
    }

    public void updateAddressBook(AddressBook addressBook) {
        books.put(addressBook.getMemberId(), addressBook);
    }
}

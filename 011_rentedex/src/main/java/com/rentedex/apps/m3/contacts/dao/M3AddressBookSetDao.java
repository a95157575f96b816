/*
 * Declares storage for per-account address book field settings: read all of an account's rows,
 * insert a batch, update a batch.
 */
package com.rentedex.apps.m3.contacts.dao;

import com.rentedex.apps.m3.contacts.po.M3AddressBookFieldSetPO;

import java.util.List;

public interface M3AddressBookSetDao {

    List<M3AddressBookFieldSetPO> getAccountAddressBookFieldSet(Long accountId);

    boolean addAddressBookFieldSet(List<M3AddressBookFieldSetPO> fieldSets);

    boolean updateAddressBookFieldSet(List<M3AddressBookFieldSetPO> fieldSets);
}

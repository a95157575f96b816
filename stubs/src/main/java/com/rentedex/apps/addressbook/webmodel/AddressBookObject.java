// Stand-in for the address book application's answer of a unit or department query (its units, departments and members).
package com.rentedex.apps.addressbook.webmodel;

public class AddressBookObject {
}

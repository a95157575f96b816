// Stand-in for the address book application's constants: the kinds of its view scope and what hidden information shows.
package com.rentedex.apps.addressbook.constants;

public final class AddressbookConstants {

    /** The members named in the settings are seen by nobody. */
    public static final int ADDRESSBOOK_VIEWSCOPE_1 = 1;
    /** Members are seen in their own departments only; those named in the settings see all. */
    public static final int ADDRESSBOOK_VIEWSCOPE_2 = 2;
    /** Shown in place of information kept from the viewer. */
    public static final String ADDRESSBOOK_INFO_REPLACE = "***";

    private AddressbookConstants() {
    }
}

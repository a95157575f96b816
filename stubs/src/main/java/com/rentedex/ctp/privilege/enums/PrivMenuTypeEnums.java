// Stand-in for the host platform's kinds of menu of the privilege system.
package com.rentedex.ctp.privilege.enums;

public enum PrivMenuTypeEnums {

    systemMenu(0), reportSpaceMenu(7);

    private final int key;

    PrivMenuTypeEnums(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}

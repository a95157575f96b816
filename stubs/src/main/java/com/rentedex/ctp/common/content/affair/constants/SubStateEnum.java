// Stand-in for the host platform's affair sub-states.
package com.rentedex.ctp.common.content.affair.constants;

public enum SubStateEnum {
    col_normal(0),
    col_pending_unRead(1),
    col_pending_read(2);

    private final int key;

    SubStateEnum(int key) {
        this.key = key;
    }

    public int key() {
        return key;
    }
}

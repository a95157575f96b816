// Stand-in for the host platform's affair states.
package com.rentedex.ctp.common.content.affair.constants;

public enum StateEnum {
    col_sent(2),
    col_pending(3),
    col_done(4);

    private final int key;

    StateEnum(int key) {
        this.key = key;
    }

    public int key() {
        return key;
    }
}

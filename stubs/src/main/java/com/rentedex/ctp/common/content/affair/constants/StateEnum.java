// Stand-in for the host platform's affair states.
package com.rentedex.ctp.common.content.affair.constants;

public enum StateEnum {
    col_waitSend(1),
    col_sent(2),
    col_pending(3),
    col_done(4),
    col_stepBack(6),
    col_cancel(5),
    col_competeOver(8),
    col_takeBack(7),
    col_stepStop(15),
    mt_attend(22),
    mt_unAttend(23),
    edoc_exchange_register(11),
    edoc_exchange_registered(12);

    private final int key;

    StateEnum(int key) {
        this.key = key;
    }

    public int key() {
        return key;
    }

    public int getKey() {
        return key;
    }

    /** The state of this key. */
    public static StateEnum valueOf(int key) {
        for (StateEnum state : values()) {
            if (state.key == key) {
                return state;
            }
        }
        throw new IllegalArgumentException("no affair state " + key);
    }
}

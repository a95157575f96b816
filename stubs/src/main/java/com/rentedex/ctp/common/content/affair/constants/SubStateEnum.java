// Stand-in for the host platform's affair sub-states.
package com.rentedex.ctp.common.content.affair.constants;

public enum SubStateEnum {
    col_normal(0),
    col_pending_unRead(1),
    col_pending_read(2),
    col_pending_specialBack(3),
    col_pending_specialBacked(4),
    meeting_pending_join(5),
    meeting_pending_unJoin(6),
    meeting_pending_pause(7),
    meeting_pending_periodicity(8),
    col_pending_ZCDB(9),
    col_done_stepStop(10),
    col_pending_specialBackCenter(11),
    col_waitSend_stepBack(12),
    col_pending_assign(13),
    col_pending_specialBackToSenderCancel(14),
    col_waitSend_draft(15),
    col_waitSend_cancel(16);

    private final int key;

    SubStateEnum(int key) {
        this.key = key;
    }

    public int key() {
        return key;
    }

    public int getKey() {
        return key;
    }
}

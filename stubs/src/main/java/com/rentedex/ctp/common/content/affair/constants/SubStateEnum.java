// Stand-in for the host platform's affair sub-states. A pending affair is unread 11, read 12, parked 13 (the keys the
// mobile client's lists and its constants read); the other keys are this stand-in's own.
package com.rentedex.ctp.common.content.affair.constants;

public enum SubStateEnum {
    col_normal(0),
    col_pending_unRead(11),
    col_pending_read(12),
    col_pending_specialBack(3),
    col_pending_specialBacked(4),
    meeting_pending_join(5),
    meeting_pending_unJoin(6),
    meeting_pending_pause(7),
    meeting_pending_periodicity(8),
    col_pending_ZCDB(13),
    col_done_stepStop(10),
    col_pending_specialBackCenter(1),
    col_waitSend_stepBack(2),
    col_pending_assign(9),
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

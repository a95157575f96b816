package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.enums.DocBorrowStatus;
import com.rentedex.ctp.util.FlipInfo;

/** Requests to borrow a member's documents. */
public interface DocBorrowDao {

    /** One page of the open requests to borrow the member's documents (DocPersonBorrowVO rows), newest first. */
    void getBorrowList(FlipInfo flipInfo, Long userId);

    /** How many requests to borrow the member's documents stand at this status. */
    Long getPersonBorrowNum(Long userId, DocBorrowStatus status);

    /**
     * Settles the request: sets its status (DocBorrowStatus) and its owner's reply; where the document is lent (agree)
     * and not onlyUpdateStatus, the asker holds it for days, to list it and, as asked, to read it (read) or read it
     * without printing or downloading (readOnly).
     */
    void handleBorrow(Long brrowId, int status, String replyMsg, boolean onlyUpdateStatus, double days, boolean read,
            boolean readOnly);
}

package com.rentedex.apps.doc.dao;

import com.rentedex.ctp.util.FlipInfo;

/** Requests to borrow a member's documents. */
public interface DocBorrowDao {

    /** One page of the requests to borrow the member's documents (DocPersonBorrowVO rows), newest first. */
    void getBorrowList(FlipInfo flipInfo, Long userId);
}

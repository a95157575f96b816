package com.rentedex.apps.doc.enums;

/**
 * Where a request to borrow a document (a DocActionPO of type onBorrow) stands: asked for, then lent or refused by the
 * document's owner.
 */
public enum DocBorrowStatus {

    request(0), agree(1), refuse(2);

    private int key;

    DocBorrowStatus(int key) {
        this.key = key;
    }

    public int key() {
        return key;
    }
}

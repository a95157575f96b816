package com.rentedex.apps.econtract.esign.enums;

/** The state of one signer in the app's common codes (those of the eSign platform). */
public enum ESignSignStatus {
    PENDING(1), FINISHED(2), REJECTED(4), NEEDLESS(0);

    public final Integer status;

    ESignSignStatus(Integer status) {
        this.status = status;
    }
}

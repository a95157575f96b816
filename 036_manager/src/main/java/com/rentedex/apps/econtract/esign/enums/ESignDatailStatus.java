package com.rentedex.apps.econtract.esign.enums;

/** The state of a sign flow in the app's common codes (those of the eSign platform). */
public enum ESignDatailStatus {
    Signing(1), SignFinish(2), SignOverDue(3), SignReject(7);

    private final Integer signCode;

    ESignDatailStatus(Integer signCode) {
        this.signCode = signCode;
    }

    public Integer getSignCode() {
        return signCode;
    }
}

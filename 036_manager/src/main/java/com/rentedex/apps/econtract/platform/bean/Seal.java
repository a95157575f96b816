package com.rentedex.apps.econtract.platform.bean;

/** A seal of a company on the e-contract platform. */
public class Seal {

    private String sealId;

    public Seal() {
    }

    public Seal(String sealId) {
        this.sealId = sealId;
    }

    public String getSealId() {
        return sealId;
    }

    public void setSealId(String sealId) {
        this.sealId = sealId;
    }
}

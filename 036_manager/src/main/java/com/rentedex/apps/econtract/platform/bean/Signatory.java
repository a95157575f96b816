package com.rentedex.apps.econtract.platform.bean;

/** The person who signs: his id on the platform and his name. */
public class Signatory {

    private String signerId;
    private String signerName;

    public Signatory() {
    }

    public Signatory(String signerId, String signerName) {
        this.signerId = signerId;
        this.signerName = signerName;
    }

    public String getSignerId() {
        return signerId;
    }

    public void setSignerId(String signerId) {
        this.signerId = signerId;
    }

    public String getSignerName() {
        return signerName;
    }

    public void setSignerName(String signerName) {
        this.signerName = signerName;
    }
}

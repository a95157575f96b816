package com.rentedex.apps.econtract.platform.bean;

/** A signer outside the organisation, known by his mobile number. */
public class ExternalSigner {

    private String mobile;
    private String personName;
    private Corp externalCorp;

    public ExternalSigner() {
    }

    public ExternalSigner(String mobile, String personName, Corp externalCorp) {
        this.mobile = mobile;
        this.personName = personName;
        this.externalCorp = externalCorp;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public Corp getExternalCorp() {
        return externalCorp;
    }

    public void setExternalCorp(Corp externalCorp) {
        this.externalCorp = externalCorp;
    }
}

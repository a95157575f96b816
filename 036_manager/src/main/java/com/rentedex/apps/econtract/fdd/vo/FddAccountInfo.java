package com.rentedex.apps.econtract.fdd.vo;

/** The account of an outside signer to check on the platform. */
public class FddAccountInfo {

    private String mobile;
    private String personName;
    private String corpName;

    public FddAccountInfo() {
    }

    public FddAccountInfo(String mobile, String personName, String corpName) {
        this.mobile = mobile;
        this.personName = personName;
        this.corpName = corpName;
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

    public String getCorpName() {
        return corpName;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }
}

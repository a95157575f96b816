package com.rentedex.apps.econtract.platform.bean;

/** A company that signs: its id on the platform and the seal it signs with. */
public class Corp {

    private String corpId;
    private String corpName;
    private Seal seal;

    public Corp() {
    }

    public Corp(String corpId, String corpName) {
        this.corpId = corpId;
        this.corpName = corpName;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public String getCorpName() {
        return corpName;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public Seal getSeal() {
        return seal;
    }

    public void setSeal(Seal seal) {
        this.seal = seal;
    }
}

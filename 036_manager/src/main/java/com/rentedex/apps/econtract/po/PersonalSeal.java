package com.rentedex.apps.econtract.po;

public class PersonalSeal {

    private String sealName;

    private String thirdSealId;

    public String getThirdSealId() {
        return thirdSealId;
    }

    public void setThirdSealId(String thirdSealId) {
        this.thirdSealId = thirdSealId;
    }

    public String getSealName() {
        return sealName;
    }

    public void setSealName(String sealName) {
        this.sealName = sealName;
    }
}

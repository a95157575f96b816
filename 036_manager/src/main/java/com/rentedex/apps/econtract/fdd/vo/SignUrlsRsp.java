package com.rentedex.apps.econtract.fdd.vo;

public class SignUrlsRsp {

    private String signUrl;

    public String getSignUrl() {
        return signUrl;
    }

    public void setSignUrl(String signUrl) {
        this.signUrl = signUrl;
    }
}

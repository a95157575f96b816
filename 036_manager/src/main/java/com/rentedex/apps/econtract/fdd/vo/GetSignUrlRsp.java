package com.rentedex.apps.econtract.fdd.vo;

public class GetSignUrlRsp {

    private String sentUrl;

    public String getSentUrl() {
        return sentUrl;
    }

    public void setSentUrl(String sentUrl) {
        this.sentUrl = sentUrl;
    }
}

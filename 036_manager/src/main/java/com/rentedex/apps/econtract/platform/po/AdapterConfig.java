package com.rentedex.apps.econtract.platform.po;

public class AdapterConfig {

    private String registerId;

    public String getRegisterId() {
        return registerId;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }
}

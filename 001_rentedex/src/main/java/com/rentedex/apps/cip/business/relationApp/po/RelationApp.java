package com.rentedex.apps.cip.business.relationApp.po;

public class RelationApp implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String registerId;
    private String registerName;
    private String registerMemo;
    private Integer integrateType;
    private String memo;

    public String getRegisterId() {
        return registerId;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public String getRegisterName() {
        return registerName;
    }

    public void setRegisterName(String registerName) {
        this.registerName = registerName;
    }

    public String getRegisterMemo() {
        return registerMemo;
    }

    public void setRegisterMemo(String registerMemo) {
        this.registerMemo = registerMemo;
    }

    public Integer getIntegrateType() {
        return integrateType;
    }

    public void setIntegrateType(Integer integrateType) {
        this.integrateType = integrateType;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}

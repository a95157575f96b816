package com.rentedex.apps.cip.thirdpartyinterface.bean;

/**
 * 错误与提示设置中一条错误值及其译文
 */
public class ExceptionMessageBean {

    private String paramValue;
    private String trans;

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public String getTrans() {
        return trans;
    }

    public void setTrans(String trans) {
        this.trans = trans;
    }

}

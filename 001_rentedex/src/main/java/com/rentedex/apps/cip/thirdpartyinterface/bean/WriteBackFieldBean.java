package com.rentedex.apps.cip.thirdpartyinterface.bean;

/**
 * 接口出参到表单字段的回写映射
 */
public class WriteBackFieldBean {

    private String display;
    private String outParamField;
    private String referenceId;

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getOutParamField() {
        return outParamField;
    }

    public void setOutParamField(String outParamField) {
        this.outParamField = outParamField;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

}

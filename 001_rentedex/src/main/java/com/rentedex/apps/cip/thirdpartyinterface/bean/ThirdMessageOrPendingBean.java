package com.rentedex.apps.cip.thirdpartyinterface.bean;

/**
 * 接口出参到第三方消息、待办字段的映射
 */
public class ThirdMessageOrPendingBean {

    private String key;
    private String outParamField;
    private String referenceId;
    private String remark;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}

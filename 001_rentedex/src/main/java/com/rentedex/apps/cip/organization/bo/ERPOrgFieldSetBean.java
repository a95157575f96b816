package com.rentedex.apps.cip.organization.bo;

/**
 * One field of an interface-mode sync entry: the entity field, the response field it is read from (or the node it references), and its default value.
 */
public class ERPOrgFieldSetBean {

    private String field;
    private String outParamField;
    private String referenceId;
    private String defaultV;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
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

    public String getDefaultV() {
        return defaultV;
    }

    public void setDefaultV(String defaultV) {
        this.defaultV = defaultV;
    }
}

// Stand-in for the host platform's field value of a form as its REST interface hands it out: the field, its value,
// whether it may be edited and must be filled, and its table.
package com.rentedex.ctp.rest.resources.vo;

import com.rentedex.ctp.form.bean.FormFieldComBean;

public class FormFieldValueBaseRestVO {

    private String fieldName;
    private String value;
    private String auth;
    private boolean notNull;
    private String ownerTableName;
    private String inputType;

    /** An empty value of a field of this kind of input. */
    public static FormFieldValueBaseRestVO getInstance(FormFieldComBean.FormFieldComEnum inputType) {
        FormFieldValueBaseRestVO vo = new FormFieldValueBaseRestVO();
        vo.inputType = inputType == null ? null : inputType.getKey();
        return vo;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public boolean isNotNull() {
        return notNull;
    }

    public void setNotNull(boolean notNull) {
        this.notNull = notNull;
    }

    public String getOwnerTableName() {
        return ownerTableName;
    }

    public void setOwnerTableName(String ownerTableName) {
        this.ownerTableName = ownerTableName;
    }

    public String getInputType() {
        return inputType;
    }
}

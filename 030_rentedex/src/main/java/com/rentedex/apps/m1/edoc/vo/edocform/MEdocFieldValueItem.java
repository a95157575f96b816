package com.rentedex.apps.m1.edoc.vo.edocform;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * 公文单一个字段的值
 */
public class MEdocFieldValueItem extends MBaseVO {
    private String fieldID;
    private String fieldName;
    private AbsMEdocFieldValue value;

    public String getFieldID() {
        return fieldID;
    }

    public void setFieldID(String fieldID) {
        this.fieldID = fieldID;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public AbsMEdocFieldValue getValue() {
        return value;
    }

    public void setValue(AbsMEdocFieldValue value) {
        this.value = value;
    }
}

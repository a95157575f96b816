package com.rentedex.apps.m1.dee.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * <P>
 * 数据交换任务结果的字段（名称、显示名、类型、长度、是否主表、对应的表单字段、值）
 * </P>
 */
public class MDeeDataField extends MBaseVO {

    /** 字段名称 */
    private String name;

    /** 显示名称 */
    private String disPlayName;

    /** 字段类型 */
    private String fieldType;

    /** 字段长度 */
    private String fieldLength;

    /** 是否主表字段（"true"/"false"） */
    private String masterFlag;

    /** 对应的表单字段 */
    private String relFormField;

    /** 字段值 */
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisPlayName() {
        return disPlayName;
    }

    public void setDisPlayName(String disPlayName) {
        this.disPlayName = disPlayName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getFieldLength() {
        return fieldLength;
    }

    public void setFieldLength(String fieldLength) {
        this.fieldLength = fieldLength;
    }

    public String getMasterFlag() {
        return masterFlag;
    }

    public void setMasterFlag(String masterFlag) {
        this.masterFlag = masterFlag;
    }

    public String getRelFormField() {
        return relFormField;
    }

    public void setRelFormField(String relFormField) {
        this.relFormField = relFormField;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

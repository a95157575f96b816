package com.rentedex.apps.m3.contacts.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 单位的M3通讯录字段设置：字段是否在手机端显示
 */
public class M3AddressBookFieldSetPO extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long accountId;//单位ID
    private String fieldCode;//字段编码
    private String fieldName;//字段名称
    private String fieldType;//字段类型 def/ext
    private Integer status;//1显示 0不显示
    private String ext1;

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getFieldCode() {
        return fieldCode;
    }

    public void setFieldCode(String fieldCode) {
        this.fieldCode = fieldCode;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }
}

package com.rentedex.apps.m3.contacts.vo;

import com.rentedex.apps.m3.contacts.enums.AddressBookFieldTypeEnum;
import com.rentedex.apps.m3.contacts.po.M3AddressBookFieldSetPO;

/**
 * M3通讯录的一个字段设置；id 为 -1 表示尚未保存
 */
public class M3AddressBookFieldSetVO {

    private Long id = -1L;
    private Long accountId;
    private String fieldCode;
    private String fieldName;
    private String fieldType;
    /** 1 shown on the clients, 0 hidden. */
    private Integer status;
    private String ext1;

    public M3AddressBookFieldSetVO() {
    }

    public M3AddressBookFieldSetVO(String fieldCode, String fieldName, AddressBookFieldTypeEnum fieldType, boolean view, Long accountId) {
        this.fieldCode = fieldCode;
        this.fieldName = fieldName;
        this.fieldType = fieldType.name();
        this.status = view ? 1 : 0;
        this.accountId = accountId;
    }

    public M3AddressBookFieldSetVO(M3AddressBookFieldSetPO po) {
        this.id = po.getId();
        this.accountId = po.getAccountId();
        this.fieldCode = po.getFieldCode();
        this.fieldName = po.getFieldName();
        this.fieldType = po.getFieldType();
        this.status = po.getStatus();
        this.ext1 = po.getExt1();
    }

    public M3AddressBookFieldSetPO toPO() {
        M3AddressBookFieldSetPO po = new M3AddressBookFieldSetPO();
        po.setId(id);
        po.setAccountId(accountId);
        po.setFieldCode(fieldCode);
        po.setFieldName(fieldName);
        po.setFieldType(fieldType);
        po.setStatus(status);
        po.setExt1(ext1);
        return po;
    }

    /** Whether the clients show the field. */
    public boolean isView() {
        return status != null && status == 1;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

package com.rentedex.apps.m1.edoc.vo.edocform;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.List;

/**
 * 公文单的定义：公文单的ID、名称及其各字段的定义
 */
public class MFormDefine extends MBaseVO {
    private String formID;
    private String name;
    private List<MFormFieldDefine> fieldDefine;

    public String getFormID() {
        return formID;
    }

    public void setFormID(String formID) {
        this.formID = formID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<MFormFieldDefine> getFieldDefine() {
        return fieldDefine;
    }

    public void setFieldDefine(List<MFormFieldDefine> fieldDefine) {
        this.fieldDefine = fieldDefine;
    }
}

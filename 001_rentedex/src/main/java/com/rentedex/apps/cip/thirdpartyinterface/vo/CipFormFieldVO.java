package com.rentedex.apps.cip.thirdpartyinterface.vo;

import java.io.Serializable;

/**
 * 参数映射可选的表单字段
 */
public class CipFormFieldVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String display;
    private String fullDisplay;
    private String ownerTableName;
    private String fieldType;
    private String inputType;

    public CipFormFieldVO() {
    }

    public CipFormFieldVO(String name, String display, String fullDisplay, String ownerTableName, String fieldType, String inputType) {
        this.name = name;
        this.display = display;
        this.fullDisplay = fullDisplay;
        this.ownerTableName = ownerTableName;
        this.fieldType = fieldType;
        this.inputType = inputType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getFullDisplay() {
        return fullDisplay;
    }

    public void setFullDisplay(String fullDisplay) {
        this.fullDisplay = fullDisplay;
    }

    public String getOwnerTableName() {
        return ownerTableName;
    }

    public void setOwnerTableName(String ownerTableName) {
        this.ownerTableName = ownerTableName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }
}

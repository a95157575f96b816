/*
 * Carries one form field's check outcome: the field name, a display value that holds the old
 * document name when a replacement applies, the new document name, and a boolean flag. The first
 * two constructors start the flag at false. The third takes the flag as given and leaves both
 * display values null.
 */
package com.rentedex.apps.cip.business.vo;

public class CipDataCheckFormFieldVO {

    /**
     * 字段名称
     */
    private String fieldName;
    /**
     * 显示内容，需要替换时，此字段为老文档名称
     */
    private String oldDisplay;
    /**
     * 需要替换时的新文档名称
     */
    private String newDisplay;
    /**
     * 是否需要替换
     */
    private boolean isSuccess;

    public CipDataCheckFormFieldVO(String fieldName, String oldDisplay) {
        this.fieldName = fieldName;
        this.oldDisplay = oldDisplay;
        this.isSuccess = false;
    }

    /**
     * Same as the two-argument form plus the new name; the flag still starts false.
     */
    public CipDataCheckFormFieldVO(String fieldName, String oldDisplay,  String newDisplay) {
        this.fieldName = fieldName;
        this.oldDisplay = oldDisplay;
        this.newDisplay = newDisplay;
        this.isSuccess = false;
    }
    public CipDataCheckFormFieldVO(String fieldName, boolean isSuccess) {
        this.fieldName = fieldName;
        this.isSuccess = isSuccess;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getOldDisplay() {
        return oldDisplay;
    }

    public void setOldDisplay(String oldDisplay) {
        this.oldDisplay = oldDisplay;
    }

    public String getNewDisplay() {
        return newDisplay;
    }

    public void setNewDisplay(String newDisplay) {
        this.newDisplay = newDisplay;
    }

    /**
     * The getter/setter pair isSuccess/setSuccess exposes the flag as the bean property success.
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}

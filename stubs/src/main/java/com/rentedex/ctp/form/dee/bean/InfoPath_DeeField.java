// Stand-in for the host platform's form engine bean of a data exchange (DEE) task: a field of the task's result: its name,
// display name, type, length, table, whether the table is the main one, whether it is chosen, the form field it
// fills and its value.
package com.rentedex.ctp.form.dee.bean;

public class InfoPath_DeeField {

    private String name;
    private String display;
    private String fieldtype;
    private String fieldlength;
    private String tableName;
    private String ismaster;
    private String checked;
    private String toRelFormField;
    private String value;

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    public String getToRelFormField() {
        return toRelFormField;
    }

    public void setToRelFormField(String toRelFormField) {
        this.toRelFormField = toRelFormField;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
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

    public String getFieldtype() {
        return fieldtype;
    }

    public void setFieldtype(String fieldtype) {
        this.fieldtype = fieldtype;
    }

    public String getFieldlength() {
        return fieldlength;
    }

    public void setFieldlength(String fieldlength) {
        this.fieldlength = fieldlength;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getIsmaster() {
        return ismaster;
    }

    public void setIsmaster(String ismaster) {
        this.ismaster = ismaster;
    }
}

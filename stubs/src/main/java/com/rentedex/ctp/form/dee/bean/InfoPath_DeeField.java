// Stand-in for the host platform's form engine bean of a data exchange (DEE) task: a field of the task's result: its name,
// display name, type, length, table and whether the table is the main one.
package com.rentedex.ctp.form.dee.bean;

public class InfoPath_DeeField {

    private String name;
    private String display;
    private String fieldtype;
    private String fieldlength;
    private String tableName;
    private String ismaster;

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

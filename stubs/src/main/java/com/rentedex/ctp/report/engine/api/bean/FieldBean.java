// Stand-in for the host platform's report engine: a field of a table of a data source.
package com.rentedex.ctp.report.engine.api.bean;

public class FieldBean {

    private String name;
    private String display;
    private String dbType;
    private String fieldComType;
    private String formatType;
    private String length;
    private String digitNum;
    private boolean systemField;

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

    public String getDbType() {
        return dbType;
    }

    public void setDbType(String dbType) {
        this.dbType = dbType;
    }

    public String getFieldComType() {
        return fieldComType;
    }

    public void setFieldComType(String fieldComType) {
        this.fieldComType = fieldComType;
    }

    public String getFormatType() {
        return formatType;
    }

    public void setFormatType(String formatType) {
        this.formatType = formatType;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getDigitNum() {
        return digitNum;
    }

    public void setDigitNum(String digitNum) {
        this.digitNum = digitNum;
    }

    public boolean isSystemField() {
        return systemField;
    }

    public void setSystemField(boolean systemField) {
        this.systemField = systemField;
    }
}

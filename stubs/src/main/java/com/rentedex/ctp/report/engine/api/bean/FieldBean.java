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
    private final java.util.Map<String, Object> properties = new java.util.HashMap<String, Object>();

    /** The field's additional properties (ReportConstants.AddtionProp keys). */
    public java.util.Map<String, Object> getProperties() {
        return properties;
    }

    public void addProperties(String key, Object value) {
        properties.put(key, value);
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

    private FieldBean add(String name, String display, String dbType, String fieldComType) {
        this.name = name;
        this.display = display;
        this.dbType = dbType;
        this.fieldComType = fieldComType;
        return this;
    }

    /** Makes this a field of whole numbers (a long column) of this name and label. */
    public FieldBean addLong(String name, String display) {
        return add(name, display, com.rentedex.ctp.report.engine.api.ReportConstants.FieldType.LONG.name(), "text");
    }

    /** Makes this a field of whole numbers (an integer column) of this name and label. */
    public FieldBean addInteger(String name, String display) {
        return add(name, display, com.rentedex.ctp.report.engine.api.ReportConstants.FieldType.INTEGER.name(), "text");
    }

    /** Makes this a text field (a varchar column) of this name and label. */
    public FieldBean addString(String name, String display) {
        return add(name, display, com.rentedex.ctp.report.engine.api.ReportConstants.FieldType.VARCHAR.name(), "text");
    }

    /** Makes this a field of times (a timestamp column) of this name and label. */
    public FieldBean addDate(String name, String display) {
        return add(name, display, com.rentedex.ctp.report.engine.api.ReportConstants.FieldType.TIMESTAMP.name(), "datetime");
    }

    /** Makes this a field of date and time (a datetime column) of this name and label. */
    public FieldBean addDatetime(String name, String display) {
        return add(name, display, com.rentedex.ctp.report.engine.api.ReportConstants.FieldType.DATETIME.name(), "datetime");
    }

    /** Makes this a field of numbers (a decimal column) of this name and label. */
    public FieldBean addDecimal(String name, String display) {
        return add(name, display, com.rentedex.ctp.report.engine.api.ReportConstants.FieldType.DECIMAL.name(), "text");
    }
}

// Stand-in for the host platform's report engine: a field of a report design: its column, table alias, display name and component.
package com.rentedex.ctp.report.engine.bean;

public class Field {

    private String name;
    private String aliasTableName;
    private String aliasDisplay;
    private String fieldComType;
    private String comType;
    private String formatType;
    private String digitNum;
    private String exportFormatType;
    private String exportDigitNum;
    private boolean hideField;
    private boolean penetrateEnable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAliasTableName() {
        return aliasTableName;
    }

    public void setAliasTableName(String aliasTableName) {
        this.aliasTableName = aliasTableName;
    }

    public String getAliasDisplay() {
        return aliasDisplay;
    }

    public void setAliasDisplay(String aliasDisplay) {
        this.aliasDisplay = aliasDisplay;
    }

    public String getFieldComType() {
        return fieldComType;
    }

    public void setFieldComType(String fieldComType) {
        this.fieldComType = fieldComType;
    }

    public String getComType() {
        return comType;
    }

    public void setComType(String comType) {
        this.comType = comType;
    }

    public String getFormatType() {
        return formatType;
    }

    public void setFormatType(String formatType) {
        this.formatType = formatType;
    }

    public String getDigitNum() {
        return digitNum;
    }

    public void setDigitNum(String digitNum) {
        this.digitNum = digitNum;
    }

    public String getExportFormatType() {
        return exportFormatType;
    }

    public void setExportFormatType(String exportFormatType) {
        this.exportFormatType = exportFormatType;
    }

    public String getExportDigitNum() {
        return exportDigitNum;
    }

    public void setExportDigitNum(String exportDigitNum) {
        this.exportDigitNum = exportDigitNum;
    }

    public boolean isHideField() {
        return hideField;
    }

    public void setHideField(boolean hideField) {
        this.hideField = hideField;
    }

    public boolean isPenetrateEnable() {
        return penetrateEnable;
    }

    public void setPenetrateEnable(boolean penetrateEnable) {
        this.penetrateEnable = penetrateEnable;
    }

    /** The field's key in a result row: the table alias and the column. */
    public String key() {
        return aliasTableName == null ? name : aliasTableName + "_" + name;
    }
}

// Stand-in for the host platform's form web-service bean: one field's value in an exported form.
package com.rentedex.v3x.services.form.bean;

public class ValueExport {

    private String displayName;
    private String value;
    private String displayValue;

    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getDisplayValue() { return displayValue; }
    public void setDisplayValue(String displayValue) { this.displayValue = displayValue; }
}

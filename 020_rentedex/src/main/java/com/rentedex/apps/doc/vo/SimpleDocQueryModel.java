package com.rentedex.apps.doc.vo;

/**
 * One condition of a simple document search: the property searched, its kind (propertyType) and the one or two values
 * (a time range takes two) with the names of the request parameters that carry them.
 */
public class SimpleDocQueryModel {

    private String propertyName;
    private int propertyType;
    private String value1;
    private String value2;
    private String paramName1;
    private String paramName2;
    private boolean simple;

    public String getPropertyName() { return propertyName; }
    public void setPropertyName(String propertyName) { this.propertyName = propertyName; }
    public int getPropertyType() { return propertyType; }
    public void setPropertyType(int propertyType) { this.propertyType = propertyType; }
    public String getValue1() { return value1; }
    public void setValue1(String value1) { this.value1 = value1; }
    public String getValue2() { return value2; }
    public void setValue2(String value2) { this.value2 = value2; }
    public String getParamName1() { return paramName1; }
    public void setParamName1(String paramName1) { this.paramName1 = paramName1; }
    public String getParamName2() { return paramName2; }
    public void setParamName2(String paramName2) { this.paramName2 = paramName2; }
    /** Whether the condition can be searched: a property and a value, and a second value for a time range (type 5). */
    public boolean isValid() {
        return propertyName != null && propertyName.trim().length() > 0 && value1 != null && value1.trim().length() > 0
                && (propertyType != DocSearchModel.TYPE_TIME_RANGE || (value2 != null && value2.trim().length() > 0));
    }

    public boolean isSimple() { return simple; }
    public void setSimple(boolean simple) { this.simple = simple; }
}

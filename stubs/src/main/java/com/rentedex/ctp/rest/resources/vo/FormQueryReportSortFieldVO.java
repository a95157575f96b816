// Stand-in for the host platform's field a form query orders by, and how (asc, desc).
package com.rentedex.ctp.rest.resources.vo;

public class FormQueryReportSortFieldVO {

    private String fieldName;
    private String type;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

// Stand-in for the host platform's cell of the values of a form statistics report: the value shown.
package com.rentedex.ctp.rest.resources.vo;

public class FormReportGridValueVO {

    private String displayValue;

    public String getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }
}

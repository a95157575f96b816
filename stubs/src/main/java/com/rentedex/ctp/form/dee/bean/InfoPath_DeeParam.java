// Stand-in for the host platform's form engine bean of a data exchange (DEE) task: a parameter of the task bound to a form:
// its name, the form field (or value) it takes, shown as display, and the field's name in the data (realValue).
package com.rentedex.ctp.form.dee.bean;

public class InfoPath_DeeParam {

    private String name;
    private String value;
    private String display;
    private String realValue;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getRealValue() {
        return realValue;
    }

    public void setRealValue(String realValue) {
        this.realValue = realValue;
    }
}

// Stand-in for the host platform's field of a form (form engine): its name in the data and the name it is shown by.
package com.rentedex.ctp.form.bean;

public class FormFieldBean {

    private String name;
    private String display;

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
}

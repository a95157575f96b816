// Stand-in for the host platform's form definition as the form service gives it: its id, code and name.
package com.rentedex.ctp.cap.api.bean;

public class CAPFormBean {

    private Long id;
    private String formCode;
    private String formName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFormCode() {
        return formCode;
    }

    public void setFormCode(String formCode) {
        this.formCode = formCode;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    /** The older (cap3) form engine's definition of the form, where it is one of that engine's. */
    private Object inputFormBean;

    public Object getInputFormBean() {
        return inputFormBean;
    }

    public void setInputFormBean(Object inputFormBean) {
        this.inputFormBean = inputFormBean;
    }
}

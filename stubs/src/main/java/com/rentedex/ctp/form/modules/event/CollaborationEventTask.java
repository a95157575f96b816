// Stand-in for the host platform's extension-class event of the form engine: the event's name, the class that
// handles it, what it does, the table (main or sub) and the state it applies to.
package com.rentedex.ctp.form.modules.event;

public class CollaborationEventTask {

    private String operation;
    private String className;
    private String description;
    private String formType;
    private String stateType;

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    public String getStateType() {
        return stateType;
    }

    public void setStateType(String stateType) {
        this.stateType = stateType;
    }
}

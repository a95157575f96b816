// Stand-in for the host platform's event bound to a button of a form's view (form engine): its task type (dee: a data
// exchange task, ext: an extension class) and its name.
package com.rentedex.ctp.form.bean;

public class Operation_BindEvent {

    private String taskType;
    private String name;

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

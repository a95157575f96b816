// Stand-in for the host platform's view (operation) of a form (form engine): its id and the events bound to its buttons.
package com.rentedex.ctp.form.bean;

import java.util.ArrayList;
import java.util.List;

public class FormAuthViewBean {

    private Long id;
    private List<Operation_BindEvent> operationBindEvent = new ArrayList<Operation_BindEvent>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<Operation_BindEvent> getOperationBindEvent() {
        return operationBindEvent;
    }

    public void setOperationBindEvent(List<Operation_BindEvent> operationBindEvent) {
        this.operationBindEvent = operationBindEvent;
    }

    /** The access the view gives to the field (browse, edit, add, hide): the stand-in's views show every field. */
    public String getFormAuthorizationField(String fieldName) {
        return "browse";
    }
}

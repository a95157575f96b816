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
    public FormAuthViewFieldBean getFormAuthorizationField(String fieldName) {
        return new FormAuthViewFieldBean("browse");
    }

    /** The kind of the view (Enums.FormAuthorizationType's key): the stand-in's views are views that fill the form in. */
    private String type = com.rentedex.ctp.form.util.Enums.FormAuthorizationType.update.getKey();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** The form view (page layout) this operation shows; the form's views hold all its operations. */
    public FormViewBean getViewBean(FormBean form, boolean phone) {
        for (FormViewBean view : form.getFormViewList()) {
            return view;
        }
        return null;
    }
}

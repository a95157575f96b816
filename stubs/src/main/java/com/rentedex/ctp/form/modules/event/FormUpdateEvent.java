// Stand-in for the host platform's form engine event: a form was changed.
package com.rentedex.ctp.form.modules.event;

import com.rentedex.ctp.event.Event;

public class FormUpdateEvent extends Event {

    private static final long serialVersionUID = 1L;

    private Long formId;

    public FormUpdateEvent(Object source) {
        super(source);
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }
}

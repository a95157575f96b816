// Stand-in for the host platform's event that the form engine fires after a form's definition is saved.
package com.rentedex.ctp.form.modules.event;

import com.rentedex.ctp.event.Event;

public class FlowFormSaveAllAfterEvent extends Event {

    private static final long serialVersionUID = 1L;

    private Long formDefinitionId;

    public FlowFormSaveAllAfterEvent(Object source) {
        super(source);
    }

    public Long getFormDefinitionId() {
        return formDefinitionId;
    }

    public void setFormDefinitionId(Long formDefinitionId) {
        this.formDefinitionId = formDefinitionId;
    }
}

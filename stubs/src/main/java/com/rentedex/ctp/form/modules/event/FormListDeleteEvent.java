// Stand-in for the host platform's form engine event: forms were deleted (the ids of their definitions).
package com.rentedex.ctp.form.modules.event;

import com.rentedex.ctp.event.Event;
import java.util.List;

public class FormListDeleteEvent extends Event {

    private static final long serialVersionUID = 1L;

    private List<Long> formDefinitionId;

    public FormListDeleteEvent(Object source) {
        super(source);
    }

    public List<Long> getFormDefinitionId() {
        return formDefinitionId;
    }

    public void setFormDefinitionId(List<Long> formDefinitionId) {
        this.formDefinitionId = formDefinitionId;
    }
}

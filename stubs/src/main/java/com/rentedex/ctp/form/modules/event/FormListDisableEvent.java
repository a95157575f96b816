// Stand-in for the host platform's form engine event: forms were disabled (their ids).
package com.rentedex.ctp.form.modules.event;

import com.rentedex.ctp.event.Event;
import java.util.List;

public class FormListDisableEvent extends Event {

    private static final long serialVersionUID = 1L;

    private List<Long> formIds;

    public FormListDisableEvent(Object source) {
        super(source);
    }

    public List<Long> getFormIds() {
        return formIds;
    }

    public void setFormIds(List<Long> formIds) {
        this.formIds = formIds;
    }
}

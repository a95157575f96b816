// Stand-in for the host platform's form engine event: a form's data was submitted; its source is the data
// (FormDataMasterBean).
package com.rentedex.ctp.form.modules.event;

import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.form.bean.FormDataMasterBean;

public class FormDataAfterSubmitEvent extends Event {

    private static final long serialVersionUID = 1L;

    public FormDataAfterSubmitEvent(Object source) {
        super(source);
    }

    /** The data submitted, as the event's source. */
    public void setMasterBean(FormDataMasterBean masterBean) {
        source = masterBean;
    }
}

// Stand-in for the host platform's form service that tells the two form engines' forms apart (host/form.properties
// marks each form cap3 or cap4).
package com.rentedex.ctp.cap.api.manager;

import com.rentedex.ctp.cap.api.bean.CAPFormBean;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.FormStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CAPFormManager {

    private final FormStore cap4;
    private final FormStore cap3;

    public CAPFormManager() throws IOException {
        cap4 = new FormStore("cap4");
        cap3 = new FormStore("cap3");
    }

    /** The form with this id, of either engine, or null. */
    public CAPFormBean getForm(Long formId) {
        if (cap4.holds(formId)) {
            return cap4.form(formId, CAPFormBean.class);
        }
        CAPFormBean form = cap3.form(formId, CAPFormBean.class);
        if (form != null) {
            form.setInputFormBean(cap3.form(formId, FormBean.class));
        }
        return form;
    }

    /** The values of the field (by the name it is shown by) in the form's data of the flows ended in the time: the stored
     *  data carries no times here, so none. */
    public List<Map<String, String>> getEndedFieldValByModifyDate(Long formId, String fieldDisplay, Date from, Date to, FlipInfo flipInfo) {
        return new ArrayList<Map<String, String>>();
    }

    /** Sets the state of the flow's form data after the handling: the stored data carries no states here, so nothing
     *  changes. */
    public void updateDataState(com.rentedex.apps.collaboration.po.ColSummary summary, com.rentedex.ctp.common.po.affair.CtpAffair affair,
            com.rentedex.apps.collaboration.enums.ColHandleType handleType, List<com.rentedex.ctp.common.content.comment.Comment> comments) {
    }

    /** Whether the form with this id is one of the newer (cap4) form engine's. */
    public boolean isCAP4Form(Long formId) {
        return cap4.holds(formId);
    }

    /** Whether the form with this id is there and in use (a cap4 form that is there always is). */
    public boolean isEnabled(Long formId) {
        if (cap4.holds(formId)) {
            return true;
        }
        FormBean form = cap3.form(formId, FormBean.class);
        return form != null && form.isEnabled();
    }
}

// Stand-in for the host platform's cache of the form engine's forms.
package com.rentedex.ctp.form.service;

import com.rentedex.ctp.form.bean.FormBean;

public class FormCacheManager {

    /** The form of this id, as the form engine holds it. */
    public FormBean getForm(Long formId) {
        return FormService.getForm(formId);
    }

    /** The view (operation) of this id, of whichever form holds it; null where none does. */
    public com.rentedex.ctp.form.bean.FormAuthViewBean getAuth(Long viewId) throws java.io.IOException {
        for (Long formId : new com.rentedex.stubs.FormStore("cap3").formIds()) {
            FormBean form = getForm(formId);
            com.rentedex.ctp.form.bean.FormAuthViewBean view = form == null ? null : form.getAuthViewBeanById(viewId);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** Whether the form is in use: every form the engine holds is. */
    public boolean isEnabled(FormBean form) {
        return form != null;
    }
}

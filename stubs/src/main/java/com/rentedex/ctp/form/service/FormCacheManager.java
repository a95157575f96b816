// Stand-in for the host platform's cache of the form engine's forms.
package com.rentedex.ctp.form.service;

import com.rentedex.ctp.form.bean.FormBean;

public class FormCacheManager {

    /** The form of this id, as the form engine holds it. */
    public FormBean getForm(Long formId) {
        return FormService.getForm(formId);
    }

    /** Whether the form is in use: every form the engine holds is. */
    public boolean isEnabled(FormBean form) {
        return form != null;
    }
}

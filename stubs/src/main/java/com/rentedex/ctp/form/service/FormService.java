// Stand-in for the host platform's static form data service: reads a form's data record through FormApi4Cap3.
package com.rentedex.ctp.form.service;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormDataMasterBean;

import java.util.List;

public final class FormService {

    private FormService() {
    }

    /** The form of this id, null where the engine holds none. */
    public static com.rentedex.ctp.form.bean.FormBean getForm(Long formId) {
        return ((FormApi4Cap3) AppContext.getBean("formApi4Cap3")).getForm(formId);
    }

    /** The data record id of the form formId, null where there is none; fields, when given, are not narrowed here. */
    public static FormDataMasterBean findDataById(Long id, Long formId, List<String> fields) throws Exception {
        return ((FormApi4Cap3) AppContext.getBean("formApi4Cap3")).findDataById(id, formId);
    }
}

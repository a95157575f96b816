// Stand-in for the host platform's form service (the older name of the form API): forms are read through FormApi4Cap3.
package com.rentedex.ctp.form.service;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormBean;

public class FormManager {

    private FormApi4Cap3 api() {
        return (FormApi4Cap3) AppContext.getBean("formApi4Cap3");
    }

    public FormBean getForm(Long formId) {
        return api().getForm(formId);
    }

    public FormBean getFormByFormCode(String formCode) throws BusinessException {
        return api().getFormByFormCode(formCode);
    }
}

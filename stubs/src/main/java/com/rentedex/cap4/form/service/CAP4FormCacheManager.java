// Stand-in for the host platform's cache of the forms (newer form engine): it reads them from the form service.
package com.rentedex.cap4.form.service;

import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.ctp.common.AppContext;

public class CAP4FormCacheManager {

    public FormBean getForm(Long formId) {
        return ((FormApi4Cap4) AppContext.getBean("formApi4Cap4")).getForm(formId);
    }
}

// Stand-in for the host platform's form data helper of the workflow engine.
package com.rentedex.ctp.workflow.wapi;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormBean;

public class WorkflowFormDataMapManager {

    /** The form operation ("<form id>.<view id>") that a flow's start node gets: the form's first view. */
    public String getStartDefualtRightId(Long formId) throws BusinessException {
        return firstView(formId);
    }

    /** The form operation that a flow's other nodes get: the form's first view too. */
    public String getNormalDefualtRightId(Long formId) throws BusinessException {
        return firstView(formId);
    }

    private String firstView(Long formId) throws BusinessException {
        FormBean form = ((FormApi4Cap3) AppContext.getBean("formApi4Cap3")).getForm(formId);
        return form == null || form.getAllFormAuthViewBeans().isEmpty() ? null
                : form.getId() + "." + form.getAllFormAuthViewBeans().get(0).getId();
    }
}

// Stand-in for the host platform's newer (cap4) form engine: the design side of a kind of trigger action (the page
// that sets it up, the forms it suits, the business it belongs to), paired with its action by id.
package com.rentedex.cap4.form.modules.engin.trigger;

import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormTriggerActionBean;
import com.rentedex.cap4.form.util.Enums;
import com.rentedex.ctp.common.exceptions.BusinessException;

public abstract class FormTriggerInnerDesignManager implements FormTriggerBaseDesignInterface {

    public abstract String getTriggerBusinessTypeKey();

    public abstract String getTriggerBusinessTypeText();

    public abstract boolean canUse4FormType(Enums.FormType formType);

    public abstract String getConfigPageURL();

    /** Whether (and how) the field is used in the action's settings: a FormTriggerBean.CheckResultEnum key. */
    public abstract String checkFieldInActionSet(FormBean formBean, String fieldName, FormTriggerActionBean action) throws BusinessException;
}

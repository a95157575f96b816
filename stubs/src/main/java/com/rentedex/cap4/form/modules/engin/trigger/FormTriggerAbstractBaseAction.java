// Stand-in for the host platform's newer (cap4) form engine: a kind of action that a form's trigger runs, paired with
// its design by id.
package com.rentedex.cap4.form.modules.engin.trigger;

import com.rentedex.ctp.common.exceptions.BusinessException;

public abstract class FormTriggerAbstractBaseAction {

    public abstract String getId();

    public abstract void execute(TriggerActionContext context) throws BusinessException;
}

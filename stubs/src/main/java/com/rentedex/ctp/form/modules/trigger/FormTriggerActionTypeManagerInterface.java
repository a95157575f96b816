// Stand-in for the host platform's form engine: a kind of action that a form's trigger runs.
package com.rentedex.ctp.form.modules.trigger;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.bean.FormTriggerActionBean;
import com.rentedex.ctp.form.bean.FormTriggerBean;
import com.rentedex.ctp.form.po.FormTriggerEvent;

import java.sql.SQLException;
import java.util.Map;

public interface FormTriggerActionTypeManagerInterface {

    String getId();

    void init();

    boolean canUse(Map<String, Object> params, FormTriggerEvent event) throws BusinessException;

    /** A message that stops the action, or null. */
    String doPreCheckExecute(FormTriggerBean trigger, FormTriggerActionBean action, Map<String, Object> params);

    boolean preExecute(Map<String, Object> params, FormTriggerActionBean action, FormTriggerBean trigger, FormTriggerEvent event);

    void execute(TriggerActionContextInterface context) throws BusinessException, SQLException;
}

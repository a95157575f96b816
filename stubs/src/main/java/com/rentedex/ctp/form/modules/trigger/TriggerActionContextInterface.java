// Stand-in for the host platform's form engine: what a trigger's action is run on (the form, its data, the
// trigger's parameters).
package com.rentedex.ctp.form.modules.trigger;

import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormDataMasterBean;

import java.util.Map;

public interface TriggerActionContextInterface {

    FormBean getFormBean();

    FormDataMasterBean getMasterBean();

    Map<String, Object> getParam();

    /** The trigger whose action runs. */
    com.rentedex.ctp.form.bean.FormTriggerBean getTriggerBean();

    /** The action's settings (its ConfigValue parameter). */
    String getConfigValue();

    /** The trigger's action that runs. */
    com.rentedex.ctp.form.bean.FormTriggerActionBean getActionBean();

    /** The title of the data the trigger ran on (its source, in messages). */
    String getTitle();

    /** The data's module (a collaboration's summary, a form's row) and its kind. */
    long getModuleId();

    int getModuleType();

    /** The row of a sub table the trigger ran for (0: the main data). */
    long getDateSubIds();

    /** The members told when the action fails. */
    java.util.Set<Long> getErrorReceivers();

    /** The records of the trigger's earlier runs for this data. */
    java.util.List<com.rentedex.ctp.form.po.FormTriggerRecord> getRecord4History();
}

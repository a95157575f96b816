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
}

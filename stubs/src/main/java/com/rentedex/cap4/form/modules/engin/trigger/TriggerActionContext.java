// Stand-in for the host platform's newer (cap4) form engine: what a trigger's action is run on (the form and its data).
package com.rentedex.cap4.form.modules.engin.trigger;

import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormDataMasterBean;

public class TriggerActionContext {

    private FormBean formBean;
    private FormDataMasterBean masterBean;

    public FormBean getFormBean() {
        return formBean;
    }

    public void setFormBean(FormBean formBean) {
        this.formBean = formBean;
    }

    public FormDataMasterBean getMasterBean() {
        return masterBean;
    }

    public void setMasterBean(FormDataMasterBean masterBean) {
        this.masterBean = masterBean;
    }
}

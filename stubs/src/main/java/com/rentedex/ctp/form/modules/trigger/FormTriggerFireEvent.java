// Stand-in for the host platform's form engine event: a form's data changed, so that its triggers are checked.
package com.rentedex.ctp.form.modules.trigger;

import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.form.bean.FormBean;

import java.util.Map;

public class FormTriggerFireEvent extends Event {

    private static final long serialVersionUID = 1L;

    private FormBean formBean;
    private int moduleType;
    private long moduleId;
    private long masterId;
    private Map<String, Object> param;

    public FormTriggerFireEvent(Object source) {
        super(source);
    }

    public FormBean getFormBean() {
        return formBean;
    }

    public void setFormBean(FormBean formBean) {
        this.formBean = formBean;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public long getModuleId() {
        return moduleId;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public long getMasterId() {
        return masterId;
    }

    public void setMasterId(long masterId) {
        this.masterId = masterId;
    }

    public Map<String, Object> getParam() {
        return param;
    }

    public void setParam(Map<String, Object> param) {
        this.param = param;
    }
}

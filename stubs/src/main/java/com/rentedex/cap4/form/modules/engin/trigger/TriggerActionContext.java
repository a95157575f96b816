// Stand-in for the host platform's newer (cap4) form engine: what a trigger's action is run on (the form and its data).
package com.rentedex.cap4.form.modules.engin.trigger;

import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormDataMasterBean;
import com.rentedex.cap4.form.bean.FormTriggerBean;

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

    private FormTriggerBean triggerBean;
    private String configValue;
    private String title;

    /** The title of the data the trigger ran on (its source, in messages). */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    private long moduleId;
    private int moduleType;
    private long dateSubIds;
    private Object logOperateType;
    private java.util.Set<Long> errorReceivers = new java.util.LinkedHashSet<Long>();
    private java.util.List<com.rentedex.cap4.form.po.CAP4FormTriggerRecord> record4History = new java.util.ArrayList<com.rentedex.cap4.form.po.CAP4FormTriggerRecord>();
    private java.util.Map<String, Object> param = new java.util.HashMap<String, Object>();

    /** The trigger whose action runs. */
    public FormTriggerBean getTriggerBean() {
        return triggerBean;
    }

    public void setTriggerBean(FormTriggerBean triggerBean) {
        this.triggerBean = triggerBean;
    }

    /** The action's settings (its ConfigValue parameter). */
    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    /** The data's module (a collaboration's summary, a form's row) and its kind. */
    public long getModuleId() {
        return moduleId;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    /** The row of a sub table the trigger ran for (0: the main data). */
    public long getDateSubIds() {
        return dateSubIds;
    }

    public void setDateSubIds(long dateSubIds) {
        this.dateSubIds = dateSubIds;
    }

    /** The kind of the entry that the data's log gets. */
    public Object getLogOperateType() {
        return logOperateType;
    }

    public void setLogOperateType(Object logOperateType) {
        this.logOperateType = logOperateType;
    }

    /** The members told when the action fails. */
    public java.util.Set<Long> getErrorReceivers() {
        return errorReceivers;
    }

    /** The records of the trigger's earlier runs for this data. */
    public java.util.List<com.rentedex.cap4.form.po.CAP4FormTriggerRecord> getRecord4History() {
        return record4History;
    }

    public java.util.Map<String, Object> getParam() {
        return param;
    }
}

// Stand-in for the host platform's form engine: a trigger of a form (its condition and actions).
package com.rentedex.ctp.form.bean;

public class FormTriggerBean {

    /** The kinds of a trigger. */
    public enum TriggerType {
        LinkageSet, CreateMeeting
    }

    /** The names of an action's parameters. */
    public enum ParamType {
        ConfigValue("configValue");

        private final String key;

        ParamType(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    private Long id;
    private String name;
    private boolean enable = true;
    private Long formId;

    /** The form whose data the trigger's actions read. */
    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }
    private final java.util.Map<String, FormTriggerActionBean> actions = new java.util.LinkedHashMap<String, FormTriggerActionBean>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /** The trigger's action of this id, or null. */
    public FormTriggerActionBean getActionBean(String actionId) {
        return actions.get(actionId);
    }

    public void addAction(FormTriggerActionBean action) {
        actions.put(String.valueOf(action.getId()), action);
    }
}

// Stand-in for the host platform's newer (cap4) form engine: one action of a form's trigger.
package com.rentedex.cap4.form.bean;

public class FormTriggerActionBean {

    private Long id;
    private String type;
    private String name;
    private final FormTriggerBean formTriggerBean;
    private final java.util.Map<String, Object> param = new java.util.LinkedHashMap<String, Object>();

    public FormTriggerActionBean() {
        this(null);
    }

    public FormTriggerActionBean(FormTriggerBean formTriggerBean) {
        this.formTriggerBean = formTriggerBean;
    }

    public Long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The trigger the action belongs to. */
    public FormTriggerBean getFormTriggerBean() {
        return formTriggerBean;
    }

    public java.util.Map<String, Object> getParam() {
        return param;
    }

    public Object getParam(String key) {
        return param.get(key);
    }

    public void addParam(String key, Object value) {
        param.put(key, value);
    }
}

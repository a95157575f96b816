// Stand-in for the host platform's form definition (newer (cap4) form engine): its id, code, name,
// main and sub tables and fields.
package com.rentedex.cap4.form.bean;

import java.util.ArrayList;
import java.util.List;

public class FormBean {

    private Long id;
    private String formCode;
    private List<FormTableBean> subTableBean = new ArrayList<FormTableBean>();
    private List<FormFieldBean> fields = new ArrayList<FormFieldBean>();
    private String formName;
    private FormTableBean masterTableBean = new FormTableBean();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFormCode() {
        return formCode;
    }

    public void setFormCode(String formCode) {
        this.formCode = formCode;
    }

    public List<FormTableBean> getSubTableBean() {
        return subTableBean;
    }

    public void setSubTableBean(List<FormTableBean> subTableBean) {
        this.subTableBean = subTableBean;
    }

    public List<FormFieldBean> getFields() {
        return fields;
    }

    public void setFields(List<FormFieldBean> fields) {
        this.fields = fields;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    /** The main table: its fields are the form's fields. */
    public FormTableBean getMasterTableBean() {
        return masterTableBean;
    }

    public void setMasterTableBean(FormTableBean masterTableBean) {
        this.masterTableBean = masterTableBean;
    }

    /** The field shown by this name, or null. */
    public FormFieldBean getFieldBeanByDisplay(String display) {
        for (FormFieldBean field : fields) {
            if (field.getDisplay().equals(display)) {
                return field;
            }
        }
        return null;
    }

    /** The form's application bindings, and its kind (1 a form of a flow, 2 a form of basic data without a flow, 3 one of
     *  information without a flow). */
    private FormBindBean bind = new FormBindBean();
    private int formType = 1;

    public FormBindBean getBind() {
        return bind;
    }

    public void setBind(FormBindBean bind) {
        this.bind = bind;
    }

    public int getFormType() {
        return formType;
    }

    public void setFormType(int formType) {
        this.formType = formType;
    }

    /** Whether the form is in use (a stopped form is not), and its views (operations). */
    private boolean enabled = true;
    private List<FormAuthViewBean> allFormAuthViewBeans = new ArrayList<FormAuthViewBean>();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<FormAuthViewBean> getAllFormAuthViewBeans() {
        return allFormAuthViewBeans;
    }

    public void setAllFormAuthViewBeans(List<FormAuthViewBean> allFormAuthViewBeans) {
        this.allFormAuthViewBeans = allFormAuthViewBeans;
    }

    /** The fields of the main table, then those of the sub tables. */
    public List<FormFieldBean> getAllFieldBeans() {
        List<FormFieldBean> all = new ArrayList<FormFieldBean>(fields);
        for (FormTableBean table : subTableBean) {
            all.addAll(table.getFields());
        }
        return all;
    }

    /** The form's views: one, holding its views (operations). */
    public List<FormViewBean> getFormViewList() {
        FormViewBean view = new FormViewBean();
        view.setFormAuthViewBeans(allFormAuthViewBeans);
        List<FormViewBean> views = new ArrayList<FormViewBean>();
        views.add(view);
        return views;
    }

    /** The field with this name, of any of the form's tables, or null. */
    public FormFieldBean getFieldBeanByName(String name) {
        for (FormFieldBean field : getAllFieldBeans()) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    /** The form's table with this name (the main table or a sub table), or null. */
    public FormTableBean getTableByTableName(String tableName) {
        List<FormTableBean> tables = new java.util.ArrayList<FormTableBean>();
        if (getMasterTableBean() != null) {
            tables.add(getMasterTableBean());
        }
        if (getSubTableBean() != null) {
            tables.addAll(getSubTableBean());
        }
        for (FormTableBean table : tables) {
            if (table.getTableName().equals(tableName)) {
                return table;
            }
        }
        return null;
    }

    /** All the form's views. */
    public List<FormViewBean> getAllViewList() {
        return getFormViewList();
    }

    /** The form's fields of custom controls. */
    public List<FormFieldBean> getCustomFields() {
        List<FormFieldBean> list = new ArrayList<FormFieldBean>();
        for (FormFieldBean field : getAllFieldBeans()) {
            if (field.isCustomerCtrl()) {
                list.add(field);
            }
        }
        return list;
    }

    private java.util.Date modifyDate;
    private Long ownerId;

    /** When the form's definition was last changed. */
    public java.util.Date getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(java.util.Date modifyDate) {
        this.modifyDate = modifyDate;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }
}

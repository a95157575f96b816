// Stand-in for the host platform's form definition (form engine): its id, code, name, main and
// sub tables and fields, and its views.
package com.rentedex.ctp.form.bean;

import java.util.ArrayList;
import java.util.List;

public class FormBean {

    private int state = 2;

    private Long id;
    private String formCode;
    private List<FormTableBean> subTableBean = new ArrayList<FormTableBean>();
    private List<FormFieldBean> fields = new ArrayList<FormFieldBean>();
    private String formName;
    private FormTableBean masterTableBean = new FormTableBean();
    private List<FormAuthViewBean> allFormAuthViewBeans = new ArrayList<FormAuthViewBean>();
    private List<FormQueryBean> formQueryList = new ArrayList<FormQueryBean>();
    private List<com.rentedex.ctp.form.formreport.bo.FormReportBean> formReportList = new ArrayList<com.rentedex.ctp.form.formreport.bo.FormReportBean>();

    /** The form's queries. */
    public List<FormQueryBean> getFormQueryList() {
        return formQueryList;
    }

    /** The form's statistics reports. */
    public List<com.rentedex.ctp.form.formreport.bo.FormReportBean> getFormReportList() {
        return formReportList;
    }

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

    /** The form's views (operations), each with the events bound to its buttons. */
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

    /** The field shown by this name, or null. */
    public FormFieldBean getFieldBeanByDisplay(String display) {
        for (FormFieldBean field : fields) {
            if (field.getDisplay().equals(display)) {
                return field;
            }
        }
        return null;
    }

    /** The main table and then the sub tables. */
    public List<FormTableBean> getTableList() {
        List<FormTableBean> tables = new ArrayList<FormTableBean>();
        tables.add(masterTableBean);
        tables.addAll(subTableBean);
        return tables;
    }

    /** The view (operation) of this id, or null. */
    public FormAuthViewBean getAuthViewBeanById(long id) {
        for (FormAuthViewBean view : allFormAuthViewBeans) {
            if (view.getId() != null && view.getId() == id) {
                return view;
            }
        }
        return null;
    }

    /** The form's query of this id: the form engine's queries are not here, so none. */
    public FormQueryBean getFormQueryBean(Long id) {
        return null;
    }

    /** The form's statistics report of this id: the form engine's reports are not here, so none. */
    public com.rentedex.ctp.form.formreport.bo.FormReportBean getFormReportBean(Long id) {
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

    /** The form's views: one, holding its views (operations). */
    public List<FormViewBean> getFormViewList() {
        FormViewBean view = new FormViewBean();
        view.setId(id);
        view.setFormAuthViewBeans(allFormAuthViewBeans);
        List<FormViewBean> views = new ArrayList<FormViewBean>();
        views.add(view);
        return views;
    }

    /** The field of this name (of the main table, or of any table where allTables), null where there is none. */
    public FormFieldBean getFieldBeanByName(String name, boolean allTables) {
        for (FormFieldBean field : fields) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    /** Whether the form is in use (a stopped form is not), its template category and its owner. */
    private boolean enabled = true;
    private Long categoryId;
    private Long ownerId;

    /** The form's use flag: 1 in use, 0 disabled (Enums.FormUseFlagEnum). */
    public int getUseFlag() {
        return enabled ? 1 : 0;
    }

    /** The form's state: 2 once it is published. */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    /** The unit (account) the form belongs to. */
    private Long ownerAccountId;

    public Long getOwnerAccountId() {
        return ownerAccountId;
    }

    public void setOwnerAccountId(Long ownerAccountId) {
        this.ownerAccountId = ownerAccountId;
    }

    /** Whether the form was designed for phones: the form designer is not here, so the forms are designed for the PC. */
    public boolean isPhoneForm() {
        return false;
    }

    /** The table (main or sub) of this name, or null. */
    public FormTableBean getTableByTableName(String tableName) {
        for (FormTableBean table : getTableList()) {
            if (table.getTableName().equals(tableName)) {
                return table;
            }
        }
        return null;
    }

    public FormFieldBean getFieldBeanByName(String name) {
        return getFieldBeanByName(name, true);
    }

    /** All the form's views. */
    public List<FormViewBean> getAllViewList() {
        return getFormViewList();
    }

    /** The form's trigger with this id (one that ran here), or null. */
    public FormTriggerBean getFormTriggerBean(Long triggerId) {
        return com.rentedex.ctp.form.api.FormApi4Cap3.getTrigger(triggerId);
    }

    private java.util.Date modifyDate;

    /** When the form's definition was last changed. */
    public java.util.Date getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(java.util.Date modifyDate) {
        this.modifyDate = modifyDate;
    }
}

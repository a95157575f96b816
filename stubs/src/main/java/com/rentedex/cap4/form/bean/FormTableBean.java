// Stand-in for the host platform's table of a form (newer (cap4) form engine): its name and fields.
package com.rentedex.cap4.form.bean;

import java.util.ArrayList;
import java.util.List;

public class FormTableBean {

    private String tableName;
    private List<FormFieldBean> fields = new ArrayList<FormFieldBean>();

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<FormFieldBean> getFields() {
        return fields;
    }

    public void setFields(List<FormFieldBean> fields) {
        this.fields = fields;
    }

    /** The table's field shown by this name, or null. */
    public FormFieldBean getFieldBeanByDisplay(String display) {
        for (FormFieldBean field : fields) {
            if (field.getDisplay().equals(display)) {
                return field;
            }
        }
        return null;
    }

    /** Its index: 0 the main table, then the sub tables from 1. */
    private int tableIndex;

    public int getTableIndex() {
        return tableIndex;
    }

    public void setTableIndex(int tableIndex) {
        this.tableIndex = tableIndex;
    }

    /** The name the table is shown by (its name where none is set). */
    private String display;

    public String getDisplay() {
        return display == null ? getTableName() : display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public boolean isMainTable() {
        return getTableIndex() == 0;
    }

    private Long formId;
    private Long id;

    /** The form the table belongs to. */
    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** The table's fields of custom controls. */
    public List<FormFieldBean> getCustomFields() {
        List<FormFieldBean> list = new ArrayList<FormFieldBean>();
        for (FormFieldBean field : fields) {
            if (field.isCustomerCtrl()) {
                list.add(field);
            }
        }
        return list;
    }

    /** The table's field of this name, null where none. */
    public FormFieldBean getFieldBeanByName(String name) {
        for (FormFieldBean field : fields) {
            if (name != null && name.equals(field.getName())) {
                return field;
            }
        }
        return null;
    }
}

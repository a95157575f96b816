// Stand-in for the host platform's table of a form (form engine): its name and fields.
package com.rentedex.ctp.form.bean;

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

    /** The field of this name of the table, or null. */
    public FormFieldBean getFieldBeanByName(String name) {
        for (FormFieldBean field : fields) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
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

    /** master for the main table, slave for a sub table; and the form the table belongs to. */
    private String tableType;
    private Long formId;

    public String getTableType() {
        return tableType;
    }

    public void setTableType(String tableType) {
        this.tableType = tableType;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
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
}

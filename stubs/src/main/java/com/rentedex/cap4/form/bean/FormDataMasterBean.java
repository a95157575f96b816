// Stand-in for the host platform's data of one filled-in form (newer (cap4) form engine): its id, its field values and the rows
// of its sub tables.
package com.rentedex.cap4.form.bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FormDataMasterBean {

    private Long id;
    private Map<String, Object> fieldValues = new LinkedHashMap<String, Object>();
    private Map<String, List<FormDataSubBean>> subData = new LinkedHashMap<String, List<FormDataSubBean>>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Map<String, Object> getFieldValues() {
        return fieldValues;
    }

    public void setFieldValues(Map<String, Object> fieldValues) {
        this.fieldValues = fieldValues;
    }

    public Map<String, List<FormDataSubBean>> getSubData() {
        return subData;
    }

    public void setSubData(Map<String, List<FormDataSubBean>> subData) {
        this.subData = subData;
    }

    public Object getFieldValue(String name) {
        return fieldValues.get(name);
    }

    public void addFieldValue(String name, Object value) {
        fieldValues.put(name, value);
    }

    /** The rows of this sub table (none if it has no rows). */
    public List<FormDataSubBean> getSubData(String tableName) {
        List<FormDataSubBean> rows = subData.get(tableName);
        return rows == null ? new ArrayList<FormDataSubBean>() : rows;
    }

    /** The main table of the form the data belongs to. */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public FormTableBean getFormTable() {
        FormBean form = ((com.rentedex.cap4.form.api.FormApi4Cap4) com.rentedex.ctp.common.AppContext.getBean("formApi4Cap4")).getForm(getFormId());
        return form == null ? null : form.getMasterTableBean();
    }

    public void setSubData(String tableName, List<FormDataSubBean> rows) {
        subData.put(tableName, rows);
    }

    /** Adds a row to this sub table. */
    public void addSubData(String tableName, FormDataSubBean row) {
        if (!subData.containsKey(tableName)) {
            subData.put(tableName, new ArrayList<FormDataSubBean>());
        }
        subData.get(tableName).add(row);
    }

    /** The row with this id of this sub table, or null. */
    public FormDataSubBean getFormDataSubBeanById(String tableName, Long id) {
        for (FormDataSubBean row : getSubData(tableName)) {
            if (row.getId().equals(id)) {
                return row;
            }
        }
        return null;
    }

    /** Numbers the rows (their sort column) in this order. */
    public void refreshSort(List<FormDataSubBean> rows) {
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addFieldValue("sort", i + 1);
        }
    }

    private Long formId;

    /** The form the data belongs to. */
    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }
}

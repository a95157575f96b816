// Stand-in for the host platform's data of one filled-in form (form engine): its id, its field values and the rows
// of its sub tables.
package com.rentedex.ctp.form.bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FormDataMasterBean extends FormDataBean {

    private Long id;
    private Map<String, Object> fieldValues = new LinkedHashMap<String, Object>();
    private Map<String, List<FormDataSubBean>> subData = new LinkedHashMap<String, List<FormDataSubBean>>();
    private Long formId;
    private Map<String, Object> extraAttr = new LinkedHashMap<String, Object>();

    public FormDataMasterBean() {
    }

    /** New data of the form whose main table this is, filled in through the view: it gets an id of its own. */
    public FormDataMasterBean(FormAuthViewBean view, FormTableBean masterTable, boolean[] isNew) {
        this.id = com.rentedex.ctp.util.UUIDLong.longUUID();
        this.formId = masterTable.getFormId();
    }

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

    /** The values of the main table's row by field name. */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public Map<String, Object> getRowData() {
        return fieldValues;
    }

    public void addFieldValue(String name, Object value) {
        fieldValues.put(name, value);
    }

    /** The rows of this sub table (none if it has no rows). */
    public List<FormDataSubBean> getSubData(String tableName) {
        List<FormDataSubBean> rows = subData.get(tableName);
        return rows == null ? new ArrayList<FormDataSubBean>() : rows;
    }

    /** The form the data belongs to. */
    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public void addFieldValue(Map<String, Object> values) {
        fieldValues.putAll(values);
    }

    /** Keeps a value beside the data (not one of its fields). */
    public void putExtraAttr(String key, Object value) {
        extraAttr.put(key, value);
    }

    public Map<String, Object> getExtraAttr() {
        return extraAttr;
    }

    public void setExtraAttr(Map<String, Object> extraAttr) {
        this.extraAttr = extraAttr;
    }

    /** The main table of the form the data belongs to. */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public FormTableBean getFormTable() {
        FormBean form = ((com.rentedex.ctp.form.api.FormApi4Cap3) com.rentedex.ctp.common.AppContext.getBean("formApi4Cap3")).getForm(getFormId());
        return form == null ? null : form.getMasterTableBean();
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

    /** Adds a row to this sub table, after the row of this id (at the end where there is none). */
    public void addSubData(String tableName, FormDataSubBean row, Long afterId) {
        List<FormDataSubBean> rows = getSubData(tableName);
        FormDataSubBean after = getFormDataSubBeanById(tableName, afterId);
        if (after == null) {
            addSubData(tableName, row);
        } else {
            rows.add(rows.indexOf(after) + 1, row);
        }
    }

    /** The values of the row with this id of this sub table, or null. */
    public Map<String, Object> getSubDataMapById(String tableName, Long id) {
        FormDataSubBean row = getFormDataSubBeanById(tableName, id);
        return row == null ? null : row.getFieldValues();
    }

    /** The sub tables' rows by table name. */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public Map<String, List<FormDataSubBean>> getSubTables() {
        return subData;
    }

    /** The field of this name in any table of the form, or null. */
    public FormFieldBean getFieldBeanByFieldName(String fieldName) {
        FormBean form = ((com.rentedex.ctp.form.api.FormApi4Cap3) com.rentedex.ctp.common.AppContext.getBean("formApi4Cap3")).getForm(getFormId());
        return form == null ? null : form.getFieldBeanByName(fieldName, true);
    }

    /** The values of this field: the main table's one, or the one of each row of the sub tables. */
    public List<Object> getDataList(String fieldName) {
        List<Object> values = new ArrayList<Object>();
        if (fieldValues.containsKey(fieldName)) {
            values.add(fieldValues.get(fieldName));
        }
        for (List<FormDataSubBean> rows : subData.values()) {
            for (FormDataSubBean row : rows) {
                if (row.getFieldValues().containsKey(fieldName)) {
                    values.add(row.getFieldValue(fieldName));
                }
            }
        }
        return values;
    }

    /** The main table's values, and each field of the sub tables with the list of its rows' values. */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public Map<String, Object> getAllDataMap() {
        Map<String, Object> all = new LinkedHashMap<String, Object>(fieldValues);
        for (List<FormDataSubBean> rows : subData.values()) {
            for (FormDataSubBean row : rows) {
                for (String name : row.getFieldValues().keySet()) {
                    if (!all.containsKey(name)) {
                        all.put(name, getDataList(name));
                    }
                }
            }
        }
        return all;
    }

    /** Who started the data (its flow) and when. */
    private long startMemberId;
    private java.util.Date startDate;
    private java.sql.Timestamp modifyDate;

    public long getStartMemberId() {
        return startMemberId;
    }

    public void setStartMemberId(long startMemberId) {
        this.startMemberId = startMemberId;
    }

    public java.util.Date getStartDate() {
        return startDate;
    }

    public void setStartDate(java.util.Date startDate) {
        this.startDate = startDate;
    }

    public java.sql.Timestamp getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(java.sql.Timestamp modifyDate) {
        this.modifyDate = modifyDate;
    }

    /** The names of the main table's fields whose values differ from those of the other data. */
    public List<String> getModifiedFields(FormDataMasterBean other) {
        List<String> changed = new ArrayList<String>();
        for (Map.Entry<String, Object> field : getFieldValues().entrySet()) {
            Object before = other == null ? null : other.getFieldValue(field.getKey());
            if (before == null ? field.getValue() != null : !before.equals(field.getValue())) {
                changed.add(field.getKey());
            }
        }
        return changed;
    }

    /** The extra value of this name, or null. */
    public Object getExtraAttr(String name) {
        return extraAttr.get(name);
    }

    /** The extra values the engine keeps with the data (its work items). */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public Map<String, Object> getExtraMap() {
        return extraAttr;
    }
}

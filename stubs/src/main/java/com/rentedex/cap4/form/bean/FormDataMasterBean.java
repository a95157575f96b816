// Stand-in for the host platform's data of one filled-in form (newer (cap4) form engine): its id, its field values and the rows
// of its sub tables.
package com.rentedex.cap4.form.bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FormDataMasterBean extends FormDataBean {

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

    private final Map<String, Object> extraAttr = new java.util.LinkedHashMap<String, Object>();

    /** The extra value of this name, or null. */
    public Object getExtraAttr(String name) {
        return extraAttr.get(name);
    }

    /** The extra values the engine keeps with the data (its work items). */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public Map<String, Object> getExtraMap() {
        return extraAttr;
    }

    /** Sets these values of the main table. */
    public void addFieldValue(Map<String, Object> values) {
        getFieldValues().putAll(values);
    }

    /** The definition of this field of the data's form. */
    public FormFieldBean getFieldBeanByFieldName(String fieldName) {
        FormBean form = ((com.rentedex.cap4.form.api.FormApi4Cap4) com.rentedex.ctp.common.AppContext.getBean("formApi4Cap4")).getForm(getFormId());
        return form == null ? null : form.getFieldBeanByName(fieldName);
    }

    private List<com.rentedex.ctp.common.po.filemanager.Attachment> sessionAttachments = new ArrayList<com.rentedex.ctp.common.po.filemanager.Attachment>();

    /** The attachments uploaded in the form's unsaved session (of this sub reference; all for null). */
    public List<com.rentedex.ctp.common.po.filemanager.Attachment> getSessionAttachments(Long subReference) {
        List<com.rentedex.ctp.common.po.filemanager.Attachment> list = new ArrayList<com.rentedex.ctp.common.po.filemanager.Attachment>();
        for (com.rentedex.ctp.common.po.filemanager.Attachment a : sessionAttachments) {
            if (subReference == null || subReference.equals(a.getSubReference())) {
                list.add(a);
            }
        }
        return list;
    }

    public void setSessionAttachments(List<com.rentedex.ctp.common.po.filemanager.Attachment> sessionAttachments) {
        this.sessionAttachments = sessionAttachments;
    }

    /** The values of this field: the main table's value, else the value of each row of the sub tables that have it. */
    public List<Object> getDataList(String fieldName) {
        List<Object> values = new ArrayList<Object>();
        if (fieldValues.containsKey(fieldName)) {
            values.add(fieldValues.get(fieldName));
            return values;
        }
        for (List<FormDataSubBean> rows : subData.values()) {
            for (FormDataSubBean row : rows) {
                if (row.getFieldValues().containsKey(fieldName)) {
                    values.add(row.getFieldValues().get(fieldName));
                }
            }
        }
        return values;
    }

    /** Replaces the session's attachments with these (the key names the field they were uploaded for). */
    public void putSessionAttachments(String key, List<com.rentedex.ctp.common.po.filemanager.Attachment> attachments) {
        this.sessionAttachments = new ArrayList<com.rentedex.ctp.common.po.filemanager.Attachment>(attachments);
    }
}

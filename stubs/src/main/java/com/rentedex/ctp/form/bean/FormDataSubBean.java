// Stand-in for the host platform's row of a form's sub table (form engine): its id and its field values.
package com.rentedex.ctp.form.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class FormDataSubBean extends FormDataBean {

    private Long id;
    private Map<String, Object> fieldValues = new LinkedHashMap<String, Object>();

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

    public Object getFieldValue(String name) {
        return fieldValues.get(name);
    }

    public void addFieldValue(String name, Object value) {
        fieldValues.put(name, value);
    }

    public FormDataSubBean() {
    }

    /** A new row of the sub table of this data, with these values: it gets an id of its own. */
    public FormDataSubBean(Map<String, Object> values, FormTableBean table, FormDataMasterBean master, boolean[] isNew) {
        this.id = com.rentedex.ctp.util.UUIDLong.longUUID();
        fieldValues.putAll(values);
        this.formTable = table;
        this.masterData = master;
    }

    /** A new, empty row of the sub table of this data, filled in through the view: it gets an id of its own. */
    public FormDataSubBean(FormAuthViewBean view, FormTableBean table, FormDataMasterBean master, boolean[] isNew) {
        this(new LinkedHashMap<String, Object>(), table, master, isNew);
    }

    private FormTableBean formTable;
    private FormDataMasterBean masterData;

    @com.fasterxml.jackson.annotation.JsonIgnore
    public FormTableBean getFormTable() {
        return formTable;
    }

    /** The form's data that the row belongs to. */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public FormDataMasterBean getMasterData() {
        return masterData;
    }

    /** The row's values by field name. */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public Map<String, Object> getRowData() {
        return fieldValues;
    }

    /** Sets these values of the row. */
    public void addFieldValue(Map<String, Object> values) {
        getFieldValues().putAll(values);
    }
}

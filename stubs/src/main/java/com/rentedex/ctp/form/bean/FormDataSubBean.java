// Stand-in for the host platform's row of a form's sub table (form engine): its id and its field values.
package com.rentedex.ctp.form.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class FormDataSubBean {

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
}

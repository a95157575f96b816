package com.rentedex.apps.formtalk.vo.export;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Form data ready to be written into an OA form: the main table's fields and the sub tables.
 */
public class FormExport implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<ValueExport> values = new ArrayList<ValueExport>();
    private List<SubordinateFormExport> subordinateForms = new ArrayList<SubordinateFormExport>();

    public List<ValueExport> getValues() {
        return values;
    }

    public void setValues(List<ValueExport> values) {
        this.values = values;
    }

    public List<SubordinateFormExport> getSubordinateForms() {
        return subordinateForms;
    }

    public void setSubordinateForms(List<SubordinateFormExport> subordinateForms) {
        this.subordinateForms = subordinateForms;
    }
}

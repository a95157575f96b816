// Stand-in for the host platform's form web-service bean: one form's export (its id and name, field definitions, main
// table values and sub tables).
package com.rentedex.v3x.services.form.bean;

import java.util.ArrayList;
import java.util.List;

public class FormExport {

    private long formId;
    private String formName;
    private List<DefinitionExport> definitions = new ArrayList<DefinitionExport>();
    private List<ValueExport> values = new ArrayList<ValueExport>();
    private List<SubordinateFormExport> subordinateForms = new ArrayList<SubordinateFormExport>();

    public long getFormId() { return formId; }
    public void setFormId(long formId) { this.formId = formId; }
    public String getFormName() { return formName; }
    public void setFormName(String formName) { this.formName = formName; }
    public List<DefinitionExport> getDefinitions() { return definitions; }
    public void setDefinitions(List<DefinitionExport> definitions) { this.definitions = definitions; }
    public List<ValueExport> getValues() { return values; }
    public void setValues(List<ValueExport> values) { this.values = values; }
    public List<SubordinateFormExport> getSubordinateForms() { return subordinateForms; }
    public void setSubordinateForms(List<SubordinateFormExport> subordinateForms) { this.subordinateForms = subordinateForms; }
}

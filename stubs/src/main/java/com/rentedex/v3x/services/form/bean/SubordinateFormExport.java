// Stand-in for the host platform's form web-service bean: one sub table of an exported form, its field definitions and
// rows.
package com.rentedex.v3x.services.form.bean;

import java.util.ArrayList;
import java.util.List;

public class SubordinateFormExport {

    private List<DefinitionExport> definitions = new ArrayList<DefinitionExport>();
    private List<RecordExport> values = new ArrayList<RecordExport>();

    public List<DefinitionExport> getDefinitions() { return definitions; }
    public void setDefinitions(List<DefinitionExport> definitions) { this.definitions = definitions; }
    public List<RecordExport> getValues() { return values; }
    public void setValues(List<RecordExport> values) { this.values = values; }
}

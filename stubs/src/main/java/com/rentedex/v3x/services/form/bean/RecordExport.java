// Stand-in for the host platform's form web-service bean: one row of a sub table of an exported form.
package com.rentedex.v3x.services.form.bean;

import java.util.ArrayList;
import java.util.List;

public class RecordExport {

    private List<ValueExport> record = new ArrayList<ValueExport>();

    public List<ValueExport> getRecord() { return record; }
    public void setRecord(List<ValueExport> record) { this.record = record; }
}

package com.rentedex.apps.formtalk.vo.export;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of a sub table of exported form data.
 */
public class RecordExport implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<ValueExport> record = new ArrayList<ValueExport>();

    public List<ValueExport> getRecord() {
        return record;
    }

    public void setRecord(List<ValueExport> record) {
        this.record = record;
    }
}

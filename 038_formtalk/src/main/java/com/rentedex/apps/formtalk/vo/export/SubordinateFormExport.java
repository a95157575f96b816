package com.rentedex.apps.formtalk.vo.export;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One sub table of exported form data: its rows.
 */
public class SubordinateFormExport implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<RecordExport> values = new ArrayList<RecordExport>();

    public List<RecordExport> getValues() {
        return values;
    }

    public void setValues(List<RecordExport> values) {
        this.values = values;
    }
}

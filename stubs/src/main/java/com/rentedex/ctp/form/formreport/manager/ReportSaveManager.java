// Stand-in for the host platform's members' saved copies of form statistics reports (the form engine is the host's):
// it holds none.
package com.rentedex.ctp.form.formreport.manager;

import com.rentedex.ctp.form.formreport.po.ReportSave;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportSaveManager {

    /** The saved reports that match the conditions (createUser, deleteFlag). */
    public List<ReportSave> getMemberReporSaveAll(Map<String, Object> params) {
        return new ArrayList<ReportSave>();
    }
}

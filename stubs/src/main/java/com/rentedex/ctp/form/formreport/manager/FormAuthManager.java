// Stand-in for the host platform's rights on form reports and queries.
package com.rentedex.ctp.form.formreport.manager;

import com.rentedex.ctp.form.formreport.po.ReportDefinition;
import com.rentedex.ctp.util.DBAgent;

public class FormAuthManager {

    /** Whether the report (or query) may be opened: here, whether its definition is stored. */
    public boolean isFormAccess(Long reportId) {
        return reportId != null && DBAgent.get(ReportDefinition.class, reportId) != null;
    }
}

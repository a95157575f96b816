// Stand-in for the host platform's report engine: the parameters of a run of a report, by name (designId, userId, userConditions, size).
package com.rentedex.ctp.report.engine.api.bo;

import java.util.HashMap;

public class ReportQueryParams extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;


}

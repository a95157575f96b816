// Stand-in for the host platform's report engine: the result of a statistics report, by name (canShow, data, headers).
package com.rentedex.ctp.report.engine.api.bo;

import java.util.HashMap;

public class ReportResult extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;


}

// Stand-in for the host platform's portal template that shows the online analysis report as a table: the report's result (data, success,
// message, headers and totals), drawn by the page function resolveFunction.
package com.rentedex.ctp.portal.section.templete;

import java.util.Map;

public class OnlineAnalysisReportTableTemplete extends BaseSectionTemplete {

    public static final String resolveFunction = "onlineAnalysisReportTableTemplete";

    private Map<String, Object> result;

    public Map<String, Object> getResult() {
        return result;
    }

    public void setResult(Map<String, Object> result) {
        this.result = result;
    }
}

/*
 * Answers report permission questions by passing each call to the injected
 * ReportAuth4PerformanceApi, which must be set before checkReport is used.
 */
package com.rentedex.apps.performancereport.api;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.api.ReportAuth4PerformanceApi;

public class PerformanceReportApiImpl implements PerformanceReportApi {

    private ReportAuth4PerformanceApi reportAuth4PerformanceApi;

    public void setReportAuth4PerformanceApi(ReportAuth4PerformanceApi reportAuth4PerformanceApi) {
        this.reportAuth4PerformanceApi = reportAuth4PerformanceApi;
    }

    /**
     * Returns the delegate's answer unchanged, and any BusinessException it throws propagates.
     */
    public boolean checkReport(Long reportId, Long accountId, Long memberId) throws BusinessException {
        return reportAuth4PerformanceApi.checkReport(reportId, accountId, memberId);
    }
}

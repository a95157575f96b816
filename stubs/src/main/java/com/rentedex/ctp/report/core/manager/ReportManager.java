// Stand-in for the host report engine: it runs a report design and gives the report with its result table.
package com.rentedex.ctp.report.core.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.core.bo.Report;
import com.rentedex.ctp.report.design.po.ReportCfg;

import java.util.Map;

public interface ReportManager {

    Report getReport(ReportCfg reportCfg, Map params, String... chartName) throws BusinessException;
}

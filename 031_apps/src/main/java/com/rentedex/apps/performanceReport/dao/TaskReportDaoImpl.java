/*
 * Fetches burndown chart data by looking up the SQL stored under a fixed key and running it with
 * the caller's parameter map unchanged. The rows come back as maps.
 */
package com.rentedex.apps.performanceReport.dao;

import com.rentedex.apps.performanceReport.utils.PerformanceReportUtils;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.utils.ReportUtils;

import java.util.List;
import java.util.Map;

public class TaskReportDaoImpl implements TaskReportDao {
	@Override
	public List<Map<String,Object>> getBurndownChart(Map<String,Object> params) throws BusinessException{
		String sql = PerformanceReportUtils.getSqlByKey("report.TaskBurndownStatistics.main");
		return ReportUtils.queryJDBCByParams(params, sql);
	}
}

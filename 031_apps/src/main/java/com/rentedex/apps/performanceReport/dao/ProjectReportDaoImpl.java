/*
 * Builds the project progress query from SQL fragments stored under fixed keys, then runs it with
 * the same parameter map. A filter clause is appended only when its parameter is non-empty.
 */
package com.rentedex.apps.performanceReport.dao;

import com.rentedex.apps.performanceReport.utils.PerformanceReportUtils;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.utils.ReportUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ProjectReportDaoImpl implements ProjectReportDao {
	
	@Override
	public List<Map<String,Object>> getProjectProgressStatics(Map<String,Object> params) throws BusinessException{
		String sql = PerformanceReportUtils.getSqlByKey("report.ProjectScheduleStatistics.main.subjectReport");
		
		// A filter fragment is appended only when its value is non-null and its string form is
		// non-empty, so an empty projectName adds no clause.
		if(params.get("projectName")!=null && StringUtils.isNotEmpty(params.get("projectName").toString()))	//项目名称
			sql = sql + PerformanceReportUtils.getSqlByKey("report.ProjectScheduleStatistics.main.projectName");
		
		if(params.get("projectManager")!=null && StringUtils.isNotEmpty(params.get("projectManager").toString()))	//项目经理
			sql = sql + PerformanceReportUtils.getSqlByKey("report.ProjectScheduleStatistics.main.projectManager");
		
		// The ordering is appended last, after any filter fragment. It has no leading space, so
		// whichever fragment precedes it has to end in whitespace.
		sql = sql + "ORDER BY s.PROJECT_PROCESS DESC, s.BEGINTIME DESC ";
		
		return ReportUtils.queryJDBCByParams(params, sql);
	}
}

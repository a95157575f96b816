/*
 * Runs the overview report as a single aggregate over task_info, filtered by project and optional
 * phase. It returns one count column per taskStatus entry and one combined sum column for
 * sumColumn.
 */
package com.rentedex.apps.taskmanage.report.dao;

import java.util.List;
import java.util.Map;

public class TaskReportOverViewDaoImpl extends BaseTaskReportSQL implements
		TaskReportSqlDao {

	@Override
	public List<Map> findReportData(Map params) throws Exception {
		// Runs on every call, before building the select, because the date filters need the loaded
		// handle.
		initHander();
		StringBuilder sql = new StringBuilder();
		sql.append(buildSelectSql(params));
		sql.append(buildFromSql(params));
		sql.append(buildCommonWhereSql(params));
		return doQuery(sql.toString(),params);
	}

	private String buildFromSql(Map params){
		return " from task_info t ";
	}
	
	private String buildSelectSql(Map params){
		StringBuilder sql = new StringBuilder(50);
		sql.append("select ");
		sql.append(buildCommonSelectSql(params)).append(",");
		sql.append(buildCommonTaskSum(params));
		
		return sql.toString();
	}
	
}

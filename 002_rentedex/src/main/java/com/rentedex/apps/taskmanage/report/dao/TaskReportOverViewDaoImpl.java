package com.rentedex.apps.taskmanage.report.dao;

import java.util.List;
import java.util.Map;

/**
 * 任务统计
 * <p>
 * List<Map> dataList -> key = sum 为合计项 , key = ${状态名称} 为状态统计字段
 * </p>
 */
@Deprecated
public class TaskReportOverViewDaoImpl extends BaseTaskReportSQL implements TaskReportSqlDao {

	@Override
    public List<Map> findReportData(Map params) throws Exception {
		// initHander must come first, because the select build calls buildDateCommon.
		initHander();
		StringBuilder sql = new StringBuilder();
		sql.append(buildSelectSql(params));
		sql.append(buildFromSql(params));
		sql.append(buildCommonWhereSql(params));
		return doQuery(sql.toString(), params);
	}

	/**
	 * @param params
	 *            条件
	 * @return
	 */
	private String buildFromSql(Map params) {
		// Only t is in scope, so isMember, roleType, isOrderByPerson and memberType must stay
		// unset.
		return " from task_info t ";
	}

	/**
	 * @param params
	 *            条件
	 * @return
	 */
	private String buildSelectSql(Map params) {
		StringBuilder sql = new StringBuilder(50);
		sql.append("select ");
		sql.append(buildCommonSelectSql(params)).append(",");
		sql.append(buildCommonTaskSum(params));
		return sql.toString();
	}

}

/*
 * Builds and runs a per-member overdue report: tasks joined to members, role rows and project
 * members, grouped per member with the requested status count columns. Members are kept only when
 * they have at least one overdue task, ordered by the overdue column. That order names the alias
 * overdue, so taskStatus must include overdue.
 */
package com.rentedex.apps.taskmanage.report.dao;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

/**
 * 逾期详情
 * 
 */
public class TaskReportOverdueDaoImpl extends BaseTaskReportSQL implements TaskReportSqlDao {

	@Override
    public List<Map> findReportData(Map params) throws Exception {
		initHander();
		StringBuilder sql = new StringBuilder();
		sql.append(buildSelectSql(params));
		sql.append(buildFromSql(params));
		sql.append(buildWhereSql(params));
		sql.append(buildGroupSql());
		sql.append(buildHavingSql(params));
		sql.append(buildOrderSql());
		return doQuery(sql.toString(), params);
	}

	/**
	 * @param params 条件
	 * @return
	 */
	private String buildHavingSql(Map params){
		StringBuilder sql = new StringBuilder(50);
		sql.append(" having ");
		// The HAVING reuses the overdue count expression with an empty alias, so members with no
		// overdue tasks drop out.
		sql.append(MessageFormat.format(selectSql,getUnfinishedStatus(),buildDateCommon("t.planned_end_time","<",":endTime"),""));
		sql.append(">0 ");
		return sql.toString();
		
	}
	
	/**
	 * @param params 条件
	 * @return
	 */
	private String buildWhereSql(Map params){
		StringBuilder sql = new StringBuilder(50);
		sql.append(buildCommonWhereSql(params));
		// Ties each project member row to the role holder and to the task's project.
		sql.append(" and p.memberid=r.role_id and p.project_id=t.project_id ");
		return sql.toString();
	}
	
	private String buildOrderSql(){
		return " order by overdue desc";
	}
	/**
	 * @param params 条件
	 * @return
	 */
	private String buildFromSql(Map params){
		return "from task_info t,org_member m,task_role r,project_member p ";
	}


	/**
	 * @param params 条件
	 * @return
	 */
	public String buildSelectSql(Map params){
		StringBuilder sql = new StringBuilder(50);
		sql.append(" select ");
		sql.append(buildCommonSelectMemberSql()).append(", ");
		sql.append(buildCommonSelectSql(params));
		return sql.toString();
	}
	private String buildGroupSql(){
		return " group by m.id,m.name";
	}
}

/*
 * Builds and runs the task-status report query directly over task_info. It uses the shared select
 * and where fragments from BaseTaskReportSQL and joins no member or role tables. initHander is
 * called before any fragment is built, and the assembled SQL runs with the same params map for
 * parameter binding.
 */
package com.rentedex.apps.taskmanage.report.dao;

import java.util.List;
import java.util.Map;

public class TaskReportStatusDaoImpl extends BaseTaskReportSQL implements TaskReportSqlDao {

    @Override
    public List<Map> findReportData(Map params) throws Exception {
        //准备参数
        initHander();
        //开始构建SQL
        StringBuilder sql = new StringBuilder();
        sql.append("select ");
        sql.append(buildCommonSelectSql(params));        
        sql.append(buildFromSql(params));    
        sql.append(buildCommonWhereSql(params));
        return doQuery(sql.toString(),params);
    }
    private String buildFromSql(Map params) {
        return " from task_info t ";
    }
}

/*
 * Contract each report DAO implements: take the prepared named parameters and return the report
 * rows as maps.
 */
package com.rentedex.apps.taskmanage.report.dao;

import java.util.List;
import java.util.Map;

public interface TaskReportSqlDao {

    List<Map> findReportData(Map params) throws Exception;
}

/*
 * Declares a lookup of a task report description by report id.
 */
package com.rentedex.apps.taskmanage.report.dao;

import com.rentedex.apps.taskmanage.po.TaskReport;

public interface TaskReportTDao {
	
	TaskReport findTaskReport(Long reportId);
	

}

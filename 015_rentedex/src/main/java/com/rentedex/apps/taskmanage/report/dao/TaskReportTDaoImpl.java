/*
 * Builds a TaskReport from the enum entry that matches the id rather than from stored rows,
 * resolving the entry's name as a resource key into display text.
 */
package com.rentedex.apps.taskmanage.report.dao;

import com.rentedex.apps.taskmanage.po.TaskReport;
import com.rentedex.apps.taskmanage.report.enums.TaskReportEnum;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public class TaskReportTDaoImpl implements TaskReportTDao {

	@Override
	public TaskReport findTaskReport(Long reportId) {
		TaskReportEnum taskReportEnum = TaskReportEnum.findById(reportId);
		TaskReport taskReport = new TaskReport();
		taskReport.setId(taskReportEnum.getId());
		taskReport.setName(ResourceUtil.getString(taskReportEnum.getName()));
		taskReport.setReportInfo(taskReportEnum.getReportInfo());
		return taskReport;
	}

	

}

/*
 * Registry of the three task reports. Each constant holds the id the client sends as reportId, an
 * i18n name key, and the Spring bean name of the DAO that produces its rows. It also holds a
 * JSON-like config listing which TaskReportDataEnum columns appear in the Excel, grid and chart
 * views. The manager parses reportInfo with JSONUtil and resolves each listed name with
 * TaskReportDataEnum.valueOf. Any name added here must therefore be an exact constant name of that
 * enum, or the view fails to build.
 */
package com.rentedex.apps.taskmanage.report.enums;

import org.apache.commons.lang3.ArrayUtils;

public enum TaskReportEnum {

    /**
     * The chart list leaves out name and sum, so the chart has no label column and no total
     * series.
     */
    PEOPLETASKREPORT(1524992434047550297L, "taskmanage.report.peopleTask.label", 
            "taskReportPeopleDao", 
            "{'reportExcel':['name','unfinished','overdue','finished','canceled','sum'],"
            + "'reportGrid':['name','unfinished','overdue','finished','canceled','sum'],"
            + "reportChart:['unfinished','finished','canceled','overdue']}"),
    OVERDUETASKREPORT(4324932434767545265L, "taskmanage.report.overdue.label", 
            "taskReportOverDueDao", 
            "{'reportExcel':['name','overdue'],"
            + "'reportGrid':['name','overdue'],"
            + "reportChart:['overdue']}"),
    /**
     * The Excel and grid lists are empty, so those views yield no columns for this report. Only
     * the chart shows the four statuses.
     */
    TASKSTATUSREPORT(7523568245230998564L, "taskmanage.report.status.label", 
            "taskReportStatusDao", 
            "{'reportExcel':[],"
            + "'reportGrid':[],"
            + "reportChart:['unstarted','marching','finished','canceled']}");
    
    private Long id;
    private String name;
    // 就是SpringDao的beanName
    private String funcName;
    /**
     * Keys read by the manager are reportExcel, reportGrid and reportChart.
     */
    private String reportInfo;

    TaskReportEnum(Long id, String name, String funcName, String reportInfo){
        this.id = id;
        this.name = name;
        this.funcName = funcName;
        this.reportInfo = reportInfo;
    }

	/**
	 * Compares with equals on the boxed Long, so a null reportId matches nothing and null is
	 * returned.
	 */
	public static TaskReportEnum findById(Long reportId) {
		TaskReportEnum[] reportEnums = TaskReportEnum.values();
		TaskReportEnum taskReport = null;
        if(ArrayUtils.isNotEmpty(reportEnums)){
            for(TaskReportEnum report : reportEnums){
                if(report.getId().equals(reportId)){
                    taskReport = report;
                    break;
                }
            }
        }
        return taskReport;
	}
	
	public Long getId() {
        return id;
    }

    /**
     * Setters mutate the shared enum constant for all callers.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReportInfo() {
        return reportInfo;
    }

    public void setReportInfo(String reportInfo) {
        this.reportInfo = reportInfo;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }
}

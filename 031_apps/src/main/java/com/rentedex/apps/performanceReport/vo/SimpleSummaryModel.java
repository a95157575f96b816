package com.rentedex.apps.performanceReport.vo;

/**
 * 流程分析中的一条流程：标题、应用、运行和超期的工作时长（分钟）、流程期限（分钟）、运行效率（基准时长/运行时长）
 */
public class SimpleSummaryModel {

	private Long id;
	private String subject;
	private String appTypeName;
	private String runWorkTime;
	private String overWorkTime;
	private String deadline;
	private String efficiency;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getAppTypeName() {
		return appTypeName;
	}

	public void setAppTypeName(String appTypeName) {
		this.appTypeName = appTypeName;
	}

	public String getRunWorkTime() {
		return runWorkTime;
	}

	public void setRunWorkTime(String runWorkTime) {
		this.runWorkTime = runWorkTime;
	}

	public String getOverWorkTime() {
		return overWorkTime;
	}

	public void setOverWorkTime(String overWorkTime) {
		this.overWorkTime = overWorkTime;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public String getEfficiency() {
		return efficiency;
	}

	public void setEfficiency(String efficiency) {
		this.efficiency = efficiency;
	}
}

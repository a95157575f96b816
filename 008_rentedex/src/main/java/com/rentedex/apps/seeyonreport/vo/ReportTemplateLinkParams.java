package com.rentedex.apps.seeyonreport.vo;

import java.util.Map;

/**
 * What a client needs to open a template on the report server: the template, the member, the report file, the
 * conditions per form table and the values of the system variables that its data sets take as parameters.
 */
public class ReportTemplateLinkParams {

	private String templateId;
	private String userId;
	private String templateSubject;
	private String reportlet;
	private Map<String, String> conditions;
	private Map<String, String> parameters;

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTemplateSubject() {
		return templateSubject;
	}

	public void setTemplateSubject(String templateSubject) {
		this.templateSubject = templateSubject;
	}

	public String getReportlet() {
		return reportlet;
	}

	public void setReportlet(String reportlet) {
		this.reportlet = reportlet;
	}

	public Map<String, String> getConditions() {
		return conditions;
	}

	public void setConditions(Map<String, String> conditions) {
		this.conditions = conditions;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

	public void setParameters(Map<String, String> parameters) {
		this.parameters = parameters;
	}
}

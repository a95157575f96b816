package com.rentedex.apps.seeyonreport.vo;

import com.rentedex.apps.seeyonreport.po.ReportTemplate;

/**
 * A template as its screens show it: the template, who may see it (the names, and the type|id list), and its
 * conditions as JSON and as readable text.
 */
public class ReportTemplateBVO extends ReportTemplate {

	private static final long serialVersionUID = 1L;

	private String auth;
	private String authValue;
	private String conditionInfoJson;
	private String systemCondition;

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getAuthValue() {
		return authValue;
	}

	public void setAuthValue(String authValue) {
		this.authValue = authValue;
	}

	public String getConditionInfoJson() {
		return conditionInfoJson;
	}

	public void setConditionInfoJson(String conditionInfoJson) {
		this.conditionInfoJson = conditionInfoJson;
	}

	public String getSystemCondition() {
		return systemCondition;
	}

	public void setSystemCondition(String systemCondition) {
		this.systemCondition = systemCondition;
	}
}

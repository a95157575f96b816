package com.rentedex.apps.dashboard.bo;

import java.util.Map;

/**
 * The class (managerName) whose methods work over the rows of a collector's queries, and the
 * method for each field node, by the node's name; each method takes (List, Map) and returns the
 * rows that replace them.
 */
public class ReportPointHandler {

	private String managerName;
	private Map<String, String> methodName;

	public String getManagerName() {
		return managerName;
	}

	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}

	public Map<String, String> getMethodName() {
		return methodName;
	}

	public void setMethodName(Map<String, String> methodName) {
		this.methodName = methodName;
	}
}

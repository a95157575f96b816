/*
 * Carries one classification of pending items: its app ID, a display name and a count. total is a
 * primitive int, so it reads 0 until it is set.
 */
package com.rentedex.apps.nc.bo;

public class NCPendingClassification{
    private String appId;
    private String classificationName;
    private int total;
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getClassificationName() {
		return classificationName;
	}
	public void setClassificationName(String classificationName) {
		this.classificationName = classificationName;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
}

/*
 * Job assignment record for organisation sync, tying a person key to department, post, level and
 * duty key strings, with a main-job flag and a percentage, all kept as text.
 */
package com.rentedex.apps.orgsync.po;

public class OrgSyncJob extends OrgSyncAbstractEntity{
	private String PK_PSNJOB;
	private String PK_PSNDOC;
	private String PK_DEPTDOC;
	private String PK_POST;
	private String PK_LEVEL;
	/**
	 * A String, not a boolean, so comparisons must use equals on whatever encoding the source
	 * supplies.
	 */
	private String ISMAINJOB;
	private String PK_DUTY;
	/**
	 * Also text; any arithmetic needs parsing by the caller first.
	 */
	private String JOBPERCENT;
	
	public String getPK_PSNJOB() {
		return PK_PSNJOB;
	}
	public void setPK_PSNJOB(String pK_PSNJOB) {
		PK_PSNJOB = pK_PSNJOB;
	}
	public String getPK_PSNDOC() {
		return PK_PSNDOC;
	}
	public void setPK_PSNDOC(String pK_PSNDOC) {
		PK_PSNDOC = pK_PSNDOC;
	}
	public String getPK_DEPTDOC() {
		return PK_DEPTDOC;
	}
	public void setPK_DEPTDOC(String pK_DEPTDOC) {
		PK_DEPTDOC = pK_DEPTDOC;
	}
	public String getPK_POST() {
		return PK_POST;
	}
	public void setPK_POST(String pK_POST) {
		PK_POST = pK_POST;
	}
	public String getPK_LEVEL() {
		return PK_LEVEL;
	}
	public void setPK_LEVEL(String pK_LEVEL) {
		PK_LEVEL = pK_LEVEL;
	}
	public String getISMAINJOB() {
		return ISMAINJOB;
	}
	public void setISMAINJOB(String iSMAINJOB) {
		ISMAINJOB = iSMAINJOB;
	}
	public String getPK_DUTY() {
		return PK_DUTY;
	}
	public void setPK_DUTY(String pK_DUTY) {
		PK_DUTY = pK_DUTY;
	}
	public String getJOBPERCENT() {
		return JOBPERCENT;
	}
	public void setJOBPERCENT(String jOBPERCENT) {
		JOBPERCENT = jOBPERCENT;
	}
	
}

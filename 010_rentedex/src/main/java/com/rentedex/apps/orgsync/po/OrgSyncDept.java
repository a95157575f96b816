/*
 * Department record for organisation sync: its own key, code and name, a parent-key string, three
 * manager-person key strings and a second cancel flag, on top of the shared base fields.
 */
package com.rentedex.apps.orgsync.po;

public class OrgSyncDept extends OrgSyncAbstractEntity{

	private String PK_DEPTDOC;
	private String DEPTCODE;
	private String DEPTNAME;
	/**
	 * Kept as a bare key string; this class does not resolve it to another department object.
	 */
	private String PK_FATHEDEPT;
	private String PK_MANPSNDOC1;
	private String PK_MANPSNDOC2;
	private String PK_MANPSNDOC3;
	/**
	 * Independent of the inherited CANCELED field; setting one leaves the other unchanged, so
	 * readers must pick which flag they test.
	 */
	private String HRCANCELED;
	
	public String getPK_DEPTDOC() {
		return PK_DEPTDOC;
	}
	public void setPK_DEPTDOC(String pK_DEPTDOC) {
		PK_DEPTDOC = pK_DEPTDOC;
	}
	public String getDEPTCODE() {
		return DEPTCODE;
	}
	public void setDEPTCODE(String dEPTCODE) {
		DEPTCODE = dEPTCODE;
	}
	public String getDEPTNAME() {
		return DEPTNAME;
	}
	public void setDEPTNAME(String dEPTNAME) {
		DEPTNAME = dEPTNAME;
	}
	public String getPK_FATHEDEPT() {
		return PK_FATHEDEPT;
	}
	public void setPK_FATHEDEPT(String pK_FATHEDEPT) {
		PK_FATHEDEPT = pK_FATHEDEPT;
	}
	public String getPK_MANPSNDOC1() {
		return PK_MANPSNDOC1;
	}
	public void setPK_MANPSNDOC1(String pK_MANPSNDOC1) {
		PK_MANPSNDOC1 = pK_MANPSNDOC1;
	}
	public String getPK_MANPSNDOC2() {
		return PK_MANPSNDOC2;
	}
	public void setPK_MANPSNDOC2(String pK_MANPSNDOC2) {
		PK_MANPSNDOC2 = pK_MANPSNDOC2;
	}
	public String getPK_MANPSNDOC3() {
		return PK_MANPSNDOC3;
	}
	public void setPK_MANPSNDOC3(String pK_MANPSNDOC3) {
		PK_MANPSNDOC3 = pK_MANPSNDOC3;
	}
	public String getHRCANCELED() {
		return HRCANCELED;
	}
	public void setHRCANCELED(String hRCANCELED) {
		HRCANCELED = hRCANCELED;
	}
	
}

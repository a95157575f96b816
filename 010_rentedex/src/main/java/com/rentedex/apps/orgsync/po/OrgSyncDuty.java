/*
 * Duty record for organisation sync, adding a duty key, code, name and level-type key string to
 * the shared base fields; all values are stored as given with no checks.
 */
package com.rentedex.apps.orgsync.po;

public class OrgSyncDuty extends OrgSyncAbstractEntity{
	private String PK_OM_DUTY;
	private String DUTYCODE;
	private String DUTYNAME;
	private String PK_LEVELTYPE;
	
	public String getPK_OM_DUTY() {
		return PK_OM_DUTY;
	}
	public void setPK_OM_DUTY(String pK_OM_DUTY) {
		PK_OM_DUTY = pK_OM_DUTY;
	}
	public String getDUTYCODE() {
		return DUTYCODE;
	}
	public void setDUTYCODE(String dUTYCODE) {
		DUTYCODE = dUTYCODE;
	}
	public String getDUTYNAME() {
		return DUTYNAME;
	}
	public void setDUTYNAME(String dUTYNAME) {
		DUTYNAME = dUTYNAME;
	}
	public String getPK_LEVELTYPE() {
		return PK_LEVELTYPE;
	}
	public void setPK_LEVELTYPE(String pK_LEVELTYPE) {
		PK_LEVELTYPE = pK_LEVELTYPE;
	}
	
}

/*
 * Level record for organisation sync, adding a level key, code and name to the shared base fields,
 * each stored as given.
 */
package com.rentedex.apps.orgsync.po;

public class OrgSyncLevel extends OrgSyncAbstractEntity{

	private String PK_LEVEL;
	private String LEVELCODE;
	private String LEVELNAME;
	
	public String getPK_LEVEL() {
		return PK_LEVEL;
	}
	public void setPK_LEVEL(String pK_LEVEL) {
		PK_LEVEL = pK_LEVEL;
	}
	public String getLEVELCODE() {
		return LEVELCODE;
	}
	public void setLEVELCODE(String lEVELCODE) {
		LEVELCODE = lEVELCODE;
	}
	public String getLEVELNAME() {
		return LEVELNAME;
	}
	public void setLEVELNAME(String lEVELNAME) {
		LEVELNAME = lEVELNAME;
	}
	
}

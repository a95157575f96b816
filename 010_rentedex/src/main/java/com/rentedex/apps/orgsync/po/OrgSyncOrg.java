package com.rentedex.apps.orgsync.po;

/**
 * Organisation (company) record of the ERP: its code, name, short name and superior organisation.
 */
public class OrgSyncOrg extends OrgSyncAbstractEntity {
	private String ORGCODE;
	private String ORGNAME;
	private String ORGSHORTNAME;
	private String PK_FATHERORG;

	public String getORGCODE() {
		return ORGCODE;
	}

	public void setORGCODE(String oRGCODE) {
		ORGCODE = oRGCODE;
	}

	public String getORGNAME() {
		return ORGNAME;
	}

	public void setORGNAME(String oRGNAME) {
		ORGNAME = oRGNAME;
	}

	public String getORGSHORTNAME() {
		return ORGSHORTNAME;
	}

	public void setORGSHORTNAME(String oRGSHORTNAME) {
		ORGSHORTNAME = oRGSHORTNAME;
	}

	public String getPK_FATHERORG() {
		return PK_FATHERORG;
	}

	public void setPK_FATHERORG(String pK_FATHERORG) {
		PK_FATHERORG = pK_FATHERORG;
	}
}

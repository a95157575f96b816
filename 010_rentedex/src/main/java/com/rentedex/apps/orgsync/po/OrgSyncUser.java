package com.rentedex.apps.orgsync.po;

/**
 * The ERP user account of a person: its code, name, password and user key.
 */
public class OrgSyncUser extends OrgSyncAbstractEntity {
	private String USERCODE;
	private String USERNAME;
	private String USERPASSWORD;
	private String CUSERID;

	public String getUSERCODE() {
		return USERCODE;
	}

	public void setUSERCODE(String uSERCODE) {
		USERCODE = uSERCODE;
	}

	public String getUSERNAME() {
		return USERNAME;
	}

	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}

	public String getUSERPASSWORD() {
		return USERPASSWORD;
	}

	public void setUSERPASSWORD(String uSERPASSWORD) {
		USERPASSWORD = uSERPASSWORD;
	}

	public String getCUSERID() {
		return CUSERID;
	}

	public void setCUSERID(String cUSERID) {
		CUSERID = cUSERID;
	}
}

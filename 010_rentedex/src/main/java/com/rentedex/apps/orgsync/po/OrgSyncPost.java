/*
 * Post record for organisation sync, adding post key, code, name and rank, plus a department key
 * string and a responsibility flag, on top of the shared base fields.
 */
package com.rentedex.apps.orgsync.po;

public class OrgSyncPost extends OrgSyncAbstractEntity{

	private String PK_POST;
	private String POSTCODE;
	private String POSTNAME;
	private String POSTRANK;
	private String PK_DEPTDOC;
	/**
	 * Flag kept as text, like POSTRANK, so callers compare strings rather than test a boolean.
	 */
	private String ISDEPTRESPON;
	
	public String getPK_POST() {
		return PK_POST;
	}
	public void setPK_POST(String pK_POST) {
		PK_POST = pK_POST;
	}
	public String getPOSTCODE() {
		return POSTCODE;
	}
	public void setPOSTCODE(String pOSTCODE) {
		POSTCODE = pOSTCODE;
	}
	public String getPOSTNAME() {
		return POSTNAME;
	}
	public void setPOSTNAME(String pOSTNAME) {
		POSTNAME = pOSTNAME;
	}
	public String getPOSTRANK() {
		return POSTRANK;
	}
	public void setPOSTRANK(String pOSTRANK) {
		POSTRANK = pOSTRANK;
	}
	public String getPK_DEPTDOC() {
		return PK_DEPTDOC;
	}
	public void setPK_DEPTDOC(String pK_DEPTDOC) {
		PK_DEPTDOC = pK_DEPTDOC;
	}
	public String getISDEPTRESPON() {
		return ISDEPTRESPON;
	}
	public void setISDEPTRESPON(String iSDEPTRESPON) {
		ISDEPTRESPON = iSDEPTRESPON;
	}
	
}

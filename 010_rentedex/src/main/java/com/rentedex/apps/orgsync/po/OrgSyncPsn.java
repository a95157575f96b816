/*
 * Person record for organisation sync: identity, contact and birth fields as strings, plus a
 * linked user object and the person's job assignments. It is the only entity type here that nests
 * other objects, so a single person carries its account and every job along with it.
 */
package com.rentedex.apps.orgsync.po;

import java.util.List;

public class OrgSyncPsn extends OrgSyncAbstractEntity{
	private String PK_PSNDOC;
	private String PSNCODE;
	private String PSNNAME;
	private String OFFICEPHONE;
	private String HOMEPHONE;
	private String MOBILE;
	private String EMAIL;
	private String SEX;
	private String BIRTHDATE;
	/**
	 * Null until set; nothing here creates it.
	 */
	private OrgSyncUser user;
	/**
	 * Null until setJob is called; the getter hands back the stored list itself, so edits made
	 * through it change this person's jobs.
	 */
	private List<OrgSyncJob> job;
	public OrgSyncUser getUser() {
		return user;
	}
	public void setUser(OrgSyncUser user) {
		this.user = user;
	}
	public List<OrgSyncJob> getJob() {
		return job;
	}
	public void setJob(List<OrgSyncJob> job) {
		this.job = job;
	}
	public String getPK_PSNDOC() {
		return PK_PSNDOC;
	}
	public void setPK_PSNDOC(String pK_PSNDOC) {
		PK_PSNDOC = pK_PSNDOC;
	}
	public String getPSNCODE() {
		return PSNCODE;
	}
	public void setPSNCODE(String pSNCODE) {
		PSNCODE = pSNCODE;
	}
	public String getPSNNAME() {
		return PSNNAME;
	}
	public void setPSNNAME(String pSNNAME) {
		PSNNAME = pSNNAME;
	}
	public String getOFFICEPHONE() {
		return OFFICEPHONE;
	}
	public void setOFFICEPHONE(String oFFICEPHONE) {
		OFFICEPHONE = oFFICEPHONE;
	}
	public String getHOMEPHONE() {
		return HOMEPHONE;
	}
	public void setHOMEPHONE(String hOMEPHONE) {
		HOMEPHONE = hOMEPHONE;
	}
	public String getMOBILE() {
		return MOBILE;
	}
	public void setMOBILE(String mOBILE) {
		MOBILE = mOBILE;
	}
	public String getEMAIL() {
		return EMAIL;
	}
	public void setEMAIL(String eMAIL) {
		EMAIL = eMAIL;
	}
	public String getSEX() {
		return SEX;
	}
	public void setSEX(String sEX) {
		SEX = sEX;
	}
	public String getBIRTHDATE() {
		return BIRTHDATE;
	}
	public void setBIRTHDATE(String bIRTHDATE) {
		BIRTHDATE = bIRTHDATE;
	}
	
}

/*
 * Abstract base for the organisation-sync entity types, holding the status and date fields they
 * share plus a generic key, code, name and organisation key. Every value is a plain String with no
 * parsing or validation, so dates and flags arrive and leave as raw text, and null means never
 * set.
 */
package com.rentedex.apps.orgsync.po;

public abstract class OrgSyncAbstractEntity {
	private String ENABLESTATE;
	private String DR;
	private String TYPE;
	private String FLAG;
	private String ENDDATE;
	private String SEALDATE;
	private String CANCELED;

	/**
	 * These four generic fields are stored separately from the type-specific key, code and name
	 * fields that each subclass declares; nothing here copies one to the other.
	 */
	private String entityOrgPK;
	private String entityCode;
	private String entityName;
	private String entityPK;

	public String getEntityOrgPK() {
		return entityOrgPK;
	}
	public void setEntityOrgPK(String entityOrgPK) {
		this.entityOrgPK = entityOrgPK;
	}
	public String getEntityPK() {
		return entityPK;
	}
	public void setEntityPK(String entityPK) {
		this.entityPK = entityPK;
	}
	public String getEntityCode() {
		return entityCode;
	}
	public void setEntityCode(String entityCode) {
		this.entityCode = entityCode;
	}
	public String getEntityName() {
		return entityName;
	}
	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}
	public String getCANCELED() {
		return CANCELED;
	}
	public void setCANCELED(String cANCELED) {
		this.CANCELED = cANCELED;
	}

	public String getSEALDATE() {
		return SEALDATE;
	}
	public void setSEALDATE(String sEALDATE) {
		this.SEALDATE = sEALDATE;
	}
	public String getENABLESTATE() {
		return ENABLESTATE;
	}
	public void setENABLESTATE(String eNABLESTATE) {
		this.ENABLESTATE = eNABLESTATE;
	}
	public String getDR() {
		return DR;
	}
	public void setDR(String dR) {
		this.DR = dR;
	}
	public String getTYPE() {
		return TYPE;
	}
	public void setTYPE(String tYPE) {
		this.TYPE = tYPE;
	}
	public String getFLAG() {
		return FLAG;
	}
	public void setFLAG(String fLAG) {
		this.FLAG = fLAG;
	}
	public String getENDDATE() {
		return ENDDATE;
	}
	public void setENDDATE(String eNDDATE) {
		this.ENDDATE = eNDDATE;
	}

	
}

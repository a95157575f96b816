/*
 * Mutable holder of options describing one sync request: which entity kind, a date string, a sync
 * type with its parameter, and a local id or guid.
 */
package com.rentedex.apps.orgsync.po;

import com.rentedex.apps.orgsync.util.OrgEntityEnum;

public class OrgSyncParameter {
	/**
	 * Primitive long, so it reads 0 when unset rather than null.
	 */
	private long localId;
	private String guid;
	private String date;
	/**
	 * Defaults to department, so a parameter whose kind is never set reads back as department.
	 */
	private OrgEntityEnum entityEnum = OrgEntityEnum.department;
	private String synType;
	private String synTypePara;
	
	public String getSynType() {
		return synType;
	}
	public void setSynType(String synType) {
		this.synType = synType;
	}
	public String getSynTypePara() {
		return synTypePara;
	}
	public void setSynTypePara(String synTypePara) {
		this.synTypePara = synTypePara;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public OrgEntityEnum getEntityEnum() {
		return entityEnum;
	}
	public void setEntityEnum(OrgEntityEnum type) {
		this.entityEnum = type;
	}
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public long getLocalId() {
		return localId;
	}
	public void setLocalId(long localId) {
		this.localId = localId;
	}
	
}

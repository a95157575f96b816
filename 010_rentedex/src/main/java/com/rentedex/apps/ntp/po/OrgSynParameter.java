/*
 * A mutable holder for the parameters of one organization sync request: the target guid, the
 * entity kind, a date kept as text, a local id, and a sync type with its parameter, both as
 * strings. No values are checked.
 */
package com.rentedex.apps.ntp.po;

import com.rentedex.apps.ntp.util.NCOrgEntityEnum;

public class OrgSynParameter {
	
	private String guid;
	/**
	 * Defaults to department when the caller does not choose an entity kind.
	 */
	private NCOrgEntityEnum entityEnum = NCOrgEntityEnum.department;
	/**
	 * Kept as a raw string and not parsed here.
	 */
	private String date;
	/**
	 * Primitive, so it reads as 0 when never set.
	 */
	private long localId;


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


	public NCOrgEntityEnum getEntityEnum() {
		return entityEnum;
	}


	public void setEntityEnum(NCOrgEntityEnum entityEnum) {
		this.entityEnum = entityEnum;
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

/*
 * Header of one sync run: who ran it, the entity kind, counts of successes, failures and total, a
 * timestamp, mapping fields and a memo, plus its list of detail rows. OrgSyncRecordWrap updates
 * the counts and appends details, and each detail copies this record's id, so the id must be
 * assigned, for instance by setIdIfNew, before any details are added.
 */
package com.rentedex.apps.orgsync.po;

import com.rentedex.apps.orgsync.util.OrgEntityEnum;
import com.rentedex.ctp.util.UUIDLong;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class OrgSyncRecord implements Serializable{

	private static final long serialVersionUID = 6048117131988709640L;
	Long id;
	private String loginName;
	private int opType = 0;
	private int oknum;
	private int failnum;
	private int total;
	/**
	 * Set at construction, so it records when the object was created unless overwritten.
	 */
	private Date dt = new Date();
	private int isValid;
	private Long mapLocalId;
	private String mapGuid;
	private String mapType;
	/**
	 * Stores the enum's integer key rather than the enum itself, defaulting to the department key.
	 */
	private int synType = OrgEntityEnum.department.getKey();
	private String memo = "";
	
	private List<OrgSyncRecordDetail> details;

	public Date getDt() {
		return dt;
	}
	public void setDt(Date dt) {
		this.dt = dt;
	}
	public int getFailnum() {
		return failnum;
	}
	public void setFailnum(int failnum) {
		this.failnum = failnum;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	/**
	 * Assigns a generated id only when none exists, so repeated calls keep the first id.
	 */
	public void setIdIfNew() {
		if (this.id == null) {
			this.id = UUIDLong.longUUID();
		}
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public int getOknum() {
		return oknum;
	}
	public void setOknum(int oknum) {
		this.oknum = oknum;
	}
	public int getOpType() {
		return opType;
	}
	public void setOpType(int opType) {
		this.opType = opType;
	}

	public int getTotal() {
		return total;
	}
	/**
	 * Total is set directly and is not derived from oknum plus failnum.
	 */
	public void setTotal(int othernum) {
		this.total = othernum;
	}
	public int getIsValid() {
		return isValid;
	}
	public void setIsValid(int val) {
		this.isValid = val;
	}
	public String getMapGuid() {
		return mapGuid;
	}
	public void setMapGuid(String val) {
		this.mapGuid = val;
	}
	public Long getMapLocalId() {
		return mapLocalId;
	}
	public void setMapLocalId(Long val) {
		this.mapLocalId = val;
	}
	public String getMapType() {
		return mapType;
	}
	public void setMapType(String val) {
		this.mapType = val;
	}
	public int getSynType() {
		return synType;
	}
	public void setSynType(int val) {
		this.synType = val;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public List<OrgSyncRecordDetail> getDetails() {
		return details;
	}
	public void setDetails(List<OrgSyncRecordDetail> val) {
		this.details = val;
	}
	
	

	
	
}

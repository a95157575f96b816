/*
 * A serializable log entry for one organization sync run. It holds success and failure counts, a
 * total, the login name, an operation type, mapping fields, a memo and the list of per-item
 * details. Its id is assigned lazily by setIdIfNew. Counters and details are filled in through
 * NCOrgSynRecordWrap, which also makes sure the detail list exists before adding to it.
 */
package com.rentedex.apps.ntp.po;

import com.rentedex.apps.ntp.util.NCOrgEntityEnum;
import com.rentedex.ctp.util.UUIDLong;

import java.io.Serializable;
import java.util.Date;
import java.util.List;


public class NCOrgSynRecord implements Serializable{

	private static final long serialVersionUID = 6048117131988709640L;
	
	
	/**
	 * Package-private and null until setId or setIdIfNew runs. The wrapper copies it into each
	 * detail's recordId, so it must be set before details are attached.
	 */
	Long id;
		
	
	
	/**
	 * Defaults to the moment the record object is created, not the moment it is saved.
	 */
	private Date dt = new Date();
	
	private int oknum;
	
	private int failnum;
	
	private String loginName;
	
	/**
	 * Zero unless the caller sets another operation type.
	 */
	private int opType = 0;
	
	private int total;
		
	private int isValid;
	
	private Long mapLocalId;
	
	private String mapGuid;
	
	private String mapType;
	
	
	/**
	 * Defaults to the key of the department entity kind, so a record that never calls setSynType
	 * is counted as a department sync.
	 */
	private int synType = NCOrgEntityEnum.department.getKey();

	/**
	 * Starts as an empty string rather than null.
	 */
	private String memo = "";
	
	/**
	 * Null until set. NCOrgSynRecordWrap.setRecord replaces null with an empty ArrayList so
	 * details can be added.
	 */
	private List<NCOrgSynRecordDetail> details; 	
	
	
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
	 * Generates an id only when none is present. A second call, or a call after setId, keeps the
	 * existing id.
	 */
	public void setIdIfNew(){
		if(this.id == null){
			this.id = UUIDLong.longUUID();
		}
	}	


	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginname) {
		this.loginName = loginname;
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
	 * The parameter named othernum is stored as the total.
	 */
	public void setTotal(int othernum) {
		this.total = othernum;
	}

	public int getIsValid() {
		return isValid;
	}

	public void setIsValid(int isValid) {
		this.isValid = isValid;
	}
	
	
	public String getMapGuid() {
		return mapGuid;
	}

	public void setMapGuid(String mapGuid) {
		this.mapGuid = mapGuid;
	}

	public Long getMapLocalId() {
		return mapLocalId;
	}

	public void setMapLocalId(Long mapLocalId) {
		this.mapLocalId = mapLocalId;
	}

	public String getMapType() {
		return mapType;
	}

	public void setMapType(String mapType) {
		this.mapType = mapType;
	}
	
	
	
	




	public int getSynType() {
		return synType;
	}

	public void setSynType(int synType) {
		this.synType = synType;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public List<NCOrgSynRecordDetail> getDetails() {
		return details;
	}

	public void setDetails(List<NCOrgSynRecordDetail> details) {
		this.details = details;
	}
	
	
	

	
}

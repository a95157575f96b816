/*
 * A slim mutable holder for the fields needed to save one cube row: an id, one or two user ids, a
 * date type and value, an update time, an index value and a department id. The constructors differ
 * only in whether userId2 is set, and deptId can be set only through its setter.
 */
package com.rentedex.apps.colCube.bo;

import java.util.Date;

/**
 * 为保存所定制的临时业务类，用于尽量减少业务字段以保存数据
 */
public class CollCubeSaveBO {

	private Long id;
	private Long userId1; 
	private Long userId2;
	private Short dateType;
	private String dateValue;
	private Date updateDate;
	private String indexValue;
	private Long deptId;
	
	/**
	 * userId2 and deptId stay null.
	 */
	public CollCubeSaveBO(Long id, Long userId1, Short dateType,String dateValue, Date updateDate, String indexValue) {
		this.id = id;
		this.userId1 = userId1;
		this.dateType = dateType;
		this.dateValue = dateValue;
		this.updateDate = updateDate;
		this.indexValue = indexValue;
	}
	
	/**
	 * Sets every field except deptId; the super() call is the Object constructor and adds nothing.
	 */
	public CollCubeSaveBO(Long id, Long userId1, Long userId2, Short dateType,
			String dateValue, Date updateDate, String indexValue) {
		super();
		this.id = id;
		this.userId1 = userId1;
		this.userId2 = userId2;
		this.dateType = dateType;
		this.dateValue = dateValue;
		this.updateDate = updateDate;
		this.indexValue = indexValue;
	}

	/**
	 * Every field is null until set.
	 */
	public CollCubeSaveBO(){
		
	}
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getUserId1() {
		return userId1;
	}
	
	public void setUserId1(Long userId1) {
		this.userId1 = userId1;
	}
	
	public Long getUserId2() {
		return userId2;
	}



	public void setUserId2(Long userId2) {
		this.userId2 = userId2;
	}
	
	public Short getDateType() {
		return dateType;
	}
	
	public void setDateType(Short dateType) {
		this.dateType = dateType;
	}
	
	public String getDateValue() {
		return dateValue;
	}
	
	public void setDateValue(String dateValue) {
		this.dateValue = dateValue;
	}
	
	public Date getUpdateDate() {
		return updateDate;
	}
	
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public String getIndexValue() {
		return indexValue;
	}

	public void setIndexValue(String indexValue) {
		this.indexValue = indexValue;
	}

	public Long getDeptId() {
		return deptId;
	}

	public void setDeptId(Long deptId) {
		this.deptId = deptId;
	}
}

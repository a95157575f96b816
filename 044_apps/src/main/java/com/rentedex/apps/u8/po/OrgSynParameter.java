/*
 * Carries the parameters of one organisation sync step: the OA local id, the U8 guid, a date
 * string, the entity type, and a sync mode with its argument. The entity type starts as department
 * until setEntityEnum is called; the other fields start at zero or null. The setters store values
 * as given, with no checks.
 */
package com.rentedex.apps.u8.po;

import com.rentedex.apps.u8.util.U8OrgEntityEnum;
import com.rentedex.ctp.common.po.BasePO;

/**
 * 组织机构同步相关参数
 */
public class OrgSynParameter extends BasePO{
	private static final long serialVersionUID = 1L;
	//OA组织机构(资料)的ID
	private long localId;
	//U8组织机构(资料)的ID
	private String guid;
	//同步的时间
	private String date;
	//同步的资料类型
	private U8OrgEntityEnum entityEnum = U8OrgEntityEnum.department;
	/**
	 * 同步的方式
	 */
	private String synType;
	/**
	 * 同步方式的参数，看具体类型
	 */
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
	/**
	 * Returns department unless a caller has set another type.
	 */
	public U8OrgEntityEnum getEntityEnum() {
		return entityEnum;
	}
	public void setEntityEnum(U8OrgEntityEnum entityEnum) {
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

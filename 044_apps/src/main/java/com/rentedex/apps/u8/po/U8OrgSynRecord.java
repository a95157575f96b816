/*
 * Summary of one sync run, holding who ran it, when, counts of successes, failures and total, the
 * mapped OA id and U8 guid, a memo, and its detail lines. dt starts at creation time, opType at 0,
 * synType at the department key and memo at an empty string. details stays null until set;
 * U8OrgSynRecordWrap.setRecord puts an empty list in place and its inc and dec methods change
 * oknum and failnum.
 */
package com.rentedex.apps.u8.po;

import com.rentedex.apps.u8.util.U8OrgEntityEnum;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.UUIDLong;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 资料同步记录
 */
public class U8OrgSynRecord extends BasePO implements Serializable {

	private static final long serialVersionUID = 6048117131988709640L;
	//同步时间
	private Date dt=new Date();
	//登录名
	private String loginName;
	//操作类型
	private int opType=0;
	//执行成功的数量
	private int oknum;
	//执行失败的数量
	private int failnum;
	//执行的数量
	private int total;
	// 是否有效
	private int isValid;
	//OA组织机构(资料)的ID
	private Long mapLocalId;
	//U8组织机构(资料)的ID
	private String mapGuid;
	//映射类型
	private String mapType;
	//同步方式
	private int synType=U8OrgEntityEnum.department.getKey();
	//备注
	private String memo=""; 
	//明细记录
	private List<U8OrgSynRecordDetail> details;
	
	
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
	/**
	 * Gives the record a new long UUID only while id is null, so repeated calls keep the first id
	 * and details stamped with it still match.
	 */
	public void setIdIfNew(){
		if(this.id==null){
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
	 * Replaces the total as given; nothing here keeps it equal to oknum plus failnum.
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
	public  String getMapGuid(){
		return this.mapGuid;
	}
	public void setMapGuid(String val){
		this.mapGuid=val;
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
	/**
	 * Null until set, unless the record has gone through U8OrgSynRecordWrap.setRecord.
	 */
	public List<U8OrgSynRecordDetail> getDetails() {
		return details;
	}
	public void setDetails(List<U8OrgSynRecordDetail> val) {
		this.details = val;
	}

}

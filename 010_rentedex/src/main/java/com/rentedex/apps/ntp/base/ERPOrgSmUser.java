/*
 * Plain data holder for one login account taken from the external system, linked to a person by
 * pkPsndoc and to a company by pkCorp; it has no logic beyond its accessors.
 */
package com.rentedex.apps.ntp.base;

public class ERPOrgSmUser extends  ERPOrgEntity{

	private static final long serialVersionUID = 7301514907555268576L;
	/**
	 * ERPOrgPerson.proccessUsertoMapper keeps an account only when this code is non-blank.
	 */
	protected String userCode;
	protected String userName;
	protected String userPassword;
	protected String lockedTag;
	/**
	 * Enable and disable times are kept as raw strings; nothing here parses or checks them.
	 */
	public String getDisableTime() {
		return disableTime;
	}
	public void setDisableTime(String disableTime) {
		this.disableTime = disableTime;
	}
	public String getAbleTime() {
		return ableTime;
	}
	public void setAbleTime(String ableTime) {
		this.ableTime = ableTime;
	}
	protected String pkCorp;
	protected String cuserid;
	protected String disableTime;
	protected String ableTime;
	protected String pkPsndoc;
	/**
	 * A primitive int, so it reads 0 until it is set.
	 */
	protected int pwdtype;
	
	public String getPkPsndoc() {
		return pkPsndoc;
	}
	public void setPkPsndoc(String pkPsndoc) {
		this.pkPsndoc = pkPsndoc;
	}
	public String getUserCode() {
		return userCode;
	}
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserPassword() {
		return userPassword;
	}
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	public String getCuserid() {
		return cuserid;
	}
	public void setCuserid(String cuserid) {
		this.cuserid = cuserid;
	}
	public String getLockedTag() {
		return lockedTag;
	}
	public void setLockedTag(String lockedTag) {
		this.lockedTag = lockedTag;
	}
	public String getPkCorp() {
		return pkCorp;
	}
	public void setPkCorp(String pkCorp) {
		this.pkCorp = pkCorp;
	}
	public int getPwdtype() {
		return pwdtype;
	}
	public void setPwdtype(int pwdtype) {
		this.pwdtype = pwdtype;
	}
	
}

/*
 * Offline copy of one member for sync: on top of MOfflineOrgBase it holds level, account, post and
 * department ids, phone numbers, email, work address, a short number, a combined outer
 * post-and-level string, an icon and two flags. Compared with MOrgMember it keeps related entities
 * as bare ids instead of nested objects, and workScope is a String here but an int there, so
 * converting between the two needs an explicit mapping.
 */
package com.rentedex.apps.m1.organization.vo;

import com.rentedex.apps.m1.common.vo.MMemberIcon;

public class MOfflineOrgMember  extends MOfflineOrgBase{

	/**
	 * Fixed serialVersionUID of 1 for Java serialization.
	 */
	private static final long serialVersionUID = 1L;
	private long levelID;
	private long accountID;
	private long postID;
	private long departID;
	private String officePhone;
	private String mobilePhone;
	/**
	 * Unlike isInternal in MOrgMember, which starts true, this flag starts false until it is set.
	 */
	private boolean insternal;
	private boolean admin;
	private String workScope;
	private String email;
	private String workAddress;
	private String shortNum;
	private String outerPostAndLevel;
	/**
	 * Null until setIcon is called.
	 */
	private MMemberIcon icon;

	public long getLevelID() {
		return levelID;
	}

	public void setLevelID(long levelID) {
		this.levelID = levelID;
	}

	public long getPostID() {
		return postID;
	}

	public void setPostID(long postID) {
		this.postID = postID;
	}

	public String getOfficePhone() {
		return officePhone;
	}

	public void setOfficePhone(String officePhone) {
		this.officePhone = officePhone;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public long getAccountID() {
		return accountID;
	}

	public void setAccountID(long accountID) {
		this.accountID = accountID;
	}

	public boolean isInsternal() {
		return insternal;
	}

	public void setInsternal(boolean insternal) {
		this.insternal = insternal;
	}

	public MMemberIcon getIcon() {
		return icon;
	}

	public void setIcon(MMemberIcon icon) {
		this.icon = icon;
	}

	public String getWorkScope() {
		return workScope;
	}

	public void setWorkScope(String workScope) {
		this.workScope = workScope;
	}

	public long getDepartID() {
		return departID;
	}

	public void setDepartID(long departID) {
		this.departID = departID;
	}

	public String getWorkAddress() {
		return workAddress;
	}

	public void setWorkAddress(String workAddress) {
		this.workAddress = workAddress;
	}

	public String getShortNum() {
		return shortNum;
	}

	public void setShortNum(String shortNum) {
		this.shortNum = shortNum;
	}

	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public String getOuterPostAndLevel() {
		return outerPostAndLevel;
	}

	public void setOuterPostAndLevel(String outerPostAndLevel) {
		this.outerPostAndLevel = outerPostAndLevel;
	}
}

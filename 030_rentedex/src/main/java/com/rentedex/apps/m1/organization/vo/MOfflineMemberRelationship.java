/*
 * Flat record of one member's placement for offline sync: it ties a member id to an account,
 * department, post and level id, with a sort id, a type and a handle type. All ids are primitive
 * longs, so a field that is never set reads as 0 rather than null.
 */
package com.rentedex.apps.m1.organization.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MOfflineMemberRelationship extends MBaseVO {
	private long orgID;
	private int type;
	private long accountID;
	private long departID;
	private long postID;
	private long levelID;
	private long sortID;
	private long memberID;
	/**
	 * MOrganizationKeyConstants names int codes 1, 2 and 3 for offline add, update and delete; a
	 * value that is never set reads as 0, which is outside that set.
	 */
	private int handleType;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getAccountID() {
		return accountID;
	}

	public void setAccountID(long accountID) {
		this.accountID = accountID;
	}

	public long getDepartID() {
		return departID;
	}

	public void setDepartID(long departID) {
		this.departID = departID;
	}

	public long getPostID() {
		return postID;
	}

	public void setPostID(long postID) {
		this.postID = postID;
	}

	public long getLevelID() {
		return levelID;
	}

	public void setLevelID(long levelID) {
		this.levelID = levelID;
	}

	public long getSortID() {
		return sortID;
	}

	public void setSortID(long sortID) {
		this.sortID = sortID;
	}

	public long getMemberID() {
		return memberID;
	}

	public void setMemberID(long memberID) {
		this.memberID = memberID;
	}

	public long getOrgID() {
		return orgID;
	}

	public void setOrgID(long orgID) {
		this.orgID = orgID;
	}

	public int getHandleType() {
		return handleType;
	}

	public void setHandleType(int handleType) {
		this.handleType = handleType;
	}

}

package com.rentedex.apps.m1.organization.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * What every record of the offline organisation holds: the entity's id, name, order, and the change it
 * records (handleType: 1 added or changed, 3 removed).
 */
public class MOfflineOrgBase extends MBaseVO {

	private static final long serialVersionUID = -2675208849156380514L;
	private long orgID;
	private String name;
	private long sort_ID;
	private int handleType;

	public long getOrgID() {
		return orgID;
	}

	public void setOrgID(long orgID) {
		this.orgID = orgID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSort_ID() {
		return sort_ID;
	}

	public void setSort_ID(long sort_ID) {
		this.sort_ID = sort_ID;
	}

	public int getHandleType() {
		return handleType;
	}

	public void setHandleType(int handleType) {
		this.handleType = handleType;
	}
}

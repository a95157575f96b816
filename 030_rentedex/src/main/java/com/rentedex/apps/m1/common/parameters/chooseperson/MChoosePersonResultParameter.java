package com.rentedex.apps.m1.common.parameters.chooseperson;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * One chosen entity sent back by the mobile choose-person screen: its type and id.
 */
public class MChoosePersonResultParameter extends MBaseVO {

	private static final long serialVersionUID = 1L;

	private int type;
	private long orgID;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getOrgID() {
		return orgID;
	}

	public void setOrgID(long orgID) {
		this.orgID = orgID;
	}
}

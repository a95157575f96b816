package com.rentedex.apps.m1.calendar.bo;

import com.rentedex.ctp.common.po.BasePO;

/**
 * A member's calendar sync settings, kept as the JSON text of MCalendarSyncConfig.
 */
public class MUserCalendarSyncConfig extends BasePO {

	private static final long serialVersionUID = 5618203941827730654L;

	private Long memberID;

	private String config;

	public Long getMemberID() {
		return memberID;
	}

	public void setMemberID(Long memberID) {
		this.memberID = memberID;
	}

	public String getConfig() {
		return config;
	}

	public void setConfig(String config) {
		this.config = config;
	}
}

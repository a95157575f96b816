package com.rentedex.apps.m1.common.vo.chooseperson;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * A team of the member's own address book as the mobile client lists it.
 */
public class MAddressBookTeam extends MBaseVO {

	private static final long serialVersionUID = 1L;

	private long teamId;
	private String teamName;

	public long getTeamId() {
		return teamId;
	}

	public void setTeamId(long teamId) {
		this.teamId = teamId;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}
}

package com.rentedex.apps.m1.common.vo.chooseperson;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * A member level as the mobile choose-person screens show it.
 */
public class MChooseLevel extends MBaseVO {

	private static final long serialVersionUID = 1L;

	private long levelID;
	private String name;
	private long sortID;

	public long getLevelID() {
		return levelID;
	}

	public void setLevelID(long levelID) {
		this.levelID = levelID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSortID() {
		return sortID;
	}

	public void setSortID(long sortID) {
		this.sortID = sortID;
	}
}

/*
 * Offline copy of a job level, adding to MOfflineOrgBase the owning account id, a level number and
 * a group level id.
 */
package com.rentedex.apps.m1.organization.vo;

public class MOfflineOrgLevel extends MOfflineOrgBase{

	/**
	 * A fixed serialVersionUID keeps Java serialization compatible across compatible class
	 * changes.
	 */
	private static final long serialVersionUID = -3417643811613787449L;
	private long accountID;
	private int levelNum;
	private long groupLevelID;

	public long getAccountID() {
		return accountID;
	}

	public void setAccountID(long accountID) {
		this.accountID = accountID;
	}

	public int getLevelNum() {
		return levelNum;
	}

	public void setLevelNum(int levelNum) {
		this.levelNum = levelNum;
	}

	public long getGroupLevelID() {
		return groupLevelID;
	}

	public void setGroupLevelID(long groupLevelID) {
		this.groupLevelID = groupLevelID;
	}

}

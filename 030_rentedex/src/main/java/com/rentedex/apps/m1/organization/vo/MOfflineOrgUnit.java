package com.rentedex.apps.m1.organization.vo;

/**
 * An account or department of the offline organisation: its account, parent, kind (1 account, 2 department,
 * 3 group), path, depth under the group, short name, level scope, whether it is internal, and the version it belongs to.
 */
public class MOfflineOrgUnit extends MOfflineOrgBase {

	private static final long serialVersionUID = 6095135716382117406L;
	private long accountID;
	private long parentID;
	private int orgType;
	private String path;
	private int tier;
	private String shortName;
	private Integer levelScope;
	private Boolean internal;
	private String version;

	public long getAccountID() {
		return accountID;
	}

	public void setAccountID(long accountID) {
		this.accountID = accountID;
	}

	public long getParentID() {
		return parentID;
	}

	public void setParentID(long parentID) {
		this.parentID = parentID;
	}

	public int getOrgType() {
		return orgType;
	}

	public void setOrgType(int orgType) {
		this.orgType = orgType;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getTier() {
		return tier;
	}

	public void setTier(int tier) {
		this.tier = tier;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public Integer getLevelScope() {
		return levelScope;
	}

	public void setLevelScope(Integer levelScope) {
		this.levelScope = levelScope;
	}

	public Boolean getInternal() {
		return internal;
	}

	public void setInternal(Boolean internal) {
		this.internal = internal;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}

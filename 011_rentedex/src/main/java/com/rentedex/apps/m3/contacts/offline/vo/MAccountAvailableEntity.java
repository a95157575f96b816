/*
 * Plain holder for one account's id, an int accessable flag, an int change marker, an md5 string
 * and its MAccountSetting. It does not extend AbsOfflineEntity, so it cannot be an UpdateEntity
 * payload.
 */
package com.rentedex.apps.m3.contacts.offline.vo;

public class MAccountAvailableEntity {
	
	private Long accountId;
	private int accessable;
	private int change ; // whether the account's data has changed
	private String md5;
	/**
	 * Stays null until setSetting is called.
	 */
	private MAccountSetting setting;
	
	
	
	public Long getAccountId() {
		return accountId;
	}
	
	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}
	
	public int getAccessable() {
		return accessable;
	}
	
	public void setAccessable(int accessable) {
		this.accessable = accessable;
	}
	
	public MAccountSetting getSetting() {
		return setting;
	}
	
	public void setSetting(MAccountSetting setting) {
		this.setting = setting;
	}

	public int getChange() {
		return change;
	}

	public void setChange(int change) {
		this.change = change;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
	
}

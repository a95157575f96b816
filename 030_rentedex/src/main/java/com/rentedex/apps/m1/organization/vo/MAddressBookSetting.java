package com.rentedex.apps.m1.organization.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.List;

/**
 * Address-book display settings for one account, identified by accountID.
 */
public class MAddressBookSetting extends MBaseVO {
	private long  accountID;
	/**
	 * viewSetType, keyInfoSet and keyInfoType are plain int codes whose meanings this class does
	 * not define. Each reads 0 until set.
	 */
	private int viewSetType;
	private int keyInfoSet;
	private int keyInfoType;
	/**
	 * viewScopeList and keyInfoList are null until set, so callers must handle null as well as an
	 * empty list.
	 */
	private List<String> viewScopeList;  //返回详细信息
	private List<String> keyInfoList; //返回简要信息
	
	/**
	 * @return the accountID
	 */
	public long getAccountID() {
		return accountID;
	}
	/**
	 * @param accountID the accountID to set
	 */
	public void setAccountID(long accountID) {
		this.accountID = accountID;
	}
	/**
	 * @return the viewSetType
	 */
	public int getViewSetType() {
		return viewSetType;
	}
	/**
	 * @param viewSetType the viewSetType to set
	 */
	public void setViewSetType(int viewSetType) {
		this.viewSetType = viewSetType;
	}
	/**
	 * @return the keyInfoSet
	 */
	public int getKeyInfoSet() {
		return keyInfoSet;
	}
	/**
	 * @param keyInfoSet the keyInfoSet to set
	 */
	public void setKeyInfoSet(int keyInfoSet) {
		this.keyInfoSet = keyInfoSet;
	}
	/**
	 * @return the viewScopeList
	 */
	public List<String> getViewScopeList() {
		return viewScopeList;
	}
	/**
	 * @param viewScopeList the viewScopeList to set
	 */
	public void setViewScopeList(List<String> viewScopeList) {
		this.viewScopeList = viewScopeList;
	}
	/**
	 * @return the keyInfoList
	 */
	public List<String> getKeyInfoList() {
		return keyInfoList;
	}
	/**
	 * @param keyInfoList the keyInfoList to set
	 */
	public void setKeyInfoList(List<String> keyInfoList) {
		this.keyInfoList = keyInfoList;
	}
	/**
	 * @return the keyInfoType
	 */
	public int getKeyInfoType() {
		return keyInfoType;
	}
	/**
	 * @param keyInfoType the keyInfoType to set
	 */
	public void setKeyInfoType(int keyInfoType) {
		this.keyInfoType = keyInfoType;
	}
	
}

/*
 * Plain holder for an account's view and key-information settings: three int codes and two string
 * lists, with no logic of its own.
 */
package com.rentedex.apps.m3.contacts.offline.vo;

import java.util.List;

public class MAccountSetting {
	
	/**
	 * The three int settings default to 0 when never set.
	 */
	private int viewSetType; // 查看设置类型
	private int keyInfoSet;  // 重要信息设置
	private int keyInfoType; // 重要信息类型
	
	
	/**
	 * Both lists stay null until their setters run, so a reader must check for null before
	 * iterating.
	 */
	private List<String> viewScopeList; // 查看范围
	private List<String> keyInfoList; // 重要信息设置
	
	public int getViewSetType() {
		return viewSetType;
	}
	public void setViewSetType(int viewSetType) {
		this.viewSetType = viewSetType;
	}
	
	public int getKeyInfoSet() {
		return keyInfoSet;
	}
	
	public void setKeyInfoSet(int keyInfoSet) {
		this.keyInfoSet = keyInfoSet;
	}
	
	public List<String> getViewScopeList() {
		return viewScopeList;
	}
	
	public void setViewScopeList(List<String> viewScopeList) {
		this.viewScopeList = viewScopeList;
	}
	
	public List<String> getKeyInfoList() {
		return keyInfoList;
	}
	
	public void setKeyInfoList(List<String> keyInfoList) {
		this.keyInfoList = keyInfoList;
	}

	public int getKeyInfoType() {
		return keyInfoType;
	}

	public void setKeyInfoType(int keyInfoType) {
		this.keyInfoType = keyInfoType;
	}
	
}

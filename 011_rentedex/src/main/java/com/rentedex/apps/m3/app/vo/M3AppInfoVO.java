/*
 * Extends AppInfoVO with an id, an M3AppType, a status, a second app id, a source and a nested
 * list of suite apps. The constructors build a view either from an AppInfoVO or from an M3AppInfo
 * record. addSuiteApp fills the nested list without repeating an id.
 */
package com.rentedex.apps.m3.app.vo;

import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class M3AppInfoVO extends AppInfoVO {
	private String id;
	private M3AppType m3AppType;
	private String appStatus;
	private String otherApppId;
	private String appFrom;
	/**
	 * Stays null until setSuiteAppList or addSuiteApp is called.
	 */
	private List<M3AppInfoVO> suiteAppList;
	
	public M3AppType getM3AppType() {
		return m3AppType;
	}

	public void setM3AppType(M3AppType m3AppType) {
		this.m3AppType = m3AppType;
	}

	public M3AppInfoVO() {
		super();
	}

	/**
	 * A null argument returns early, leaving every field at its default. This constructor copies
	 * only inherited fields, so id, m3AppType, appStatus, otherApppId, appFrom and suiteAppList
	 * stay null.
	 */
	public M3AppInfoVO(AppInfoVO appInfoVO) {
		if (appInfoVO == null) {
			return;
		}
		this.setAppId(appInfoVO.getAppId());
		this.setAppJoinAddress(appInfoVO.getAppJoinAddress());
		this.setAppName(appInfoVO.getAppName());
		this.setAppShortAddress(appInfoVO.getAppShortAddress());
		this.setAppType(appInfoVO.getAppType());
		this.setBizMenuId(appInfoVO.getBizMenuId());
		this.setBundleIdentifier(appInfoVO.getBundleIdentifier());
		this.setBundleName(appInfoVO.getBundleName());
		this.setCmpShellVersion(appInfoVO.getCmpShellVersion());
		this.setDesc(appInfoVO.getDesc());
		this.setDomain(appInfoVO.getDomain());
		this.setEntry(appInfoVO.getEntry());
		this.setGotoParam(appInfoVO.getGotoParam());
		this.setHasPlugin(appInfoVO.getHasPlugin());
		// The icon URL is cleared only when it contains both "default" and "multi". For example,
		// ".../default_multi.png" becomes null, while ".../default.png" is kept as is.
		String iconUrl = appInfoVO.getIconUrl();
		if(Strings.isNotBlank(iconUrl)){
			if(iconUrl.contains("default")&&iconUrl.contains("multi")){
				iconUrl=null;
			}
		}
		this.setIconUrl(iconUrl);
		this.setIsPreset(appInfoVO.getIsPreset());
		this.setIsShow(appInfoVO.getIsShow());
		this.setIsThird(appInfoVO.getIsThird());
		this.setIsUpdate(appInfoVO.getIsUpdate());
		this.setJsUrl(appInfoVO.getJsUrl());
		this.setMD5(appInfoVO.getMD5());
		this.setPackageType(appInfoVO.getPackageType());
		this.setServerIdentifier(appInfoVO.getServerIdentifier());
		this.setSortNum(appInfoVO.getSortNum());
		this.setTags(appInfoVO.getTags());
		this.setUnSelect(appInfoVO.getUnSelect());
		this.setUpdateDate(appInfoVO.getUpdateDate());
		this.setUrlSchemes(appInfoVO.getUrlSchemes());
		this.setVersion(appInfoVO.getVersion());
	}

	/**
	 * Built from a stored record. Both ids are turned into text with toString, isShow is fixed at
	 * "1" and packageType at "APP", and ext1 feeds both otherApppId and bizMenuId.
	 */
	public M3AppInfoVO(M3AppInfo appInfo) {
		if (appInfo == null) {
			return;
		}
		this.setId(appInfo.getId().toString());
		this.setAppId(appInfo.getAppId().toString());
		this.setAppName(appInfo.getAppViewName());
		this.setAppType(appInfo.getAppType());
		this.setBundleIdentifier(appInfo.getBundleIdentifier());
		this.setBundleName(appInfo.getBundleName());
		this.setIconUrl(appInfo.getIcon());
		this.setIsShow("1");
		this.setPackageType("APP");
		this.setSortNum(appInfo.getSort());
		this.setOtherApppId(appInfo.getExt1());
		this.setBizMenuId(appInfo.getExt1());
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(String appStatus) {
		this.appStatus = appStatus;
	}

	public String getOtherApppId() {
		return otherApppId;
	}

	public void setOtherApppId(String otherApppId) {
		this.otherApppId = otherApppId;
	}

	public List<M3AppInfoVO> getSuiteAppList() {
		return suiteAppList;
	}

	public void setSuiteAppList(List<M3AppInfoVO> suiteAppList) {
		this.suiteAppList = suiteAppList;
	}
	
	/**
	 * Before the duplicate check, a blank id is replaced by otherApppId, which changes the
	 * caller's object. Matching is then by id against each existing entry in turn. The first entry
	 * with a given id is kept, and later ones are dropped silently.
	 */
	public void addSuiteApp(M3AppInfoVO appInfoVO){
		if(Strings.isBlank(appInfoVO.getId())){
			appInfoVO.setId(appInfoVO.getOtherApppId());
		}
		// The list is created on first use.
		if(suiteAppList==null){
			suiteAppList = new ArrayList<M3AppInfoVO>(0);
		}			
		if(!suiteAppList.isEmpty()){//去重
			for(M3AppInfoVO m3AppInfoVO:suiteAppList){
				if(m3AppInfoVO.getId().equals(appInfoVO.getId())){
					return;
				}
			}
		}
		suiteAppList.add(appInfoVO);
	}

	public String getAppFrom() {
		return appFrom;
	}

	public void setAppFrom(String appFrom) {
		this.appFrom = appFrom;
	}

    
}

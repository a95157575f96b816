/*
 * Groups an OA organization id and name and a formtalk organization name with two maps of
 * V3xOrgEntity keyed by string, one a white list and the other a black list. It is a plain bean
 * with no checks, and the maps are stored and returned exactly as given, nulls included.
 */
package com.rentedex.apps.formtalk.vo;

import com.rentedex.ctp.organization.bo.V3xOrgEntity;

import java.util.Map;

public class FormtalkSyncConfig {
	//主单位id
	private String oaOrgId;
	
	private String oaOrgName;
	
	private String ftOrgName;
	
	//白名单
	private Map<String,V3xOrgEntity> whiteList;
	//黑名单
	private Map<String,V3xOrgEntity> balckList;

	public String getOaOrgId() {
		return oaOrgId;
	}

	public Map<String, V3xOrgEntity> getWhiteList() {
		return whiteList;
	}

	public Map<String, V3xOrgEntity> getBalckList() {
		return balckList;
	}

	public void setWhiteList(Map<String, V3xOrgEntity> whiteList) {
		this.whiteList = whiteList;
	}

	public void setBalckList(Map<String, V3xOrgEntity> balckList) {
		this.balckList = balckList;
	}

	public String getOaOrgName() {
		return oaOrgName;
	}

	public String getFtOrgName() {
		return ftOrgName;
	}

	public void setOaOrgId(String oaOrgId) {
		this.oaOrgId = oaOrgId;
	}

	public void setOaOrgName(String oaOrgName) {
		this.oaOrgName = oaOrgName;
	}

	public void setFtOrgName(String ftOrgName) {
		this.ftOrgName = ftOrgName;
	}

}

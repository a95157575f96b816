package com.rentedex.apps.m3.pending.vo;

import java.io.Serializable;

/**
 * One hit of the full-text search as the mobile client lists it, with the params that open it.
 */
public class SearchItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String summary;
	private String appType;
	private String createDate;
	private String linkId;
	private String startMember;
	private String startMemberId;
	private String gotoParams;
	private String thirdAppId;
	private String thirdIcon;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getLinkId() {
		return linkId;
	}

	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}

	public String getStartMember() {
		return startMember;
	}

	public void setStartMember(String startMember) {
		this.startMember = startMember;
	}

	public String getStartMemberId() {
		return startMemberId;
	}

	public void setStartMemberId(String startMemberId) {
		this.startMemberId = startMemberId;
	}

	public String getGotoParams() {
		return gotoParams;
	}

	public void setGotoParams(String gotoParams) {
		this.gotoParams = gotoParams;
	}

	public String getThirdAppId() {
		return thirdAppId;
	}

	public void setThirdAppId(String thirdAppId) {
		this.thirdAppId = thirdAppId;
	}

	public String getThirdIcon() {
		return thirdIcon;
	}

	public void setThirdIcon(String thirdIcon) {
		this.thirdIcon = thirdIcon;
	}
}

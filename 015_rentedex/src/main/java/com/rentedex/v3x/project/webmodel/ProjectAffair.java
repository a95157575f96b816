/*
 * Affair record extended with collaboration state, forwarding and attachment flags, body type text
 * and meeting type, sorted newest first by creation date.
 */
package com.rentedex.v3x.project.webmodel;

import com.rentedex.ctp.common.po.affair.CtpAffair;

public class ProjectAffair extends CtpAffair implements Comparable<ProjectAffair> {
	private static final long serialVersionUID = -5456064351155080175L;
	
	/**
	 * Boxed Integer, so the state stays null until a setter assigns it.
	 */
	private Integer colSummaryState;
	/** 是否可以转发 */
	private boolean canForward;
	/** 是否有附件 */
	private boolean attsFlag;
	private String bodyTypeStr;
	private String meetingType;
	
	/**
	 * 获取会议类别
	 * @return
	 */
	public String getMeetingType() {
		return meetingType;
	}
	
	/**
	 * 设置会议类别
	 * @param meetingType
	 */
	public void setMeetingType(String meetingType) {
		this.meetingType = meetingType;
	}
	
	/**
	 * 按照时间倒序排序
	 */
	public int compareTo(ProjectAffair o){
		// Compares the argument's date against this one's, reversing natural order so a later
		// createDate sorts first; a null createDate on the argument throws NullPointerException
		// here.
		return o.getCreateDate().compareTo(super.getCreateDate());
	}
	
	public Integer getColSummaryState() {
		return colSummaryState;
	}
	
	public void setColSummaryState(Integer colSummaryState) {
		this.colSummaryState = colSummaryState;
	}

	public boolean isCanForward() {
		return canForward;
	}

	public void setCanForward(boolean canForward) {
		this.canForward = canForward;
	}

	/**
	 * Uses the get prefix rather than is, unlike isCanForward above.
	 */
	public boolean getAttsFlag() {
		return attsFlag;
	}

	public void setAttsFlag(boolean attsFlag) {
		this.attsFlag = attsFlag;
	}

	public String getBodyTypeStr() {
		return bodyTypeStr;
	}

	public void setBodyTypeStr(String bodyTypeStr) {
		this.bodyTypeStr = bodyTypeStr;
	}
	
}

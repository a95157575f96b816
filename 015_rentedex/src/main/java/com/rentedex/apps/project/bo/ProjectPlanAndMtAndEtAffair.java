/*
 * Extends the affair record with display fields for project plan and meeting affairs: summary
 * state, forward permission, an attachment flag, a body type key and a meeting type. compareTo
 * sorts instances by creation date, newest first.
 */
package com.rentedex.apps.project.bo;

import com.rentedex.ctp.common.po.affair.CtpAffair;

/**
 * 项目相关的 计划（反馈与汇报）affair
 * 
 *
 */
public class ProjectPlanAndMtAndEtAffair extends CtpAffair implements Comparable<ProjectPlanAndMtAndEtAffair> {

	private static final long serialVersionUID = 3434936944731639347L;
	private Integer colSummaryState;

	private boolean canForward;

	private boolean attsFlag;

	private int bodyTypeKey;

	private String meetingType;

	@Override
	public int compareTo(ProjectPlanAndMtAndEtAffair o) {
		// The arguments are reversed, comparing the other date to this one, so an ascending sort
		// puts later creation dates first.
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

	public boolean isAttsFlag() {
		return attsFlag;
	}

	public void setAttsFlag(boolean attsFlag) {
		this.attsFlag = attsFlag;
	}

	public int getBodyTypeKey() {
		return bodyTypeKey;
	}

	public void setBodyTypeKey(int bodyTypeKey) {
		this.bodyTypeKey = bodyTypeKey;
	}

	public String getMeetingType() {
		return meetingType;
	}

	public void setMeetingType(String meetingType) {
		this.meetingType = meetingType;
	}
	
}

/*
 * Describes one row of an edoc list: ids, security level, type, affair and flow states, document
 * numbers, tracking and view permission, timing data, and an icon. MEdocSummaryBO and MEdocSummary
 * both extend it, so every field here also appears in the detail views.
 */
package com.rentedex.apps.m1.edoc.vo;

import com.rentedex.apps.m1.common.vo.MListItem;
import com.rentedex.apps.m1.common.vo.MMemberIcon;

import java.util.Date;

public class MEdocListItem extends MListItem {
	/**
	 * Both ids are primitive longs, so an unset id reads as 0 rather than null.
	 */
	private long edocID;
	private long affairID;

	// 密级
	private int secretLevel;

	// 公文类型
	private int edocType;

	/**
	 * Affair state and sub-state are plain ints, and this class never checks their range.
	 */
	private int affairState;
	private int affairSubState;

	// 流程状态
	private int flowState;

	// 公文文号
	private String docNumber;

	// 内部文号
	private String docInternalNumber;

	// 是否跟踪
	private boolean trace;

	// 能否查看
	private boolean supportView = true;

	/**
	 * Defaults to 0 and sits next to supportView, which it accompanies when viewing is not
	 * allowed.
	 */
	private int canNotViewType;

	/**
	 * Kept as preformatted text rather than a number, so it cannot be compared or used in
	 * calculations without parsing.
	 */
	private String remainingTime;

	// 接收日期
	private Date receiveDate;
	// 处理日期
	private Date handleDate;

	private MMemberIcon icon;

	public int getAffairState() {
		return affairState;
	}

	public void setAffairState(int affairState) {
		this.affairState = affairState;
	}

	public int getAffairSubState() {
		return affairSubState;
	}

	public void setAffairSubState(int affairSubState) {
		this.affairSubState = affairSubState;
	}

	public int getFlowState() {
		return flowState;
	}

	public void setFlowState(int flowState) {
		this.flowState = flowState;
	}

	public int getSecretLevel() {
		return secretLevel;
	}

	public void setSecretLevel(int secretLevel) {
		this.secretLevel = secretLevel;
	}

	public long getEdocID() {
		return edocID;
	}

	public void setEdocID(long edocID) {
		this.edocID = edocID;
	}

	public long getAffairID() {
		return affairID;
	}

	public void setAffairID(long affairID) {
		this.affairID = affairID;
	}

	public int getEdocType() {
		return edocType;
	}

	public void setEdocType(int edocType) {
		this.edocType = edocType;
	}

	public String getDocNumber() {
		return docNumber;
	}

	public void setDocNumber(String docNumber) {
		this.docNumber = docNumber;
	}

	public String getDocInternalNumber() {
		return docInternalNumber;
	}

	public void setDocInternalNumber(String docInternalNumber) {
		this.docInternalNumber = docInternalNumber;
	}

	public boolean isTrace() {
		return trace;
	}

	public void setTrace(boolean trace) {
		this.trace = trace;
	}

	public boolean isSupportView() {
		return supportView;
	}

	public void setSupportView(boolean supportView) {
		this.supportView = supportView;
	}

	public int getCanNotViewType() {
		return canNotViewType;
	}

	public void setCanNotViewType(int canNotViewType) {
		this.canNotViewType = canNotViewType;
	}

	/**
	 * Returns the stored Date object itself, and Date can be changed in place, so a caller that
	 * changes it also changes this row.
	 */
	public Date getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(Date receiveDate) {
		this.receiveDate = receiveDate;
	}

	public Date getHandleDate() {
		return handleDate;
	}

	public void setHandleDate(Date handleDate) {
		this.handleDate = handleDate;
	}

	public void setRemainingTime(String remainingTime) {
		this.remainingTime = remainingTime;
	}

	public String getRemainingTime() {
		return remainingTime;
	}

	public MMemberIcon getIcon() {
		return icon;
	}

	public void setIcon(MMemberIcon icon) {
		this.icon = icon;
	}

}

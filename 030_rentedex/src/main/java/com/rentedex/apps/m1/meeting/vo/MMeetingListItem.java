/*
 * Holds one meeting entry for a list: ids, title, begin, end and create dates, flags for read
 * state, attachments and minutes, and owner and proxy names and icons. Methods only get or set a
 * single field, and MMeetingDetail extends this class to add detail fields.
 */
package com.rentedex.apps.m1.meeting.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MMemberIcon;

import java.util.Date;

/**
 * 会议列表子项
 */
public class MMeetingListItem extends MBaseVO {

	public MMeetingListItem() {
		super();
	}
	
	/**
	 * Without setters, receiptState starts at -2, meetingId and proxyId at -1, the boolean flags
	 * at false and proxyName at an empty string, while other references start null.
	 */
	private int receiptState = -2;
	private long meetingId = -1;
	/**
	 * Date fields keep the caller's Date object, so changing that object later also changes this
	 * item.
	 */
	private Date beginDate;
	private Date endDate;
	private boolean hasSummaryFlag = false;
	private long proxyId = -1;
	private String title;
	private boolean readFlag;
	private boolean hasAttsFlag = false;
	private Date createDate;
	/**
	 * belongUserID is a nullable Long, while meetingId and proxyId are primitive longs that cannot
	 * be null.
	 */
	private Long belongUserID;
	private String belongUserName;
	private MMemberIcon belongUserIcon;

	private MMemberIcon proxyUserIcon;
	
	private String proxyName = "";


	public MMemberIcon getProxyUserIcon() {
		return proxyUserIcon;
	}

	public void setProxyUserIcon(MMemberIcon proxyUserIcon) {
		this.proxyUserIcon = proxyUserIcon;
	}

	public String getProxyName() {
		return proxyName;
	}

	public void setProxyName(String proxyName) {
		this.proxyName = proxyName;
	}

	public MMemberIcon getBelongUserIcon() {
		return belongUserIcon;
	}

	public void setBelongUserIcon(MMemberIcon belongUserIcon) {
		this.belongUserIcon = belongUserIcon;
	}

	public boolean isReadFlag() {
		return readFlag;
	}

	public void setReadFlag(boolean readFlag) {
		this.readFlag = readFlag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isHasAttsFlag() {
		return hasAttsFlag;
	}

	public void setHasAttsFlag(boolean hasAttsFlag) {
		this.hasAttsFlag = hasAttsFlag;
	}


	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Long getBelongUserID() {
		return belongUserID;
	}

	public void setBelongUserID(Long belongUserID) {
		this.belongUserID = belongUserID;
	}

	public String getBelongUserName() {
		return belongUserName;
	}

	public void setBelongUserName(String belongUserName) {
		this.belongUserName = belongUserName;
	}

	/**
	 * proxyId stays -1 unless set, and nothing checks that it matches proxyName or proxyUserIcon.
	 */
	public long getProxyId() {
		return proxyId;
	}

	public void setProxyId(long proxyId) {
		this.proxyId = proxyId;
	}

	public int getReceiptState() {
		return receiptState;
	}

	public void setReceiptState(int receiptState) {
		this.receiptState = receiptState;
	}

	public long getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(long meetingId) {
		this.meetingId = meetingId;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public boolean isHasSummaryFlag() {
		return hasSummaryFlag;
	}

	public void setHasSummaryFlag(boolean hasSummaryFlag) {
		this.hasSummaryFlag = hasSummaryFlag;
	}



	
	
}

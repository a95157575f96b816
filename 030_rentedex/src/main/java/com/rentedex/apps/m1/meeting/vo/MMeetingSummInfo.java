/*
 * Holds a meeting's summary record, which covers the summary id, meeting id, type, attendees,
 * state, title, times, room, and creator, host and recorder names. It also holds proxy details,
 * the summary's author and date, its attachments, linked documents and body content. Each method
 * reads or writes one field with no checks or copying, and nothing is derived, so callers must set
 * the flags and lists consistently themselves.
 */
package com.rentedex.apps.m1.meeting.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.content.MContent;

import java.util.Date;
import java.util.List;

public class MMeetingSummInfo extends MBaseVO{

	/**
	 * Every field is left at its declared default, and summaryId is the only one given a
	 * non-default starting value.
	 */
	public MMeetingSummInfo(){
		super();
	}
	/**
	 * summaryId starts at -1 rather than null, so code testing for an unset summary id sees -1
	 * until setSummaryId runs; passing null to the setter still stores null.
	 */
	private Long summaryId = -1L;
	/**
	 * meetingId and proxyId are Long and start null, unlike the primitive long ids with -1
	 * defaults in MMeetingListItem.
	 */
	private Long meetingId;
	private String meetingType;
	private String conferees;
	private int state;
	/**
	 * hasAttachments is set apart from summaryAttachmentList and does not follow its contents.
	 */
	private boolean hasAttachments;
	private boolean deleteFlag;
	private String mtTitle;
	/**
	 * Date fields keep the caller's Date object, so mutating it later changes this record as well.
	 */
	private Date mtBeginDate;
	private Date mtEndDate;
	private String mtRoomName;
	/**
	 * proxy is a separate flag that nothing here sets from proxyId or proxyName, so callers must
	 * keep the three in step.
	 */
	private boolean proxy;
	private Long proxyId;
	private String proxyName;
	private String mtCreateUserName;
	private String emceeName;  
	private String recorderName;
	private Date mtCreateDate;
	private Date summaryCreateDate;
	private String summaryCreateName;
	/**
	 * Both lists start null, and hasSummaryAssociateDocumentFlag is set on its own and does not
	 * follow summaryAssociateDocumentList.
	 */
	private List<MAttachment> summaryAttachmentList;
	private List<MAssociateDocument> summaryAssociateDocumentList;
	private boolean hasSummaryAssociateDocumentFlag = false;
	private MContent content;
	
	public Long getSummaryId() {
		return summaryId;
	}

	public void setSummaryId(Long summaryId) {
		this.summaryId = summaryId;
	}

	

	
	public MContent getContent() {
		return content;
	}

	public void setContent(MContent content) {
		this.content = content;
	}

	public Date getMtBeginDate() {
		return mtBeginDate;
	}

	public void setMtBeginDate(Date mtBeginDate) {
		this.mtBeginDate = mtBeginDate;
	}

	public Date getMtEndDate() {
		return mtEndDate;
	}

	public void setMtEndDate(Date mtEndDate) {
		this.mtEndDate = mtEndDate;
	}

	public Date getMtCreateDate() {
		return mtCreateDate;
	}

	public void setMtCreateDate(Date mtCreateDate) {
		this.mtCreateDate = mtCreateDate;
	}

	public Date getSummaryCreateDate() {
		return summaryCreateDate;
	}

	public void setSummaryCreateDate(Date summaryCreateDate) {
		this.summaryCreateDate = summaryCreateDate;
	}

	public String getMtCreateUserName() {
		return mtCreateUserName;
	}

	public void setMtCreateUserName(String mtCreateUserName) {
		this.mtCreateUserName = mtCreateUserName;
	}

	public String getEmceeName() {
		return emceeName;
	}

	public void setEmceeName(String emceeName) {
		this.emceeName = emceeName;
	}

	public String getRecorderName() {
		return recorderName;
	}

	public void setRecorderName(String recorderName) {
		this.recorderName = recorderName;
	}

	public String getSummaryCreateName() {
		return summaryCreateName;
	}

	public void setSummaryCreateName(String summaryCreateName) {
		this.summaryCreateName = summaryCreateName;
	}

	public boolean isDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(boolean deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	/**
	 * Returns the stored list itself, so a caller adding or removing items changes this record.
	 */
	public List<MAttachment> getSummaryAttachmentList() {
		return summaryAttachmentList;
	}

	public void setSummaryAttachmentList(List<MAttachment> summaryAttachmentList) {
		this.summaryAttachmentList = summaryAttachmentList;
	}

	public List<MAssociateDocument> getSummaryAssociateDocumentList() {
		return summaryAssociateDocumentList;
	}

	public void setSummaryAssociateDocumentList(
			List<MAssociateDocument> summaryAssociateDocumentList) {
		this.summaryAssociateDocumentList = summaryAssociateDocumentList;
	}

	public boolean isHasSummaryAssociateDocumentFlag() {
		return hasSummaryAssociateDocumentFlag;
	}

	public void setHasSummaryAssociateDocumentFlag(
			boolean hasSummaryAssociateDocumentFlag) {
		this.hasSummaryAssociateDocumentFlag = hasSummaryAssociateDocumentFlag;
	}

	public Long getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(Long meetingId) {
		this.meetingId = meetingId;
	}

	public String getMeetingType() {
		return meetingType;
	}

	public void setMeetingType(String meetingType) {
		this.meetingType = meetingType;
	}

	public String getConferees() {
		return conferees;
	}

	public void setConferees(String conferees) {
		this.conferees = conferees;
	}

	/**
	 * state is a primitive int that reads 0 until set.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isHasAttachments() {
		return hasAttachments;
	}

	public void setHasAttachments(boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}

	public String getMtTitle() {
		return mtTitle;
	}

	public void setMtTitle(String mtTitle) {
		this.mtTitle = mtTitle;
	}

	public String getMtRoomName() {
		return mtRoomName;
	}

	public void setMtRoomName(String mtRoomName) {
		this.mtRoomName = mtRoomName;
	}

	public boolean isProxy() {
		return proxy;
	}

	public void setProxy(boolean proxy) {
		this.proxy = proxy;
	}

	public Long getProxyId() {
		return proxyId;
	}

	public void setProxyId(Long proxyId) {
		this.proxyId = proxyId;
	}

	public String getProxyName() {
		return proxyName;
	}

	public void setProxyName(String proxyName) {
		this.proxyName = proxyName;
	}	
}

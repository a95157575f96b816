/*
 * Carries one meeting's details on top of the fields it inherits from MMeetingListItem. These
 * include host and minute-taker names and ids, attendees, room, state, attachments, linked
 * documents, body content, the current user's reply and a paged list of replies. Each method only
 * reads or writes one field, with no checks, copying or derived values. Callers may fill it in any
 * order, but they must keep paired fields in step themselves, such as recodeName with recodeId, or
 * hasAssociateDocumentFlag with associateDocumentList.
 */
package com.rentedex.apps.m1.meeting.vo;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.content.MContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议详情
 */
public class MMeetingDetail extends MMeetingListItem{

	/**
	 * Java serialization compares this value when reading an object back, so changing it makes
	 * data written with the old value fail to load.
	 */
	private static final long serialVersionUID = 6952539325856960624L;
	/**
	 * 纪要记录人
	 */
	private String recodeName = "";//记录人姓名
	/**
	 * 主持人
	 */
	private String emceeName = "";//主持人姓名
	/**
	 * 抄送人姓名
	 */
	private String impartNames = "";
	/**
	 * 是否抄送
	 */
	private boolean impartFlag = false;
	/**
	 * 参会人状态
	 */
	private List<String> attenders;
	/**
	 *  参会人id
	 */
	private String conferees;
	
	/**
	 * 参与人名字
	 */
	private String confereesName;
	/**
	 * 来源页面，默认为1
	 */
	private int from = 1;
	/**
	 * 会议纪要记录人的id
	 */
	private Long recodeId;
	/**
	 * 回执详情页参会人员状态信息
	 */
	private List<MMeetingReplySate> sortMember = new ArrayList<MMeetingReplySate>();
	/**
	 * 主持人Id
	 */
	private Long emceeId;
	/**
	 * 会议开始结束时间在同一天
	 */
	private boolean mtHoldTimeInSameDay = false;
	/**
	 * 是否有关联文档
	 */
	private boolean hasAssociateDocumentFlag = false;
	
	/**
	 * 会议室
	 */
	private String meetingroomName;
	/**
	 * 会议状态
	 */
	private int meetingState = 0;
	/**
	 *  附件
	 */
	private List<MAttachment> attachmentList;
	/**
	 * 关联文档
	 */
	private List<MAssociateDocument> associateDocumentList;
	/**
	 * 正文内容
	 */
	private MContent content;
	/**
	 * 当前用户名字
	 */
	private String curUserName;
	/**
	 * 回执列表的长度
	 */
	private int mMeetingReplyListSize;
	/**
	 * false为未回执，反之回执 ，默认为false
	 */
	private String replyFlag = "false";
	/**
	 * 回执内容
	 */
	private MMeetingReply reply = null;
	/**
	 * 回复列表
	 */
	MPageData<MMeetingReply> mMeetingReplys;
	
	
	
	/**
	 * impartNames starts as an empty string rather than null, as do recodeName and emceeName, so
	 * reading it before any setter runs gives "" back.
	 */
	public String getImpartNames() {
		return impartNames;
	}

	public void setImpartNames(String impartNames) {
		this.impartNames = impartNames;
	}

	/**
	 * impartFlag is stored apart from impartNames and nothing here sets it when names are given,
	 * so the two only agree if the caller sets both.
	 */
	public boolean isImpartFlag() {
		return impartFlag;
	}

	public void setImpartFlag(boolean impartFlag) {
		this.impartFlag = impartFlag;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	/**
	 * reply is null until setReply is called, so callers must check it before reading its fields.
	 */
	public MMeetingReply getReply() {
		return reply;
	}

	public void setReply(MMeetingReply reply) {
		this.reply = reply;
	}

	/**
	 * The reply state is kept as text defaulting to "false", so callers compare strings such as
	 * "false" rather than testing a boolean.
	 */
	public String getReplyFlag() {
		return replyFlag;
	}

	public void setReplyFlag(String replyFlag) {
		this.replyFlag = replyFlag;
	}

	public MContent getContent() {
		return content;
	}

	public void setContent(MContent content) {
		this.content = content;
	}

	/**
	 * The mMeetingReplys field has no access modifier, so classes in this package can read or
	 * replace it without this getter; the getter hands back the same MPageData reference.
	 */
	public MPageData<MMeetingReply> getmMeetingReplys() {
		return mMeetingReplys;
	}

	public void setmMeetingReplys(MPageData<MMeetingReply> mMeetingReplys) {
		this.mMeetingReplys = mMeetingReplys;
	}

	public String getConferees() {
		return conferees;
	}

	public void setConferees(String conferees) {
		this.conferees = conferees;
	}
	
	public String getConfereesName() {
		return confereesName;
	}

	public void setConfereesName(String confereesName) {
		this.confereesName = confereesName;
	}

	/**
	 * sortMember starts as an empty ArrayList, so it is not null unless setSortMember is given
	 * null; the list itself is returned, so a caller adding to it changes this object.
	 */
	public List<MMeetingReplySate> getSortMember() {
		return sortMember;
	}

	public void setSortMember(List<MMeetingReplySate> sortMember) {
		this.sortMember = sortMember;
	}

	public boolean isHasAssociateDocumentFlag() {
		return hasAssociateDocumentFlag;
	}

	public void setHasAssociateDocumentFlag(boolean hasAssociateDocumentFlag) {
		this.hasAssociateDocumentFlag = hasAssociateDocumentFlag;
	}

	public String getCurUserName() {
		return curUserName;
	}

	public void setCurUserName(String curUserName) {
		this.curUserName = curUserName;
	}

	/**
	 * This count is set by the caller and is not read from mMeetingReplys, so the two can differ.
	 */
	public int getmMeetingReplyListSize() {
		return mMeetingReplyListSize;
	}

	public void setmMeetingReplyListSize(int mMeetingReplyListSize) {
		this.mMeetingReplyListSize = mMeetingReplyListSize;
	}

	public List<MAttachment> getAttachmentList() {
		return attachmentList;
	}

	public void setAttachmentList(List<MAttachment> attachmentList) {
		this.attachmentList = attachmentList;
	}

	/**
	 * associateDocumentList is null until set, unlike sortMember, and isHasAssociateDocumentFlag
	 * is not derived from it.
	 */
	public List<MAssociateDocument> getAssociateDocumentList() {
		return associateDocumentList;
	}

	public void setAssociateDocumentList(
			List<MAssociateDocument> associateDocumentList) {
		this.associateDocumentList = associateDocumentList;
	}
	

	/**
	 * mtHoldTimeInSameDay is not computed from the inherited begin and end dates, so it must be
	 * updated by whoever changes either date.
	 */
	public boolean isMtHoldTimeInSameDay() {
		return mtHoldTimeInSameDay;
	}

	public void setMtHoldTimeInSameDay(boolean mtHoldTimeInSameDay) {
		this.mtHoldTimeInSameDay = mtHoldTimeInSameDay;
	}

	/**
	 * 获取会议室
	 * @return
	 */
	public String getMeetingroomName() {
		return meetingroomName;
	}
	
	/**
	 * 设置会议室
	 * @param meetingroomName
	 */
	public void setMeetingroomName(String meetingroomName) {
		this.meetingroomName = meetingroomName;
	}
	
	/**
	 * 获取记录人
	 * @return
	 */
	public String getRecodeName() {
		return recodeName;
	}

	/**
	 * 设置记录人
	 * 
	 * @param recodeName
	 */
	public void setRecodeName(String recodeName) {
		this.recodeName = recodeName;
	}

	/**
	 * 获取主持人
	 * @return
	 */
	public String getEmceeName() {
		return emceeName;
	}

	/**
	 * 设置主持人
	 * 
	 * @param emceeName
	 */
	public void setEmceeName(String emceeName) {
		this.emceeName = emceeName;
	}

	/**
	 * 获取会议状态
	 * @return
	 */
	public int getMeetingState() {
		return meetingState;
	}

	/**
	 * 设置会议状态
	 * @param meetingState
	 */
	public void setMeetingState(int meetingState) {
		this.meetingState = meetingState;
	}
	
	/**
	 * 获取参会人状态
	 * @return
	 */
	public List<String> getAttenders() {
		// attenders is null until setAttenders runs, so callers must check it before iterating.
		return attenders;
	}

	/**
	 * 设置参会人状态
	 * @param attenders
	 */
	public void setAttenders(List<String> attenders) {
		this.attenders = attenders;
	}

	/**
	 * 获取纪要员ID
	 * @return
	 */
	public Long getRecodeId() {
		return recodeId;
	}

	/**
	 * 设置纪要员ID
	 * @param recodeId
	 */
	public void setRecodeId(Long recodeId) {
		this.recodeId = recodeId;
	}

	/**
	 * 获取主持人ID
	 * @return
	 */
	public Long getEmceeId() {
		return emceeId;
	}

	/**
	 * 设置主持人ID
	 * @param emceeId
	 */
	public void setEmceeId(Long emceeId) {
		this.emceeId = emceeId;
	}
	
}

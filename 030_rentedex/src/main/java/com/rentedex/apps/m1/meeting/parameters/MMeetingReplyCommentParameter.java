/*
 * Carries the input for a comment on a meeting reply: the meeting and reply ids, the replying
 * user, the text, a proxy id, attachment and associated-document lists, three string flags and an
 * int from value. Setters store values as given with no checks, so ids, content and lists that are
 * never set stay null.
 */
package com.rentedex.apps.m1.meeting.parameters;

import com.rentedex.apps.m1.common.parameters.attachment.MAssociateDocumentParameter;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.List;

@SuppressWarnings("serial")
public class MMeetingReplyCommentParameter extends MBaseVO {
	private String meetingId;
	private String replyId;
	private String replyUserId;
	/**
	 * The three flags are strings, not booleans, and start at "0", so a caller that never sets
	 * them sends "0" for each.
	 */
	private String   sendFlag = "0";
	private String content;
	private String proxyId;
	private String hiddenToCreaterFlag = "0";
	private String hiddenOpinionFlag = "0";
	private List<MAttachmentParameter> attachmentList;
	private List<MAssociateDocumentParameter> associateDocumentList;
	/**
	 * Starts at 1 rather than the int default of 0, so an unset from reads as 1.
	 */
	private int from = 1;
	public int getFrom() {
		return from;
	}
	public void setFrom(int from) {
		this.from = from;
	}
	public String getReplyUserId() {
		return replyUserId;
	}
	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}
	public String getHiddenToCreaterFlag() {
		return hiddenToCreaterFlag;
	}
	public void setHiddenToCreaterFlag(String hiddenToCreaterFlag) {
		this.hiddenToCreaterFlag = hiddenToCreaterFlag;
	}
	public String getMeetingId() {
		return meetingId;
	}
	public void setMeetingId(String meetingId) {
		this.meetingId = meetingId;
	}
	public String getReplyId() {
		return replyId;
	}
	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}
	public String getProxyId() {
		return proxyId;
	}
	public void setProxyId(String proxyId) {
		this.proxyId = proxyId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getHiddenOpinionFlag() {
		return hiddenOpinionFlag;
	}
	public void setHiddenOpinionFlag(String hiddenOpinionFlag) {
		this.hiddenOpinionFlag = hiddenOpinionFlag;
	}
	/**
	 * Returns the stored list reference, which is null unless setAttachmentList was called, so
	 * callers must check before iterating.
	 */
	public List<MAttachmentParameter> getAttachmentList() {
		return attachmentList;
	}
	public void setAttachmentList(List<MAttachmentParameter> attachmentList) {
		this.attachmentList = attachmentList;
	}
	public List<MAssociateDocumentParameter> getAssociateDocumentList() {
		return associateDocumentList;
	}
	public void setAssociateDocumentList(
			List<MAssociateDocumentParameter> associateDocumentList) {
		this.associateDocumentList = associateDocumentList;
	}
	public String getSendFlag() {
		return sendFlag;
	}
	public void setSendFlag(String sendFlag) {
		this.sendFlag = sendFlag;
	}
	
}

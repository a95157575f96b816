/*
 * Carries the input for replying to a meeting: the meeting id, the proxy fields, feedback text and
 * flag, attachment and associated-document lists and an int from value. Every field is a plain
 * property with no checks, and all fields but from stay null until set.
 */
package com.rentedex.apps.m1.meeting.parameters;

import com.rentedex.apps.m1.common.parameters.attachment.MAssociateDocumentParameter;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.List;

@SuppressWarnings("serial")
public class MMeetingReplyParameter extends MBaseVO {
	private String meetingId;
	private String proxy;
	private String proxyId;
	private String feedBack;
	/**
	 * Unlike the flags in MMeetingReplyCommentParameter, this flag has no default and is null
	 * until set.
	 */
	private String feedBackFlag;
	private List<MAttachmentParameter> attachmentList;
	private List<MAssociateDocumentParameter> associateDocumentList;
	/**
	 * Defaults to 1, as in MMeetingReplyCommentParameter, so both reply kinds carry the same from
	 * value when a caller leaves it unset.
	 */
	private int from = 1;
	public int getFrom() {
		return from;
	}
	public void setFrom(int from) {
		this.from = from;
	}
	public String getMeetingId() {
		return meetingId;
	}
	public void setMeetingId(String meetingId) {
		this.meetingId = meetingId;
	}
	public String getProxy() {
		return proxy;
	}
	public void setProxy(String proxy) {
		this.proxy = proxy;
	}
	public String getProxyId() {
		return proxyId;
	}
	public void setProxyId(String proxyId) {
		this.proxyId = proxyId;
	}
	public String getFeedBack() {
		return feedBack;
	}
	public void setFeedBack(String feedBack) {
		this.feedBack = feedBack;
	}
	public String getFeedBackFlag() {
		return feedBackFlag;
	}
	public void setFeedBackFlag(String feedBackFlag) {
		this.feedBackFlag = feedBackFlag;
	}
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

	

}

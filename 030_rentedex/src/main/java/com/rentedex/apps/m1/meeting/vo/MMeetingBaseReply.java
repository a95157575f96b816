package com.rentedex.apps.m1.meeting.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;

import java.util.List;

/**
 * What a meeting reply and a comment on it share: who wrote it (or for whom), its text, attachments and source.
 */
public class MMeetingBaseReply extends MBaseVO {

	private static final long serialVersionUID = 1L;
	private Long meetingId;
	private Long replyId;
	private String replyName;
	private MMemberIcon icon;
	private String content;
	private boolean proxyFlag;
	private String proxyId;
	private boolean hasAttachments;
	private boolean hasAssociateDocuments;
	private List<MAttachment> attachmentList;
	private List<MAssociateDocument> associateDocumentList;
	private String source;

	public Long getMeetingId() {
		return meetingId;
	}
	public void setMeetingId(Long meetingId) {
		this.meetingId = meetingId;
	}
	public Long getReplyId() {
		return replyId;
	}
	public void setReplyId(Long replyId) {
		this.replyId = replyId;
	}
	public String getReplyName() {
		return replyName;
	}
	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}
	public MMemberIcon getIcon() {
		return icon;
	}
	public void setIcon(MMemberIcon icon) {
		this.icon = icon;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public boolean isProxyFlag() {
		return proxyFlag;
	}
	public void setProxyFlag(boolean proxyFlag) {
		this.proxyFlag = proxyFlag;
	}
	public String getProxyId() {
		return proxyId;
	}
	public void setProxyId(String proxyId) {
		this.proxyId = proxyId;
	}
	public boolean isHasAttachments() {
		return hasAttachments;
	}
	public void setHasAttachments(boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}
	public boolean isHasAssociateDocuments() {
		return hasAssociateDocuments;
	}
	public void setHasAssociateDocuments(boolean hasAssociateDocuments) {
		this.hasAssociateDocuments = hasAssociateDocuments;
	}
	public List<MAttachment> getAttachmentList() {
		return attachmentList;
	}
	public void setAttachmentList(List<MAttachment> attachmentList) {
		this.attachmentList = attachmentList;
	}
	public List<MAssociateDocument> getAssociateDocumentList() {
		return associateDocumentList;
	}
	public void setAssociateDocumentList(List<MAssociateDocument> associateDocumentList) {
		this.associateDocumentList = associateDocumentList;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
}

/*
 * Carries one task comment for display. It adds to MTaskCommentBase the attachment and
 * linked-document lists with their presence flags, a list of further MTaskCommentBase entries, and
 * praise data. Each flag is set apart from its list, so a flag can be true while its list is still
 * null.
 */
package com.rentedex.apps.m1.task.vo;

import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;

import java.util.ArrayList;
import java.util.List;

public class MTaskComment extends MTaskCommentBase{

	/**
	 * 任务的评论
	 */
	private static final long serialVersionUID = 7599863600867426523L;

	private boolean hasAttachments = false;
	
    private boolean hasAssociateDocuments = false;
		
	/**
	 * Null until set, unlike mTaskCommentBaseList, which has an empty default, so check both
	 * document lists for null before iterating.
	 */
	private List<MAttachment> attachmentList;
	
	private List<MAssociateDocument> associateDocumentList;

	/**
	 * Package-private and pre-filled with an empty ArrayList, so getmTaskCommentBaseList returns
	 * an empty list rather than null until a setter replaces it. The getter hands out this live
	 * list, so adding to the result changes this comment.
	 */
	List<MTaskCommentBase> mTaskCommentBaseList = new ArrayList<MTaskCommentBase>();
	
	/**
	 * Starts at 0. Nothing here ties it to praiseStatus or praiseSummary, so a caller must set
	 * each one.
	 */
	private int praiseNumber = 0;
	
	private boolean praiseStatus;
	
	private boolean praiseSummary = false;
	
	 public boolean isPraiseSummary() {
		return praiseSummary;
	}

	public void setPraiseSummary(boolean praiseSummary) {
		this.praiseSummary = praiseSummary;
	}

	public int getPraiseNumber() {
		return praiseNumber;
	}

	public void setPraiseNumber(int praiseNumber) {
		this.praiseNumber = praiseNumber;
	}

	public boolean isPraiseStatus() {
		return praiseStatus;
	}

	public void setPraiseStatus(boolean praiseStatus) {
		this.praiseStatus = praiseStatus;
	}

	public List<MTaskCommentBase> getmTaskCommentBaseList() {
		return mTaskCommentBaseList;
	}

	public void setmTaskCommentBaseList(List<MTaskCommentBase> mTaskCommentBaseList) {
		this.mTaskCommentBaseList = mTaskCommentBaseList;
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

	public void setAssociateDocumentList(
			List<MAssociateDocument> associateDocumentList) {
		this.associateDocumentList = associateDocumentList;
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
}

/*
 * Holds the full detail of one archive document on top of the list-row fields it inherits from
 * MArchiveListItem: the borrow window and overdue flag, the body content, attached files and
 * associated documents. It is a plain bean whose fields are read and written only through its
 * getters and setters.
 */
package com.rentedex.apps.m1.archive.vo;

import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.content.MContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MArchive extends MArchiveListItem{
    private boolean borrowOverdue=false;
    private Date borrowStartDate;
    private Date borrowEndDate;
    private MContent content;
    /**
     * Both lists start empty, so a new object returns an empty list rather than null; each setter
     * swaps in the given reference, so passing null makes the getter return null.
     */
    private List<MAttachment> attachmentList = new ArrayList<MAttachment>();
    private List<MAssociateDocument> associateDocumentList = new ArrayList<MAssociateDocument>();
	public boolean isBorrowOverdue() {
		return borrowOverdue;
	}
	public void setBorrowOverdue(boolean borrowOverdue) {
		this.borrowOverdue = borrowOverdue;
	}
	public Date getBorrowStartDate() {
		return borrowStartDate;
	}
	public void setBorrowStartDate(Date borrowStartDate) {
		this.borrowStartDate = borrowStartDate;
	}
	public Date getBorrowEndDate() {
		return borrowEndDate;
	}
	public void setBorrowEndDate(Date borrowEndDate) {
		this.borrowEndDate = borrowEndDate;
	}
	public MContent getContent() {
		return content;
	}
	public void setContent(MContent content) {
		this.content = content;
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
    
}

/*
 * Holds the full detail of one edoc: it inherits the list-row fields of MEdocListItem and adds the
 * body content, the current workflow node and its permission, three side lists (postscripts,
 * associated documents, attachments) and flags about opinion control, overdue state, person
 * choosing and the document mark. It has plain accessors only, so whoever fills an instance sets
 * every value, and anything left unset keeps its Java default.
 */
package com.rentedex.apps.m1.edoc.bo;

import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.opinion.MSupplementInfo;
import com.rentedex.apps.m1.common.vo.workflow.MNodePermission;
import com.rentedex.apps.m1.edoc.vo.MEdocListItem;

import java.util.List;

public class MEdocSummaryBO extends MEdocListItem {
	/**
	 * Typed as MEdocContent, while MEdocSummary keeps its body as MContent, so moving data between
	 * the two needs a conversion for this field.
	 */
	private MEdocContent content;
	private MNodePermission currentNodePermission;
	private List<MSupplementInfo> supplementInfoList;// 附言列表
	private List<MAssociateDocument> associateDocumentList;// 关联公文列表
	private List<MAttachment> attachmentList;// 附件列表
	private boolean hasOpinionControl;
	private boolean overdue;
	private boolean needChoosePerson;
	/**
	 * Starts true, unlike the other boolean flags here, which start false, so an instance nobody
	 * touches still reports that it supports handling.
	 */
	private boolean isSupportHandle = true;
	private String currentNodeID;
	/**
	 * Kept as a String and never parsed or checked in this class.
	 */
	private String bindOpinionCtr;
	private boolean nullDocMark;
	//公文字号是否被占用
	private boolean docMarkOccupied;
	//不允许提交的提示
	private String cannotSubmitMessage;

	public String getCannotSubmitMessage() {
		return cannotSubmitMessage;
	}

	public void setCannotSubmitMessage(String cannotSubmitMessage) {
		this.cannotSubmitMessage = cannotSubmitMessage;
	}

	public boolean isNullDocMark() {
		return nullDocMark;
	}

	public void setNullDocMark(boolean nullDocMark) {
		this.nullDocMark = nullDocMark;
	}

	public boolean isDocMarkOccupied() {
		return docMarkOccupied;
	}

	public void setDocMarkOccupied(boolean docMarkOccupied) {
		this.docMarkOccupied = docMarkOccupied;
	}

	public String getBindOpinionCtr() {
		return bindOpinionCtr;
	}

	public void setBindOpinionCtr(String bindOpinionCtr) {
		this.bindOpinionCtr = bindOpinionCtr;
	}

	public String getCurrentNodeID() {
		return currentNodeID;
	}

	public void setCurrentNodeID(String currentNodeID) {
		this.currentNodeID = currentNodeID;
	}

	public MEdocContent getContent() {
		return content;
	}

	public void setContent(MEdocContent content) {
		this.content = content;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller that changes it also changes this
	 * object; it stays null until set.
	 */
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

	public List<MSupplementInfo> getSupplementInfoList() {
		return supplementInfoList;
	}

	public void setSupplementInfoList(List<MSupplementInfo> supplementInfoList) {
		this.supplementInfoList = supplementInfoList;
	}

	public boolean isHasOpinionControl() {
		return hasOpinionControl;
	}

	public void setHasOpinionControl(boolean hasOpinionControl) {
		this.hasOpinionControl = hasOpinionControl;
	}

	public boolean isNeedChoosePerson() {
		return needChoosePerson;
	}

	public void setNeedChoosePerson(boolean needChoosePerson) {
		this.needChoosePerson = needChoosePerson;
	}

	/**
	 * The field is named isSupportHandle, but under JavaBeans naming this getter and
	 * setSupportHandle expose a property called supportHandle, which matches the property name in
	 * MEdocSummary.
	 */
	public boolean isSupportHandle() {
		return isSupportHandle;
	}

	public void setSupportHandle(boolean isSupportHandle) {
		this.isSupportHandle = isSupportHandle;
	}

	public boolean isOverdue() {
		return overdue;
	}

	public void setOverdue(boolean overdue) {
		this.overdue = overdue;
	}

	public MNodePermission getCurrentNodePermission() {
		return currentNodePermission;
	}

	public void setCurrentNodePermission(MNodePermission currentNodePermission) {
		this.currentNodePermission = currentNodePermission;
	}

}

/*
 * Builds the full view of one edoc, as returned by MEdocManager.getEdocSummary. On top of the
 * MEdocListItem row fields it holds the body as MContent, a paged opinion list, side lists, the
 * current node and member, a separate single opinion, form-display and message fields, signing
 * data, and a validation URL and name. Its fields mostly match those of MEdocSummaryBO, but it
 * adds paging of opinions, the current user and signing fields, and stores the content as MContent
 * rather than MEdocContent.
 */
package com.rentedex.apps.m1.edoc.vo;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.opinion.MOpinion;
import com.rentedex.apps.m1.common.vo.opinion.MSupplementInfo;
import com.rentedex.apps.m1.common.vo.workflow.MNodePermission;

import java.util.List;

public class MEdocSummary extends MEdocListItem {
	/**
	 * Typed as MContent, while MEdocSummaryBO uses MEdocContent, so copying between the two needs
	 * a conversion for this field.
	 */
	private MContent content;
	private MNodePermission currentNodePermission;
	/**
	 * Uses MPageData, so opinions arrive a page at a time here, unlike the plain lists that
	 * follow.
	 */
	private MPageData<MOpinion> opinionList;
	private List<MSupplementInfo> supplementInfoList;// 附言列表
	private List<MAssociateDocument> associateDocumentList;// 关联公文列表
	private List<MAttachment> attachmentList;// 附件列表
	private boolean hasOpinionControl;
	private boolean overdue;
	/**
	 * Defaults to true, and the JavaBeans property name matches the supportHandle property of
	 * MEdocSummaryBO.
	 */
	private boolean supportHandle = true;
	private String currentNodeID;
	/**
	 * A primitive long, so an unset member id reads as 0.
	 */
	private long currentMemberID;
	/**
	 * A single opinion kept apart from opinionList, so it is not counted in that paged list.
	 */
	private MOpinion zcdbOpinion;
	/**
	 * False by default, so the form is shown unless someone sets this explicitly.
	 */
	private boolean notShowEdocForm = false;
	private String showMessage;

	/**
	 * Typed as MChooseOrg, the type used for person choosing, rather than as a member id.
	 */
	private MChooseOrg currentUser;
	private String bindOpinionCtr;
	private boolean nullDocMark;
	//公文字号是否被占用
	private boolean docMarkOccupied;
	//不允许提交的提示
	private String cannotSubmitMessage;

	//签批页扩展属性
	private MEdocQianPiRelationVo edocQianPiRelationVo;

	//签批开关
	private boolean canQianpi;

	/**
	 * The URL and the name are kept as plain strings, and this class does not check their format
	 * or whether they are set.
	 */
	private String aipValidateUrl;
	private String aipValidateName;

	public boolean isCanQianpi() {
		return canQianpi;
	}

	public void setCanQianpi(boolean canQianpi) {
		this.canQianpi = canQianpi;
	}

	public MEdocQianPiRelationVo getEdocQianPiRelationVo() {
		return edocQianPiRelationVo;
	}

	public void setEdocQianPiRelationVo(MEdocQianPiRelationVo edocQianPiRelationVo) {
		this.edocQianPiRelationVo = edocQianPiRelationVo;
	}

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

	public boolean isNotShowEdocForm() {
		return notShowEdocForm;
	}

	public void setNotShowEdocForm(boolean notShowEdocForm) {
		this.notShowEdocForm = notShowEdocForm;
	}

	public String getShowMessage() {
		return showMessage;
	}

	public void setShowMessage(String showMessage) {
		this.showMessage = showMessage;
	}

	public MOpinion getZcdbOpinion() {
		return zcdbOpinion;
	}

	public void setZcdbOpinion(MOpinion zcdbOpinion) {
		this.zcdbOpinion = zcdbOpinion;
	}

	public long getCurrentMemberID() {
		return currentMemberID;
	}

	public void setCurrentMemberID(long currentMemberID) {
		this.currentMemberID = currentMemberID;
	}

	public String getCurrentNodeID() {
		return currentNodeID;
	}

	public void setCurrentNodeID(String currentNodeID) {
		this.currentNodeID = currentNodeID;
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

	public void setAssociateDocumentList(
			List<MAssociateDocument> associateDocumentList) {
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

	public boolean isSupportHandle() {
		return supportHandle;
	}

	public void setSupportHandle(boolean supportHandle) {
		this.supportHandle = supportHandle;
	}

	/**
	 * Returns the stored page object itself, so a caller that changes its contents changes this
	 * summary too.
	 */
	public MPageData<MOpinion> getOpinionList() {
		return opinionList;
	}

	public void setOpinionList(MPageData<MOpinion> opinionList) {
		this.opinionList = opinionList;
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

	/**
	 * Returns null until someone sets a current user.
	 */
	public MChooseOrg getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(MChooseOrg currentUser) {
		this.currentUser = currentUser;
	}

	public String getBindOpinionCtr() {
		return bindOpinionCtr;
	}

	public void setBindOpinionCtr(String bindOpinionCtr) {
		this.bindOpinionCtr = bindOpinionCtr;
	}

	public String getAipValidateUrl() {
		return aipValidateUrl;
	}

	public void setAipValidateUrl(String aipValidateUrl) {
		this.aipValidateUrl = aipValidateUrl;
	}

	public String getAipValidateName() {
		return aipValidateName;
	}

	public void setAipValidateName(String aipValidateName) {
		this.aipValidateName = aipValidateName;
	}

}

/*
 * Holds the full detail of one collaboration item. It extends the list-row fields of
 * MCollaborationListItem with body content, attachments, related documents, opinions and the
 * permissions of the current workflow node. It has no logic of its own: a caller fills it through
 * the setters and readers take the values back through the getters. Every setter stores the given
 * reference as is, so lists are shared with the caller, not copied. Because the parent constructor
 * runs first through the implicit super call, each instance starts with module type 1.
 */
package com.rentedex.apps.m1.collaboration.vo;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.opinion.MForwardComment;
import com.rentedex.apps.m1.common.vo.opinion.MOpinion;
import com.rentedex.apps.m1.common.vo.opinion.MSupplementInfo;
import com.rentedex.apps.m1.common.vo.workflow.MNodePermission;
import com.rentedex.apps.m1.edoc.vo.MEdocQianPiRelationVo;

import java.util.List;

/**
 * Inherits the summary, affair and state fields of the list item, so one object serves as both the
 * row and its expanded detail.
 */
public class MCollaboration extends MCollaborationListItem {

  private List<MContent> content;
  private List<MAttachment> attachmentList;
  private List<MAssociateDocument> associateDocumentList;
  private List<MSupplementInfo> supplementInfoList;
  /**
   * Opinions are kept as a page wrapper holding a total and one page of entries rather than as a
   * plain list; MPageUtils.convert2PageObj builds objects of this shape.
   */
  private MPageData<MOpinion> opinionList;
  private List<MForwardComment> originalColOpinionList;
  private MOpinion currentOpintion;
  /**
   * currentNodeID and currentNodeType are set separately, and nothing here keeps them consistent
   * with nodePermission.
   */
  private String currentNodeID;
  private int currentNodeType;
  private MNodePermission nodePermission;
  private boolean canDoImmediate;
  /**
   * supportHandle and notSupportedDesc are independent fields; the description is neither cleared
   * nor checked when supportHandle is set to true.
   */
  private boolean supportHandle;
  private String notSupportedDesc;
  private boolean forward;
  private boolean template;
  private boolean canForward;
  private boolean formReadonly;
  private int praiseNumber = 0;// 赞数量
  private MEdocQianPiRelationVo edocQianPiRelationVo;
  private boolean canQianpi;

  
  public MEdocQianPiRelationVo getEdocQianPiRelationVo() {
    return edocQianPiRelationVo;
  }

  public void setEdocQianPiRelationVo(MEdocQianPiRelationVo edocQianPiRelationVo) {
    this.edocQianPiRelationVo = edocQianPiRelationVo;
  }

  public boolean isCanQianpi() {
    return canQianpi;
  }

  public void setCanQianpi(boolean canQianpi) {
    this.canQianpi = canQianpi;
  }

  /**
   * These two fields are declared after the first accessors but behave like the others: they are
   * null until their setters are called.
   */
  private String aipValidateUrl;
  private String aipValidateName;
  
  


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

  public int getPraiseNumber() {
    return praiseNumber;
  }

  public void setPraiseNumber(int praiseNumber) {
    this.praiseNumber = praiseNumber;
  }

  public boolean isFormReadonly() {
    return formReadonly;
  }


  public void setFormReadonly(boolean formReadonly) {
    this.formReadonly = formReadonly;
  }


  public boolean isCanForward() {
    return canForward;
  }


  public void setCanForward(boolean canForward) {
    this.canForward = canForward;
  }


  public List<MContent> getContent() {
    return content;
  }


  /**
   * Stores the list reference itself, so later changes the caller makes to that list show through
   * getContent.
   */
  public void setContent(List<MContent> content) {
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


  public List<MSupplementInfo> getSupplementInfoList() {
    return supplementInfoList;
  }


  public void setSupplementInfoList(List<MSupplementInfo> supplementInfoList) {
    this.supplementInfoList = supplementInfoList;
  }


  /**
   * Returns the stored wrapper, or null if it was never set; no empty page is substituted here.
   */
  public MPageData<MOpinion> getOpinionList() {
    return opinionList;
  }


  public void setOpinionList(MPageData<MOpinion> opinionList) {
    this.opinionList = opinionList;
  }


  public List<MForwardComment> getOriginalColOpinionList() {
    return originalColOpinionList;
  }


  public void setOriginalColOpinionList(List<MForwardComment> originalColOpinionList) {
    this.originalColOpinionList = originalColOpinionList;
  }


  public MOpinion getCurrentOpintion() {
    return currentOpintion;
  }


  public void setCurrentOpintion(MOpinion currentOpintion) {
    this.currentOpintion = currentOpintion;
  }


  public String getCurrentNodeID() {
    return currentNodeID;
  }


  public void setCurrentNodeID(String currentNodeID) {
    this.currentNodeID = currentNodeID;
  }


  public int getCurrentNodeType() {
    return currentNodeType;
  }


  public void setCurrentNodeType(int currentNodeType) {
    this.currentNodeType = currentNodeType;
  }


  public MNodePermission getNodePermission() {
    return nodePermission;
  }


  public void setNodePermission(MNodePermission nodePermission) {
    this.nodePermission = nodePermission;
  }


  public boolean isCanDoImmediate() {
    return canDoImmediate;
  }


  public void setCanDoImmediate(boolean canDoImmediate) {
    this.canDoImmediate = canDoImmediate;
  }


  public boolean isSupportHandle() {
    return supportHandle;
  }


  public void setSupportHandle(boolean supportHandle) {
    this.supportHandle = supportHandle;
  }


  public String getNotSupportedDesc() {
    return notSupportedDesc;
  }


  public void setNotSupportedDesc(String notSupportedDesc) {
    this.notSupportedDesc = notSupportedDesc;
  }


  public boolean isForward() {
    return forward;
  }


  public void setForward(boolean forward) {
    this.forward = forward;
  }


  public boolean isTemplate() {
    return template;
  }


  public void setTemplate(boolean template) {
    this.template = template;
  }

  /**
   * Stays 0 until setGovdocType is called.
   */
  private int govdocType = 0;

public int getGovdocType() {
	return govdocType;
}

/**
 * Any int is accepted and no range check is made.
 */
public void setGovdocType(int govdocType) {
	this.govdocType = govdocType;
}




  
}

/*
 * Carries the settings of one collaboration template on top of MTemplate. These are the summary
 * and affair it points to, its title, import level and template number, and flags for tracking,
 * editing the flow, editing attachments and renaming the flow. It is plain state with getters and
 * setters, and no value is checked.
 */
package com.rentedex.apps.m1.collaboration.vo;

import com.rentedex.apps.m1.template.vo.MTemplate;

public class MCollaborationTemplate extends MTemplate {

  private long summaryID;
  private long affairID;
  private String title;
  private int importLevel;
  private boolean track;
  private boolean editFlow;
  private boolean editAttachment;
  /**
   * Explicit false, the same as the boolean default.
   */
  private boolean canModifyFlowName = false;
  /**
   * Boxed Long, so unlike the primitive fields it can be null, and a reader must check for that
   * before unboxing.
   */
  private Long flowLimited;
  private String templateNum;
  
  public String getTemplateNum() {
    return templateNum;
  }

  public void setTemplateNum(String templateNum) {
    this.templateNum = templateNum;
  }

  public Long getFlowLimited() {
    return flowLimited;
  }

  public void setFlowLimited(Long flowLimited) {
    this.flowLimited = flowLimited;
  }

  public boolean isCanModifyFlowName() {
    return canModifyFlowName;
  }

  public void setCanModifyFlowName(boolean canModifyFlowName) {
    this.canModifyFlowName = canModifyFlowName;
  }

  public long getSummaryID() {
    return summaryID;
  }

  public void setSummaryID(long summaryID) {
    this.summaryID = summaryID;
  }


  public long getAffairID() {
    return affairID;
  }

  public void setAffairID(long affairID) {
    this.affairID = affairID;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public int getImportLevel() {
    return importLevel;
  }

  public void setImportLevel(int importLevel) {
    this.importLevel = importLevel;
  }

  public boolean isTrack() {
    return track;
  }

  public void setTrack(boolean track) {
    this.track = track;
  }

  public boolean isEditFlow() {
    return editFlow;
  }

  public void setEditFlow(boolean editFlow) {
    this.editFlow = editFlow;
  }

  public boolean isEditAttachment() {
    return editAttachment;
  }

  public void setEditAttachment(boolean editAttachment) {
    this.editAttachment = editAttachment;
  }


}

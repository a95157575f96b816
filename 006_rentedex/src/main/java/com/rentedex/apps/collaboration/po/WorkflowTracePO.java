/*
 * A plain data holder for one workflow trace record, built on BasePO, with a private field and a
 * matching getter and setter for each value. No method validates, derives or links values: callers
 * fill the record through setters and read it back through getters, so every field stays null
 * until it is set.
 */
package com.rentedex.apps.collaboration.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 流程跟踪表
 */
public class WorkflowTracePO extends BasePO {

  private String subject;// 标题(同流程标题)
  private Long startMemeberId;// 流程发起人ID
  /**
   * The Date getters and setters pass the same Date reference without copying it, so changing a
   * Date object after setting or reading it also changes this record.
   */
  private Date startDate;//流程发起时间
  /**
   * Boxed Integer and Long fields allow null, which is how an unset value stays distinct from
   * zero.
   */
  private Integer trackType;//跟踪类型
  private Long moduleId;
  private Integer moduleType;
  private Long affairId;
  /**
   * The original IDs are stored apart from moduleId and affairId, and nothing here copies one pair
   * into the other, so callers must set both pairs themselves.
   */
  private Long originalModuleId;//原moduleId
  private Long originalAffairId;//原affairId
  private Long activityId;//流程节点ID
  private Long memberId;// 代办人ID
  /**
   * The form content is kept as one String, with no parsing or length check in this class.
   */
  private String formContent;//表单内容
  private Long transactorId;	//代理人id
  private Long operationUserId;	//操作人id
  private Date operationDate;	//流程操作时间
  private Integer mainWorkflowStatus;
  

  public Integer getMainWorkflowStatus() {
	return mainWorkflowStatus;
}

public void setMainWorkflowStatus(Integer mainWorkflowStatus) {
	this.mainWorkflowStatus = mainWorkflowStatus;
}

public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public Long getStartMemeberId() {
    return startMemeberId;
  }

  public void setStartMemeberId(Long startMemeberId) {
    this.startMemeberId = startMemeberId;
  }

  public Date getStartDate() {
    return startDate;
  }

  public void setStartDate(Date startDate) {
    this.startDate = startDate;
  }

  public Integer getTrackType() {
    return trackType;
  }

  public void setTrackType(Integer trackType) {
    this.trackType = trackType;
  }

  public Long getModuleId() {
    return moduleId;
  }

  public void setModuleId(Long moduleId) {
    this.moduleId = moduleId;
  }

  public Integer getModuleType() {
    return moduleType;
  }

  public void setModuleType(Integer moduleType) {
    this.moduleType = moduleType;
  }

  public Long getAffairId() {
    return affairId;
  }

  public void setAffairId(Long affairId) {
    this.affairId = affairId;
  }

  public Long getOriginalModuleId() {
	return originalModuleId;
}

public void setOriginalModuleId(Long originalModuleId) {
	this.originalModuleId = originalModuleId;
}

public Long getOriginalAffairId() {
	return originalAffairId;
}

public void setOriginalAffairId(Long originalAffairId) {
	this.originalAffairId = originalAffairId;
}

public Long getActivityId() {
    return activityId;
  }

  public void setActivityId(Long activityId) {
    this.activityId = activityId;
  }

  public Long getMemberId() {
    return memberId;
  }

  public void setMemberId(Long memberId) {
    this.memberId = memberId;
  }

  public String getFormContent() {
    return formContent;
  }

  public void setFormContent(String formContent) {
    this.formContent = formContent;
  }

  public Long getTransactorId() {
    return transactorId;
  }

  public void setTransactorId(Long transactorId) {
    this.transactorId = transactorId;
  }

  public Long getOperationUserId() {
    return operationUserId;
  }

  public void setOperationUserId(Long operationUserId) {
    this.operationUserId = operationUserId;
  }

  public Date getOperationDate() {
    return operationDate;
  }

  /**
   * A null argument is stored as given and clears the operation time rather than being rejected.
   */
  public void setOperationDate(Date operationDate) {
    this.operationDate = operationDate;
  }
}

package com.rentedex.apps.taskmanage.bo;

import java.io.Serializable;
import java.util.List;

/**
 * Mutable bean holding one task's values. Setters store values as given, and no field is checked
 * here or derived from another. No serialVersionUID is declared, so the serialization runtime
 * computes one from the class shape. Adding, removing or retyping a field makes previously
 * serialized instances unreadable.
 */
public class TaskInfoBO implements Serializable{
   private long  id;
   private String subject;
   /**
    * Planned and actual times, finish rate, weight and actual task time are held as strings, with
    * no format enforced here; plannedTaskTime is a float. Comparing or sorting the string values
    * needs parsing by the caller.
    */
   private String plannedStartTime;
   private String plannedEndTime;
   private int importantLevel;
   /**
    * Each text or name field is kept apart from its code or id field: importantLevel,
    * remindStartTime, remindEndTime, createUser, managers, participators, inspectors and parentId.
    * Setting one never updates the other, so the caller must set both.
    */
   private String importantLevelText;
   private int status;
   private String finishRate;
   private String managers;
   private String managerNames;
   private int remindStartTime;
   private int remindEndTime;
   private String remindStartTimeText;
   private String remindEndTimeText;
   private long createUser;
   private String  createUserName;
   /**
    * Defaults to -1 rather than null, so a task whose parent was never set reads -1.
    * setParentId(null) still stores null, and unboxing that into a long throws
    * NullPointerException.
    */
   private Long parentId = -1L;
   private String parentTaskSubject;
   /**
    * logicalPath and logicalDepth are set independently, and nothing here keeps the depth matching
    * the path.
    */
   private String logicalPath;
   private int logicalDepth;
   private float plannedTaskTime;
   private String actualTaskTime;
   private int riskLevel;
   private String actualStartTime;
   private String actualEndTime;
   /**
    * Bean introspection derives the property names "has_attachments", "ischild", "haschild",
    * "ishidden" and "disable" from the is-getters. Renaming a getter renames the property seen by
    * any reflection-based mapper.
    */
   private boolean has_attachments;
   private int milestone;
   private String content;//提示信息
   private boolean ischild;
   private boolean haschild;  
   private String participators;
   private String participatorsName;
   private String inspectors;//检查者
   private String inspectorsName;//检查者的名字
   private boolean ishidden; 
   private String weight;//工作量
   private int index;
   private boolean disable; 
   private int fulltime;//是否按自然时间计算
   /**
    * These five fields are boxed and start as null, unlike the primitive fields, which start at 0
    * or false. A caller unboxing them must check for null first.
    */
   private Long projectId;//项目ID
   private Long projectPhaseId;//项目阶段ID
   private Long sourceId;//事件ID
   private String sourceName;//事件名称        
   private Integer sourceType;//事件来源
   private Integer isOverdue;//是否逾期
   private String projectName;//项目名称
   
   /**
    * For instances to serialize, the list placed here must itself be serializable.
    */
   private List<Integer> purviewList;//任务单权限
   private boolean canView;
   private boolean canUpdate;
   private boolean canDelete;
   private boolean canFeedback;
   private boolean canHasten;
   private boolean canDecompose;
   private Long auditor;
   private Long sourceRecordId;
   private Long taskTypeId;
   private Long updateUser;
   private java.util.Date updateTime;
   private String timeViewAuthStr;
   private java.util.Date createTime;
   private Long accountId;

public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
public String getManagerNames() {
	return managerNames;
}
public void setManagerNames(String managerNames) {
	this.managerNames = managerNames;
}
public int getRemindStartTime() {
	return remindStartTime;
}
public void setRemindStartTime(int remindStartTime) {
	this.remindStartTime = remindStartTime;
}
public int getRemindEndTime() {
	return remindEndTime;
}
public void setRemindEndTime(int remindEndTime) {
	this.remindEndTime = remindEndTime;
}
public String getRemindStartTimeText() {
	return remindStartTimeText;
}
public void setRemindStartTimeText(String remindStartTimeText) {
	this.remindStartTimeText = remindStartTimeText;
}
public String getRemindEndTimeText() {
	return remindEndTimeText;
}
public void setRemindEndTimeText(String remindEndTimeText) {
	this.remindEndTimeText = remindEndTimeText;
}

public long getCreateUser() {
	return createUser;
}
public void setCreateUser(long createUser) {
	this.createUser = createUser;
}
public String getCreateUserName() {
	return createUserName;
}
public void setCreateUserName(String createUserName) {
	this.createUserName = createUserName;
}
/**
 * @return the parentId
 */
public Long getParentId() {
	return parentId;
}
/**
 * @param parentId the parentId to set
 */
public void setParentId(Long parentId) {
	this.parentId = parentId;
}
/**
 * @return the parentTaskSubject
 */
public String getParentTaskSubject() {
	return parentTaskSubject;
}
/**
 * @param parentTaskSubject the parentTaskSubject to set
 */
public void setParentTaskSubject(String parentTaskSubject) {
	this.parentTaskSubject = parentTaskSubject;
}

public String getLogicalPath() {
	return logicalPath;
}
public void setLogicalPath(String logicalPath) {
	this.logicalPath = logicalPath;
}
public float getPlannedTaskTime() {
	return plannedTaskTime;
}
public void setPlannedTaskTime(float plannedTaskTime) {
	this.plannedTaskTime = plannedTaskTime;
}
public String getActualTaskTime() {
	return actualTaskTime;
}
public void setActualTaskTime(String actualTaskTime) {
	this.actualTaskTime = actualTaskTime;
}
public int getRiskLevel() {
	return riskLevel;
}
public void setRiskLevel(int riskLevel) {
	this.riskLevel = riskLevel;
}
public String getActualStartTime() {
	return actualStartTime;
}
public void setActualStartTime(String actualStartTime) {
	this.actualStartTime = actualStartTime;
}
public String getActualEndTime() {
	return actualEndTime;
}
public void setActualEndTime(String actualEndTime) {
	this.actualEndTime = actualEndTime;
}


/**
 * @return the id
 */
public long getId() {
	return id;
}
/**
 * @param id the id to set
 */
public void setId(long id) {
	this.id = id;
}
/**
 * @return the subject
 */
public String getSubject() {
	return subject;
}
/**
 * @param subject the subject to set
 */
public void setSubject(String subject) {
	this.subject = subject;
}

/**
 * @return the plannedEndTime
 */
public String getPlannedEndTime() {
	return plannedEndTime;
}
/**
 * @param plannedEndTime the plannedEndTime to set
 */
public void setPlannedEndTime(String plannedEndTime) {
	this.plannedEndTime = plannedEndTime;
}
/**
 * @return the importantLevel
 */
public int getImportantLevel() {
	return importantLevel;
}
/**
 * @param importantLevel the importantLevel to set
 */
public void setImportantLevel(int importantLevel) {
	this.importantLevel = importantLevel;
}
/**
 * @return the importantLevelText
 */
public String getImportantLevelText() {
	return importantLevelText;
}
/**
 * @param importantLevelText the importantLevelText to set
 */
public void setImportantLevelText(String importantLevelText) {
	this.importantLevelText = importantLevelText;
}

/**
 * @return the status
 */
public int getStatus() {
	return status;
}
/**
 * @param status the status to set
 */
public void setStatus(int status) {
	this.status = status;
}
/**
 * @return the finishRate
 */
public String getFinishRate() {
	return finishRate;
}
/**
 * @param finishRate the finishRate to set
 */
public void setFinishRate(String finishRate) {
	this.finishRate = finishRate;
}
/**
 * @return the managers
 */
public String getManagers() {
	return managers;
}
/**
 * @param managers the managers to set
 */
public void setManagers(String managers) {
	this.managers = managers;
}
/**
 * @return the plannedStartTime
 */
public String getPlannedStartTime() {
	return plannedStartTime;
}
/**
 * @param plannedStartTime the plannedStartTime to set
 */
public void setPlannedStartTime(String plannedStartTime) {
	this.plannedStartTime = plannedStartTime;
}
/**
 * @return the has_attachments
 */
public boolean isHas_attachments() {
	return has_attachments;
}
/**
 * @param has_attachments the has_attachments to set
 */
public void setHas_attachments(boolean has_attachments) {
	this.has_attachments = has_attachments;
}
/**
 * @return the milestone
 */
public int getMilestone() {
	return milestone;
}
/**
 * @param milestone the milestone to set
 */
public void setMilestone(int milestone) {
	this.milestone = milestone;
}
/**
 * @return the ischild
 */
public boolean isIschild() {
	return ischild;
}
/**
 * @param ischild the ischild to set
 */
public void setIschild(boolean ischild) {
	this.ischild = ischild;
}
/**
 * @return the haschild
 */
public boolean isHaschild() {
	return haschild;
}
/**
 * @param haschild the haschild to set
 */
public void setHaschild(boolean haschild) {
	this.haschild = haschild;
}
/**
 * @return the participators
 */
public String getParticipators() {
	return participators;
}
/**
 * @param participators the participators to set
 */
public void setParticipators(String participators) {
	this.participators = participators;
}
public String getParticipatorsName() {
	return participatorsName;
}
public void setParticipatorsName(String participatorsName) {
	this.participatorsName = participatorsName;
}
public String getInspectorsName() {
	return inspectorsName;
}
public void setInspectorsName(String inspectorsName) {
	this.inspectorsName = inspectorsName;
}
/**
 * @return the inspectors
 */
public String getInspectors() {
	return inspectors;
}
/**
 * @param inspectors the inspectors to set
 */
public void setInspectors(String inspectors) {
	this.inspectors = inspectors;
}
/**
 * @return the ishidden
 */
public boolean isIshidden() {
	return ishidden;
}
/**
 * @param ishidden the ishidden to set
 */
public void setIshidden(boolean ishidden) {
	this.ishidden = ishidden;
}
/**
 * @return the weight
 */
public String getWeight() {
	return weight;
}
/**
 * @param weight the weight to set
 */
public void setWeight(String weight) {
	this.weight = weight;
}
/**
 * @return the index
 */
public int getIndex() {
	return index;
}
/**
 * @param index the index to set
 */
public void setIndex(int index) {
	this.index = index;
}
/**
 * @return the disable
 */
public boolean isDisable() {
	return disable;
}
/**
 * @param disable the disable to set
 */
public void setDisable(boolean disable) {
	this.disable = disable;
}
/**
 * @return the fulltime
 */
public int getFulltime() {
	return fulltime;
}
/**
 * @param fulltime the fulltime to set
 */
public void setFulltime(int fulltime) {
	this.fulltime = fulltime;
}
/**
 * @return the projectId
 */
public Long getProjectId() {
	return projectId;
}
/**
 * @param projectId the projectId to set
 */
public void setProjectId(Long projectId) {
	this.projectId = projectId;
}
/**
 * @return the projectPhaseId
 */
public Long getProjectPhaseId() {
	return projectPhaseId;
}
/**
 * @param projectPhaseId the projectPhaseId to set
 */
public void setProjectPhaseId(Long projectPhaseId) {
	this.projectPhaseId = projectPhaseId;
}
/**
 * @return the sourceId
 */
public Long getSourceId() {
	return sourceId;
}
/**
 * @param sourceId the sourceId to set
 */
public void setSourceId(Long sourceId) {
	this.sourceId = sourceId;
}
/**
 * @return the sourceName
 */
public String getSourceName() {
	return sourceName;
}
/**
 * @param sourceName the sourceName to set
 */
public void setSourceName(String sourceName) {
	this.sourceName = sourceName;
}
/**
 * @return the sourceType
 */
public Integer getSourceType() {
	return sourceType;
}
/**
 * @param sourceType the sourceType to set
 */
public void setSourceType(Integer sourceType) {
	this.sourceType = sourceType;
}
/**
 * @return the isOverdue
 */
public Integer getIsOverdue() {
	return isOverdue;
}
/**
 * @param isOverdue the isOverdue to set
 */
public void setIsOverdue(Integer isOverdue) {
	this.isOverdue = isOverdue;
}
/**
 * @return the projectName
 */
public String getProjectName() {
	return projectName;
}
/**
 * @param projectName the projectName to set
 */
public void setProjectName(String projectName) {
	this.projectName = projectName;
}
public int getLogicalDepth() {
	return logicalDepth;
}
public void setLogicalDepth(int logicalDepth) {
	this.logicalDepth = logicalDepth;
}
public List<Integer> getPurviewList() {
	// Returns the stored list itself, not a copy, so changes made by the caller show up in this
	// object. The setter likewise keeps the caller's reference.
	return purviewList;
}
public void setPurviewList(List<Integer> purviewList) {
	this.purviewList = purviewList;
}
public boolean isCanView() {
	return canView;
}
public void setCanView(boolean canView) {
	this.canView = canView;
}
public boolean isCanUpdate() {
	return canUpdate;
}
public void setCanUpdate(boolean canUpdate) {
	this.canUpdate = canUpdate;
}
public boolean isCanDelete() {
	return canDelete;
}
public void setCanDelete(boolean canDelete) {
	this.canDelete = canDelete;
}
public boolean isCanFeedback() {
	return canFeedback;
}
public void setCanFeedback(boolean canFeedback) {
	this.canFeedback = canFeedback;
}
public boolean isCanHasten() {
	return canHasten;
}
public void setCanHasten(boolean canHasten) {
	this.canHasten = canHasten;
}
public boolean isCanDecompose() {
	return canDecompose;
}
public void setCanDecompose(boolean canDecompose) {
	this.canDecompose = canDecompose;
}
public Long getAuditor() {
	return auditor;
}
public void setAuditor(Long auditor) {
	this.auditor = auditor;
}
public Long getSourceRecordId() {
	return sourceRecordId;
}
public void setSourceRecordId(Long sourceRecordId) {
	this.sourceRecordId = sourceRecordId;
}
public Long getTaskTypeId() {
	return taskTypeId;
}
public void setTaskTypeId(Long taskTypeId) {
	this.taskTypeId = taskTypeId;
}
public Long getUpdateUser() {
	return updateUser;
}
public void setUpdateUser(Long updateUser) {
	this.updateUser = updateUser;
}
public java.util.Date getUpdateTime() {
	return updateTime;
}
public void setUpdateTime(java.util.Date updateTime) {
	this.updateTime = updateTime;
}
public java.util.Date getCreateTime() {
	return createTime;
}
public void setCreateTime(java.util.Date createTime) {
	this.createTime = createTime;
}
public Long getAccountId() {
	return accountId;
}
public void setAccountId(Long accountId) {
	this.accountId = accountId;
}
public String getTimeViewAuthStr() {
	return timeViewAuthStr;
}
public void setTimeViewAuthStr(String timeViewAuthStr) {
	this.timeViewAuthStr = timeViewAuthStr;
}
/** Whether the task lasts whole days (a Boolean, so that bean tools keep fulltime as the int of its getter and setter). */
public Boolean isFulltime() {
	return fulltime == 1;
}
/** Whether the task is a milestone (a Boolean, so that bean tools keep milestone as the int of its getter and setter). */
public Boolean isMilestone() {
	return milestone == 1;
}
}

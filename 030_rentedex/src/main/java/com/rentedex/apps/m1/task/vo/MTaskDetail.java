/*
 * Carries everything shown for one task's detail: schedule times as strings, status and level
 * codes with their texts, the people involved, parent and project links, attachments, and
 * MPageData of comments and feedback. Each setter stores its argument as given and each getter
 * returns the stored reference, with no checks or derived values. Several facts are kept twice, as
 * a code and its text or as a member list and separate strings, and the caller must keep both
 * forms in step.
 */
package com.rentedex.apps.m1.task.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;

import java.util.List;

public class MTaskDetail extends MBaseVO {
	/**
	 * 任务详情MBO bo
	 */
	private static final long serialVersionUID = 5808686858728256335L;

	/**
	 * Primitive long, so an unset id reads as 0 rather than null, and this field alone cannot tell
	 * "no id" from id 0.
	 */
	private long taskId;//主键id
	
	private String subject;//任务主题
	
	/**
	 * Times are held as already-formatted strings. Nothing here parses or compares them, so an
	 * order such as start before end is not checked.
	 */
	private String plannedStartTime;//计划开始时间
	
	private String plannedEndTime;//计划结束时间
	
	private String parentPlannedStartTime;//父任务计划开始时间
	
	private String parentPlannedEndTime;//父任务计划结束时间
	
	/**
	 * Numeric code with importantLevelText stored beside it. The text is not derived from the
	 * code, so setting one leaves the other unchanged.
	 */
	private int importantLevel;//重要程度
	
	private String importantLevelText;//重要程度描述
	
	/**
	 * Plain int with no allowed range checked here.
	 */
	private int status;//任务状态
	
	/**
	 * Held as text, like weight and the task time lengths, so any range check or parsing is left
	 * to the code that reads or writes it.
	 */
	private String finishRate;//完成进度
	
	/**
	 * One of three forms of the manager set: this member list, the managers string and the
	 * managerNames string. The setters store each independently, so a caller that changes one must
	 * update the others; participators and inspectors follow the same pattern.
	 */
	private List<MTaskChooseMember> managersList;//负责人
	
	private String managers;
	
	private String managerNames;
	
	/**
	 * Numeric lead time paired with remindStartTimeText. The two are set separately, so the text
	 * shows whatever the caller last wrote, not a value computed from this number.
	 */
	private int remindStartTime;//开始提醒提前时间
	
	private int remindEndTime;//结束提醒提前时间
	
	private String remindStartTimeText;//开始提醒提前时间文字
	
	private String remindEndTimeText;//结束提醒提前时间文字
	
	private long createUser;//创建人id
	
	private String createUserName;//创建人名字
	
	/**
	 * Boxed and preset to -1L, so a new detail starts with no parent, as the inline note says.
	 * setParentId accepts null, and getParentId then returns null, which throws
	 * NullPointerException if unboxed to long.
	 */
	private Long parentId = -1L;//-1为没有父任务 
	
	private String parentTaskSubject;//父任务名称
	
	private String logicalPath;//逻辑路径，标清楚父子间的关系
	
	private String plannedTaskTime;//计划任务时长
	
	private String actualTaskTime;//实际任务时长
	
	private int riskLevel;//风险程度
	
	private String actualStartTime;//实际开始时间
	
	private String actualEndTime;//实际完成时间
	
	private int milestone;//里程碑
	
	private String content;//备注
	
	/**
	 * ischild, haschild and parentId are stored separately and none is derived from another, so a
	 * detail can report ischild while parentId is still -1L.
	 */
	private boolean ischild;
	
	private boolean haschild;
	
	private List<MTaskChooseMember>  participatorsList;//参与人
	
	private String participators;
		
	private String participatorsName;
	
	private List<MTaskChooseMember>  inspectorsList;//检查人	
		
	private String inspectors;
	
	private String inspectorsName;
	
	private boolean ishidden;
	
	private String weight;
	
	private int taskIndex;
	
	private boolean disable;
	
	private int fulltime;
	
	/**
	 * These five are boxed, so they stay null until set, unlike the primitive fields above that
	 * default to 0 or false. Unboxing an unset one throws NullPointerException.
	 */
	private Long projectId;
	private Long projectPhaseId;
	private Long sourceId;
	private String sourceName;
	private Integer sourceType;
    /**
     * Defaults to false. setIsOverdue and setOverdue both write it, and getIsOverdue reads it.
     */
    private boolean isOverdue = false;
    
    private String projectName;
	
    /**
     * The has-flags are not tied to the lists below. A flag may be true while attachmentList or
     * associateDocumentList is still null, so check the list itself before use.
     */
    private boolean hasAttachments = false;
	
    private boolean hasAssociateDocuments = false;
    //任务附件
	private List<MAttachment> attachmentList;
	//关联文档
	private List<MAssociateDocument> associateDocumentList;
	//任务评论
	MPageData<MTaskComment> mTaskComments;
	//任务反馈
	MPageData<MTaskFeedback> mTaskFeedbacks;
	
	/**
	 * Null until setRight is called. The list is stored and returned by reference, so later
	 * changes a caller makes to it show through this detail.
	 */
	private List<Integer> right;
	
	public List<MTaskChooseMember> getManagersList() {
		return managersList;
	}

	public void setManagersList(List<MTaskChooseMember> managersList) {
		this.managersList = managersList;
	}

	public List<MTaskChooseMember> getParticipatorsList() {
		return participatorsList;
	}

	public void setParticipatorsList(List<MTaskChooseMember> participatorsList) {
		this.participatorsList = participatorsList;
	}

	public List<MTaskChooseMember> getInspectorsList() {
		return inspectorsList;
	}

	public void setInspectorsList(List<MTaskChooseMember> inspectorsList) {
		this.inspectorsList = inspectorsList;
	}
	
	public List<Integer> getRight() {
		return right;
	}

	public void setRight(List<Integer> right) {
		this.right = right;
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
	
	/**
	 * Null unless setmTaskComments was called, since no default is assigned. The page object is
	 * shared with the caller, not copied.
	 */
	public MPageData<MTaskComment> getmTaskComments() {
		return mTaskComments;
	}

	public void setmTaskComments(MPageData<MTaskComment> mTaskComments) {
		this.mTaskComments = mTaskComments;
	}

	public int getTaskIndex() {
		return taskIndex;
	}

	public void setTaskIndex(int taskIndex) {
		this.taskIndex = taskIndex;
	}

	public long getTaskId() {
		return taskId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getPlannedStartTime() {
		return plannedStartTime;
	}

	public void setPlannedStartTime(String plannedStartTime) {
		this.plannedStartTime = plannedStartTime;
	}

	public String getPlannedEndTime() {
		return plannedEndTime;
	}

	public void setPlannedEndTime(String plannedEndTime) {
		this.plannedEndTime = plannedEndTime;
	}

	public String getParentPlannedStartTime() {
		return parentPlannedStartTime;
	}

	public void setParentPlannedStartTime(String parentPlannedStartTime) {
		this.parentPlannedStartTime = parentPlannedStartTime;
	}

	public String getParentPlannedEndTime() {
		return parentPlannedEndTime;
	}

	public void setParentPlannedEndTime(String parentPlannedEndTime) {
		this.parentPlannedEndTime = parentPlannedEndTime;
	}

	public int getImportantLevel() {
		return importantLevel;
	}

	public void setImportantLevel(int importantLevel) {
		this.importantLevel = importantLevel;
	}

	public String getImportantLevelText() {
		return importantLevelText;
	}

	public void setImportantLevelText(String importantLevelText) {
		this.importantLevelText = importantLevelText;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getFinishRate() {
		return finishRate;
	}

	public void setFinishRate(String finishRate) {
		this.finishRate = finishRate;
	}

	public String getManagers() {
		return managers;
	}

	public void setManagers(String managers) {
		this.managers = managers;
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
	 * Can return null after setParentId(null), even though the field starts at -1L.
	 */
	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public String getParentTaskSubject() {
		return parentTaskSubject;
	}

	public void setParentTaskSubject(String parentTaskSubject) {
		this.parentTaskSubject = parentTaskSubject;
	}

	public String getLogicalPath() {
		return logicalPath;
	}

	public void setLogicalPath(String logicalPath) {
		this.logicalPath = logicalPath;
	}

	public String getPlannedTaskTime() {
		return plannedTaskTime;
	}

	public void setPlannedTaskTime(String plannedTaskTime) {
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

	public int getMilestone() {
		return milestone;
	}

	public void setMilestone(int milestone) {
		this.milestone = milestone;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isIschild() {
		return ischild;
	}

	public void setIschild(boolean ischild) {
		this.ischild = ischild;
	}

	public boolean isHaschild() {
		return haschild;
	}

	public void setHaschild(boolean haschild) {
		this.haschild = haschild;
	}

	public String getParticipators() {
		return participators;
	}

	public void setParticipators(String participators) {
		this.participators = participators;
	}

	public String getParticipatorsName() {
		return participatorsName;
	}

	public void setParticipatorsName(String participatorsName) {
		this.participatorsName = participatorsName;
	}

	public String getInspectors() {
		return inspectors;
	}

	public void setInspectors(String inspectors) {
		this.inspectors = inspectors;
	}

	public String getInspectorsName() {
		return inspectorsName;
	}

	public void setInspectorsName(String inspectorsName) {
		this.inspectorsName = inspectorsName;
	}

	public boolean isIshidden() {
		return ishidden;
	}

	public void setIshidden(boolean ishidden) {
		this.ishidden = ishidden;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public boolean isDisable() {
		return disable;
	}

	public void setDisable(boolean disable) {
		this.disable = disable;
	}

	public int getFulltime() {
		return fulltime;
	}

	public void setFulltime(int fulltime) {
		this.fulltime = fulltime;
	}
	
	public Long getProjectId() {
		return projectId;
	}

	public void setProjectId(Long projectId) {
		this.projectId = projectId;
	}

	public Long getProjectPhaseId() {
		return projectPhaseId;
	}

	public void setProjectPhaseId(Long projectPhaseId) {
		this.projectPhaseId = projectPhaseId;
	}

	public Long getSourceId() {
		return sourceId;
	}

	public void setSourceId(Long sourceId) {
		this.sourceId = sourceId;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public Integer getSourceType() {
		return sourceType;
	}

	public void setSourceType(Integer sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * Named getIsOverdue rather than isOverdue, so by JavaBeans naming the readable boolean
	 * property is isOverdue.
	 */
	public boolean getIsOverdue() {
		return isOverdue;
	}

	public void setIsOverdue(boolean isOverdue) {
		this.isOverdue = isOverdue;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	/**
	 * Null unless setmTaskFeedbacks was called. The stored page object is the caller's own
	 * reference.
	 */
	public MPageData<MTaskFeedback> getmTaskFeedbacks() {
		return mTaskFeedbacks;
	}

	public void setmTaskFeedbacks(MPageData<MTaskFeedback> mTaskFeedbacks) {
		this.mTaskFeedbacks = mTaskFeedbacks;
	}

	/**
	 * Writes the same isOverdue field as setIsOverdue. By JavaBeans naming this forms a separate,
	 * write-only property called overdue, so a bean mapper that sets overdue changes what
	 * getIsOverdue returns.
	 */
	public void setOverdue(boolean isOverdue) {
		this.isOverdue = isOverdue;
	}
}

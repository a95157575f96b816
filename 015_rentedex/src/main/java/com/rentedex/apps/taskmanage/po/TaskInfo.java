package com.rentedex.apps.taskmanage.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A task: its subject, plan and actual times, the members in each role (ids, comma separated), its place in the task tree (logicalPath: the ids from the root, dot separated) and where it came from.
 */
public class TaskInfo extends BasePO {

    private static final long serialVersionUID = 1L;

    private String subject;
    private Integer status;
    private Float finishRate;
    private Integer importantLevel;
    private Integer riskLevel;
    private Integer milestone;
    private Float weight;
    private Date plannedStartTime;
    private Date plannedEndTime;
    private Date actualStartTime;
    private Date actualEndTime;
    private Float actualTaskTime = 0f;
    private boolean fullTime;
    private Integer remindStartTime;
    private Integer remindEndTime;
    private String managers;
    private String participators;
    private String inspectors;
    private Long auditor;
    private Integer auditStatus;
    private Integer auditType;
    private Long auditApplicant;
    private Date auditApplyDate;
    private Long parentTaskId;
    private String parentTaskSubject;
    private Long rootTaskId;
    private String logicalPath;
    private Integer logicalDepth;
    private Long projectId;
    private Long projectPhaseId;
    private Integer sourceType;
    private Long sourceId;
    private Long sourceRecordId;
    private Long taskTypeId;
    private boolean hasAttachments;
    private boolean importToCalendar;
    private Long accountId;
    private Long createUser;
    private Date createTime;
    private Long updateUser;
    private Date updateTime;
    /** The progress and the hours that a feedback of its own hands up each day (none: null). */
    private Double taskInfoAutoFinishRate;
    private Long taskInfoAutoActualTaskTime;
    /** The task's text while it is edited; it is kept in TaskInfoBody (same id). */
    private transient String content;
    /** While the task is edited: its members and weight before the edit, and what the list shows. */
    private transient String oldManagers;
    private transient String oldParticipators;
    private transient String oldInspectors;
    private transient Float oldWeight;
    private transient String finishRateStr;
    private transient boolean canAddfeedback;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Float getFinishRate() {
        return finishRate;
    }

    public void setFinishRate(Float finishRate) {
        this.finishRate = finishRate;
    }

    public Integer getImportantLevel() {
        return importantLevel;
    }

    public void setImportantLevel(Integer importantLevel) {
        this.importantLevel = importantLevel;
    }

    public Integer getRiskLevel() {
        return riskLevel;
    }

    public void setRiskLevel(Integer riskLevel) {
        this.riskLevel = riskLevel;
    }

    public Integer getMilestone() {
        return milestone;
    }

    public void setMilestone(Integer milestone) {
        this.milestone = milestone;
    }

    public Float getWeight() {
        return weight;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    public Date getPlannedStartTime() {
        return plannedStartTime;
    }

    public void setPlannedStartTime(Date plannedStartTime) {
        this.plannedStartTime = plannedStartTime;
    }

    public Date getPlannedEndTime() {
        return plannedEndTime;
    }

    public void setPlannedEndTime(Date plannedEndTime) {
        this.plannedEndTime = plannedEndTime;
    }

    public Date getActualStartTime() {
        return actualStartTime;
    }

    public void setActualStartTime(Date actualStartTime) {
        this.actualStartTime = actualStartTime;
    }

    public Date getActualEndTime() {
        return actualEndTime;
    }

    public void setActualEndTime(Date actualEndTime) {
        this.actualEndTime = actualEndTime;
    }

    public Float getActualTaskTime() {
        return actualTaskTime;
    }

    public void setActualTaskTime(Float actualTaskTime) {
        this.actualTaskTime = actualTaskTime;
    }

    public boolean isFullTime() {
        return fullTime;
    }

    public void setFullTime(boolean fullTime) {
        this.fullTime = fullTime;
    }

    public Integer getRemindStartTime() {
        return remindStartTime;
    }

    public void setRemindStartTime(Integer remindStartTime) {
        this.remindStartTime = remindStartTime;
    }

    public Integer getRemindEndTime() {
        return remindEndTime;
    }

    public void setRemindEndTime(Integer remindEndTime) {
        this.remindEndTime = remindEndTime;
    }

    public String getManagers() {
        return managers;
    }

    public void setManagers(String managers) {
        this.managers = managers;
    }

    public String getParticipators() {
        return participators;
    }

    public void setParticipators(String participators) {
        this.participators = participators;
    }

    public String getInspectors() {
        return inspectors;
    }

    public void setInspectors(String inspectors) {
        this.inspectors = inspectors;
    }

    public Long getAuditor() {
        return auditor;
    }

    public void setAuditor(Long auditor) {
        this.auditor = auditor;
    }

    public Integer getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(Integer auditStatus) {
        this.auditStatus = auditStatus;
    }

    public Integer getAuditType() {
        return auditType;
    }

    public void setAuditType(Integer auditType) {
        this.auditType = auditType;
    }

    public Long getAuditApplicant() {
        return auditApplicant;
    }

    public void setAuditApplicant(Long auditApplicant) {
        this.auditApplicant = auditApplicant;
    }

    public Date getAuditApplyDate() {
        return auditApplyDate;
    }

    public void setAuditApplyDate(Date auditApplyDate) {
        this.auditApplyDate = auditApplyDate;
    }

    public Long getParentTaskId() {
        return parentTaskId;
    }

    public void setParentTaskId(Long parentTaskId) {
        this.parentTaskId = parentTaskId;
    }

    public String getParentTaskSubject() {
        return parentTaskSubject;
    }

    public void setParentTaskSubject(String parentTaskSubject) {
        this.parentTaskSubject = parentTaskSubject;
    }

    public Long getRootTaskId() {
        return rootTaskId;
    }

    public void setRootTaskId(Long rootTaskId) {
        this.rootTaskId = rootTaskId;
    }

    public String getLogicalPath() {
        return logicalPath;
    }

    public void setLogicalPath(String logicalPath) {
        this.logicalPath = logicalPath;
    }

    public Integer getLogicalDepth() {
        return logicalDepth;
    }

    public void setLogicalDepth(Integer logicalDepth) {
        this.logicalDepth = logicalDepth;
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

    public Integer getSourceType() {
        return sourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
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

    public boolean isHasAttachments() {
        return hasAttachments;
    }

    public void setHasAttachments(boolean hasAttachments) {
        this.hasAttachments = hasAttachments;
    }

    public boolean isImportToCalendar() {
        return importToCalendar;
    }

    public void setImportToCalendar(boolean importToCalendar) {
        this.importToCalendar = importToCalendar;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Long getCreateUser() {
        return createUser;
    }

    public void setCreateUser(Long createUser) {
        this.createUser = createUser;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(Long updateUser) {
        this.updateUser = updateUser;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Double getTaskInfoAutoFinishRate() {
        return taskInfoAutoFinishRate;
    }

    public void setTaskInfoAutoFinishRate(Double taskInfoAutoFinishRate) {
        this.taskInfoAutoFinishRate = taskInfoAutoFinishRate;
    }

    public Long getTaskInfoAutoActualTaskTime() {
        return taskInfoAutoActualTaskTime;
    }

    public void setTaskInfoAutoActualTaskTime(Long taskInfoAutoActualTaskTime) {
        this.taskInfoAutoActualTaskTime = taskInfoAutoActualTaskTime;
    }

    public String getOldManagers() {
        return oldManagers;
    }

    public void setOldManagers(String oldManagers) {
        this.oldManagers = oldManagers;
    }

    public String getOldParticipators() {
        return oldParticipators;
    }

    public void setOldParticipators(String oldParticipators) {
        this.oldParticipators = oldParticipators;
    }

    public String getOldInspectors() {
        return oldInspectors;
    }

    public void setOldInspectors(String oldInspectors) {
        this.oldInspectors = oldInspectors;
    }

    public Float getOldWeight() {
        return oldWeight;
    }

    public void setOldWeight(Float oldWeight) {
        this.oldWeight = oldWeight;
    }

    public String getFinishRateStr() {
        return finishRateStr;
    }

    public void setFinishRateStr(String finishRateStr) {
        this.finishRateStr = finishRateStr;
    }

    public boolean isCanAddfeedback() {
        return canAddfeedback;
    }

    public void setCanAddfeedback(boolean canAddfeedback) {
        this.canAddfeedback = canAddfeedback;
    }

    /** A copy of the task (the same id). */
    public TaskInfo cloneOf() {
        return clone();
    }

    @Override
    public TaskInfo clone() {
        try {
            return (TaskInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The members who may find the task: its creator, managers, participators and inspectors (ids as text). */
    public List<String> getAllOwners() {
        Set<String> owners = new LinkedHashSet<String>();
        if (createUser != null) {
            owners.add(String.valueOf(createUser));
        }
        for (String members : new String[] {managers, participators, inspectors}) {
            for (String id : members == null ? new String[0] : members.split(",")) {
                if (!id.trim().isEmpty()) {
                    owners.add(id.trim());
                }
            }
        }
        return new ArrayList<String>(owners);
    }

    public boolean isContentEqual(TaskInfo other) {
        return equal(content, other.content);
    }

    public boolean isRemindStartTimeEqual(TaskInfo other) {
        return equal(remindStartTime, other.remindStartTime);
    }

    public boolean isRemindEndTimeEqual(TaskInfo other) {
        return equal(remindEndTime, other.remindEndTime);
    }

    /** Whether the other task has the same managers, participators and inspectors. */
    public boolean isTaskerEquals(TaskInfo other) {
        return equal(managers, other.managers) && equal(participators, other.participators) && equal(inspectors, other.inspectors);
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}

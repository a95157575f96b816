package com.rentedex.apps.taskmanage.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

/**
 * A feedback on a task: the progress reported (finish rate, time spent, status, risk) and its text. A feedback handed up from a child task names it in sourceTaskId; hierarchyPath holds the ids of the tasks it passed.
 */
public class TaskFeedback extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long taskId;
    private String content;
    private Float finishRate;
    private float elapsedTime;
    private Integer taskStatus;
    private Integer taskRiskLevel;
    private boolean hasAttachments;
    private Integer style;
    private Integer canhandwrite;
    private String hierarchyPath;
    private Long sourceTaskId;
    private Integer sourceType;
    private Long createUser;
    private Date createTime;
    private Long updateUser;
    private Date updateTime;

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Float getFinishRate() {
        return finishRate;
    }

    public void setFinishRate(Float finishRate) {
        this.finishRate = finishRate;
    }

    public float getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(float elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public Integer getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(Integer taskStatus) {
        this.taskStatus = taskStatus;
    }

    public Integer getTaskRiskLevel() {
        return taskRiskLevel;
    }

    public void setTaskRiskLevel(Integer taskRiskLevel) {
        this.taskRiskLevel = taskRiskLevel;
    }

    public boolean isHasAttachments() {
        return hasAttachments;
    }

    public void setHasAttachments(boolean hasAttachments) {
        this.hasAttachments = hasAttachments;
    }

    public Integer getStyle() {
        return style;
    }

    public void setStyle(Integer style) {
        this.style = style;
    }

    public Integer getCanhandwrite() {
        return canhandwrite;
    }

    public void setCanhandwrite(Integer canhandwrite) {
        this.canhandwrite = canhandwrite;
    }

    public String getHierarchyPath() {
        return hierarchyPath;
    }

    public void setHierarchyPath(String hierarchyPath) {
        this.hierarchyPath = hierarchyPath;
    }

    public Long getSourceTaskId() {
        return sourceTaskId;
    }

    public void setSourceTaskId(Long sourceTaskId) {
        this.sourceTaskId = sourceTaskId;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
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

    /** A copy of the feedback (the same id). */
    @Override
    public TaskFeedback clone() {
        try {
            return (TaskFeedback) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}

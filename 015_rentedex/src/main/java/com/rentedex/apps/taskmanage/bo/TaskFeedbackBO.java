package com.rentedex.apps.taskmanage.bo;

/**
 * A feedback on a task as the feedback lists show it, with its task's name and weight.
 */
public class TaskFeedbackBO implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long taskId;
    private String taskName;
    private String taskWeight;
    private com.rentedex.apps.taskmanage.po.TaskInfo taskInfo;
    private String content;
    private String createTime;
    private String createUser;
    private Long createUserId;
    private String finishRate;
    private String elapsedTime;
    private Integer taskStatus;
    private Integer taskRiskLevel;
    private Integer style;
    private Integer canhandwrite;
    private boolean hasAttachments;
    private String hierarchyPath;
    private Long sourceTaskId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskWeight() {
        return taskWeight;
    }

    public void setTaskWeight(String taskWeight) {
        this.taskWeight = taskWeight;
    }

    public com.rentedex.apps.taskmanage.po.TaskInfo getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(com.rentedex.apps.taskmanage.po.TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public Long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Long createUserId) {
        this.createUserId = createUserId;
    }

    public String getFinishRate() {
        return finishRate;
    }

    public void setFinishRate(String finishRate) {
        this.finishRate = finishRate;
    }

    public String getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(String elapsedTime) {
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

    public boolean isHasAttachments() {
        return hasAttachments;
    }

    public void setHasAttachments(boolean hasAttachments) {
        this.hasAttachments = hasAttachments;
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

}

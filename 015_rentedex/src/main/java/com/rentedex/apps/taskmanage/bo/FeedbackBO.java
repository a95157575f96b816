package com.rentedex.apps.taskmanage.bo;


/**
 * A feedback as a task's feedback line shows it: its day and time, author, progress, time spent, state and risk texts, attachments, and the colour of its state (red: given after the planned end while the task was open).
 */
public class FeedbackBO implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long taskId;
    private String content;
    private String createDay;
    private String createTime;
    private String createUser;
    private String finishRate;
    private String elapsedTime;
    private String taskStatus;
    private String taskRiskLevel;
    private Integer taskRiskLevelId;
    private String style;
    private Integer attNum;
    private Integer accdocNum;
    private String attachments;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDay() {
        return createDay;
    }

    public void setCreateDay(String createDay) {
        this.createDay = createDay;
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

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getTaskRiskLevel() {
        return taskRiskLevel;
    }

    public void setTaskRiskLevel(String taskRiskLevel) {
        this.taskRiskLevel = taskRiskLevel;
    }

    public Integer getTaskRiskLevelId() {
        return taskRiskLevelId;
    }

    public void setTaskRiskLevelId(Integer taskRiskLevelId) {
        this.taskRiskLevelId = taskRiskLevelId;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public Integer getAttNum() {
        return attNum;
    }

    public void setAttNum(Integer attNum) {
        this.attNum = attNum;
    }

    public Integer getAccdocNum() {
        return accdocNum;
    }

    public void setAccdocNum(Integer accdocNum) {
        this.accdocNum = accdocNum;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

}

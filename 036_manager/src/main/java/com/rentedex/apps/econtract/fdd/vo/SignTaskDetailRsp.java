package com.rentedex.apps.econtract.fdd.vo;

/** A sign task on the platform: its id and state (SignTaskStatus codes); also the query of it by id. */
public class SignTaskDetailRsp {

    private String taskId;
    private Integer taskStatus;

    public SignTaskDetailRsp() {
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public Integer getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(Integer taskStatus) {
        this.taskStatus = taskStatus;
    }
}

package com.rentedex.apps.econtract.fdd.vo;

public class FddSignTaskCreateRsp {

    private String taskId;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}

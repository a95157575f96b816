package com.rentedex.apps.econtract.platform.bean;

/** One task of a batch sign. */
public class SignTasks {

    private String signTaskId;

    public SignTasks() {
    }

    public SignTasks(String signTaskId) {
        this.signTaskId = signTaskId;
    }

    public String getSignTaskId() {
        return signTaskId;
    }

    public void setSignTaskId(String signTaskId) {
        this.signTaskId = signTaskId;
    }
}

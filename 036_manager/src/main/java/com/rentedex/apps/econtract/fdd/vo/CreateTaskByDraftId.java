package com.rentedex.apps.econtract.fdd.vo;

import com.rentedex.apps.econtract.platform.bean.Signers;
import java.util.List;

/** A sign task made from the draft a filled template gave. */
public class CreateTaskByDraftId {

    private List<Signers> signers;
    private String taskSubject;
    private String taskId;
    private String draftId;

    public CreateTaskByDraftId() {
    }

    public CreateTaskByDraftId(List<Signers> signers, String taskSubject, String taskId, String draftId) {
        this.signers = signers;
        this.taskSubject = taskSubject;
        this.taskId = taskId;
        this.draftId = draftId;
    }

    public List<Signers> getSigners() {
        return signers;
    }

    public void setSigners(List<Signers> signers) {
        this.signers = signers;
    }

    public String getTaskSubject() {
        return taskSubject;
    }

    public void setTaskSubject(String taskSubject) {
        this.taskSubject = taskSubject;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getDraftId() {
        return draftId;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }
}

package com.rentedex.apps.econtract.fdd.vo;

import com.rentedex.apps.econtract.platform.bean.Signers;
import com.rentedex.apps.econtract.vo.EcontractFile;
import java.util.List;

/** A sign task to create: its files, its signers in order and its subject. */
public class FddSignTaskCreate {

    private List<EcontractFile> docs;
    private List<Signers> signers;
    private String taskSubject;

    public FddSignTaskCreate() {
    }

    public FddSignTaskCreate(List<EcontractFile> docs, List<Signers> signers) {
        this.docs = docs;
        this.signers = signers;
    }

    public List<EcontractFile> getDocs() {
        return docs;
    }

    public void setDocs(List<EcontractFile> docs) {
        this.docs = docs;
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
}

package com.rentedex.apps.econtract.platform.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/** Who signs the e-contract of a summary (members "Member|id" and outside signers, comma separated) and who has signed. */
public class EcontractSignRecord extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long summaryId;
    private String taskId;
    private String allInnerSigners;
    private String signedInnerPerson;
    private String outSignPerson;
    private String signedOutPerson;
    private Date updateDate;

    public EcontractSignRecord() {
    }

    public Long getSummaryId() {
        return summaryId;
    }

    public void setSummaryId(Long summaryId) {
        this.summaryId = summaryId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getAllInnerSigners() {
        return allInnerSigners;
    }

    public void setAllInnerSigners(String allInnerSigners) {
        this.allInnerSigners = allInnerSigners;
    }

    public String getSignedInnerPerson() {
        return signedInnerPerson;
    }

    public void setSignedInnerPerson(String signedInnerPerson) {
        this.signedInnerPerson = signedInnerPerson;
    }

    public String getOutSignPerson() {
        return outSignPerson;
    }

    public void setOutSignPerson(String outSignPerson) {
        this.outSignPerson = outSignPerson;
    }

    public String getSignedOutPerson() {
        return signedOutPerson;
    }

    public void setSignedOutPerson(String signedOutPerson) {
        this.signedOutPerson = signedOutPerson;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}

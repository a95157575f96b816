package com.rentedex.apps.econtract.fdd.vo;

import com.rentedex.apps.econtract.platform.bean.SignTasks;
import java.util.List;

/** The query of the address where a member signs these tasks at once. */
public class GetBatchSignInput {

    private String personUnionId;
    private String companyUnionId;
    private List<SignTasks> signTasks;

    public GetBatchSignInput() {
    }

    public GetBatchSignInput(String personUnionId, String companyUnionId, List<SignTasks> signTasks) {
        this.personUnionId = personUnionId;
        this.companyUnionId = companyUnionId;
        this.signTasks = signTasks;
    }

    public String getPersonUnionId() {
        return personUnionId;
    }

    public void setPersonUnionId(String personUnionId) {
        this.personUnionId = personUnionId;
    }

    public String getCompanyUnionId() {
        return companyUnionId;
    }

    public void setCompanyUnionId(String companyUnionId) {
        this.companyUnionId = companyUnionId;
    }

    public List<SignTasks> getSignTasks() {
        return signTasks;
    }

    public void setSignTasks(List<SignTasks> signTasks) {
        this.signTasks = signTasks;
    }
}

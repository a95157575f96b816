// Stand-in for the workflow engine's multi-level countersign choice: a department and the members that can be chosen in it.
package com.rentedex.ctp.workflow.vo;

import java.util.List;

import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

public class WFMoreSignSelectPerson {

    private final V3xOrgEntity selObj;
    private final List<V3xOrgMember> selPersons;

    public WFMoreSignSelectPerson(V3xOrgEntity selObj, List<V3xOrgMember> selPersons) {
        this.selObj = selObj;
        this.selPersons = selPersons;
    }

    public V3xOrgEntity getSelObj() {
        return selObj;
    }

    public List<V3xOrgMember> getSelPersons() {
        return selPersons;
    }
}

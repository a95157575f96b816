// Stand-in for the host platform's members that a workflow node matched, with how they were matched.
package com.rentedex.ctp.workflow.wapi;

import com.rentedex.ctp.organization.bo.V3xOrgMember;

import java.util.ArrayList;
import java.util.List;

public class WorkflowNodeUsersMatchResult {

    private List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();
    private String matchRuleMsg;

    public List<V3xOrgMember> getMembers() {
        return members;
    }

    public void setMembers(List<V3xOrgMember> members) {
        this.members = members;
    }

    public String getMatchRuleMsg() {
        return matchRuleMsg;
    }

    public void setMatchRuleMsg(String matchRuleMsg) {
        this.matchRuleMsg = matchRuleMsg;
    }
}

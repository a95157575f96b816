// Stand-in for the workflow engine's match of one branch node before a flow is sent: the node (name, party kind,
// policy, how its parties handle it), whether a branch condition leads to it (its kind, chosen by hand or forced) and
// whether it matched, and the people offered where the sender must choose them.
package com.rentedex.ctp.workflow.vo;

import java.util.ArrayList;
import java.util.List;

public class ConditionMatchResultVO {

    private String toNodeName;
    private String toNodePartyType;
    private String toNodePolicyId;
    private boolean toNodeIsInform;
    private String processMode;
    private boolean hasBranch;
    private boolean hand;
    private String conditionType;
    private boolean matchResult;
    private boolean needSelectPeople;
    private List<User> peoples = new ArrayList<User>();

    public String getToNodeName() {
        return toNodeName;
    }

    public void setToNodeName(String toNodeName) {
        this.toNodeName = toNodeName;
    }

    public String getToNodePartyType() {
        return toNodePartyType;
    }

    public void setToNodePartyType(String toNodePartyType) {
        this.toNodePartyType = toNodePartyType;
    }

    public String getToNodePolicyId() {
        return toNodePolicyId;
    }

    public void setToNodePolicyId(String toNodePolicyId) {
        this.toNodePolicyId = toNodePolicyId;
    }

    public boolean isToNodeIsInform() {
        return toNodeIsInform;
    }

    public void setToNodeIsInform(boolean toNodeIsInform) {
        this.toNodeIsInform = toNodeIsInform;
    }

    public String getProcessMode() {
        return processMode;
    }

    public void setProcessMode(String processMode) {
        this.processMode = processMode;
    }

    public boolean isHasBranch() {
        return hasBranch;
    }

    public void setHasBranch(boolean hasBranch) {
        this.hasBranch = hasBranch;
    }

    public boolean isHand() {
        return hand;
    }

    public void setHand(boolean hand) {
        this.hand = hand;
    }

    public String getConditionType() {
        return conditionType;
    }

    public void setConditionType(String conditionType) {
        this.conditionType = conditionType;
    }

    public boolean isMatchResult() {
        return matchResult;
    }

    public void setMatchResult(boolean matchResult) {
        this.matchResult = matchResult;
    }

    public boolean isNeedSelectPeople() {
        return needSelectPeople;
    }

    public void setNeedSelectPeople(boolean needSelectPeople) {
        this.needSelectPeople = needSelectPeople;
    }

    public List<User> getPeoples() {
        return peoples;
    }

    public void setPeoples(List<User> peoples) {
        this.peoples = peoples;
    }
}

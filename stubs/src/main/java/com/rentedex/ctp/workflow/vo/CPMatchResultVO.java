// Stand-in for the workflow engine's answer before a flow is sent: whether someone must choose the next handlers by
// hand (pop, with the engine's message), and which branch nodes are taken and which are not.
package com.rentedex.ctp.workflow.vo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CPMatchResultVO {

    private boolean pop;
    private String matchResultMsg;
    private Set<String> allSelectNodes = new HashSet<String>();
    private Set<String> allNotSelectNodes = new HashSet<String>();

    public boolean isPop() {
        return pop;
    }

    public void setPop(boolean pop) {
        this.pop = pop;
    }

    public String getMatchResultMsg() {
        return matchResultMsg;
    }

    public void setMatchResultMsg(String matchResultMsg) {
        this.matchResultMsg = matchResultMsg;
    }

    public Set<String> getAllSelectNodes() {
        return allSelectNodes;
    }

    public Set<String> getAllNotSelectNodes() {
        return allNotSelectNodes;
    }

    public void setAllSelectNodes(Set<String> allSelectNodes) {
        this.allSelectNodes = allSelectNodes;
    }

    public void setAllNotSelectNodes(Set<String> allNotSelectNodes) {
        this.allNotSelectNodes = allNotSelectNodes;
    }

    /** The inform nodes chosen so far, and the nodes and inform nodes chosen in this round. */
    private Set<String> allSelectInformNodes = new HashSet<String>();
    private Set<String> currentSelectNodes = new HashSet<String>();
    private Set<String> currentSelectInformNodes = new HashSet<String>();
    /** Per branch node the engine matched: its match (condition, parties, policy). */
    private Map<String, ConditionMatchResultVO> condtionMatchMap = new HashMap<String, ConditionMatchResultVO>();
    /** The nodes that can't be handled (no valid party), with their names. */
    private Map<String, String> invalidateActivityMap = new HashMap<String, String>();
    /** Whether the current node is the flow's last. */
    private boolean last;

    public Set<String> getAllSelectInformNodes() {
        return allSelectInformNodes;
    }

    public void setAllSelectInformNodes(Set<String> allSelectInformNodes) {
        this.allSelectInformNodes = allSelectInformNodes;
    }

    public Set<String> getCurrentSelectNodes() {
        return currentSelectNodes;
    }

    public void setCurrentSelectNodes(Set<String> currentSelectNodes) {
        this.currentSelectNodes = currentSelectNodes;
    }

    public Set<String> getCurrentSelectInformNodes() {
        return currentSelectInformNodes;
    }

    public void setCurrentSelectInformNodes(Set<String> currentSelectInformNodes) {
        this.currentSelectInformNodes = currentSelectInformNodes;
    }

    public Map<String, ConditionMatchResultVO> getCondtionMatchMap() {
        return condtionMatchMap;
    }

    public void setCondtionMatchMap(Map<String, ConditionMatchResultVO> condtionMatchMap) {
        this.condtionMatchMap = condtionMatchMap;
    }

    public Map<String, String> getInvalidateActivityMap() {
        return invalidateActivityMap;
    }

    public void setInvalidateActivityMap(Map<String, String> invalidateActivityMap) {
        this.invalidateActivityMap = invalidateActivityMap;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    /** The case, process and work item the match is asked for, and the engine's count of branches to choose by hand. */
    private String caseId;
    private String processId;
    private String workItemId;
    private String hst;

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getWorkItemId() {
        return workItemId;
    }

    public void setWorkItemId(String workItemId) {
        this.workItemId = workItemId;
    }

    public String getHst() {
        return hst;
    }

    public void setHst(String hst) {
        this.hst = hst;
    }
}

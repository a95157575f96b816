/*
 * Collects the result of choosing next nodes, people and branch conditions: a list of
 * MSelectPeopleAndConditionDESC entries, the ids of selected nodes and of selected inform nodes,
 * JSON strings for the result and for invalid nodes, and submit flags with a reason text. Defaults
 * are chosen so that a fresh object reads as submittable and sendable again: canSubmit and
 * sendAgain start true, while selectPeople and lastNode start false.
 */
package com.rentedex.apps.m1.common.vo.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.List;

public class MFlowNodeSelectConditionInfo extends MBaseVO {
    private static final long serialVersionUID = 1L;
    private List<MSelectPeopleAndConditionDESC> listMSelectPeopleAndConditionDESC;
    private boolean selectPeople = false;
    /**
     * Starts true, and canSubmit is the only other flag here that also starts true.
     */
    private boolean sendAgain = true;
    /**
     * Starts as an empty string rather than null, like invalidateActivityJson and
     * cannotSubMessage, until a setter stores another value.
     */
    private String resultJson = "";
    /**
     * The three list fields are the only references here without an initializer, so they are null
     * until their setters run.
     */
    private List<String> currentSelectNodes;
    private List<String> currentSelectInformNodes;
    // 无效节点信息（JSON）
    private String invalidateActivityJson = "";
    // 是否可以提交
    private boolean canSubmit = true;
    // 不能提交的理由
    private String cannotSubMessage = "";
    
    // 是否是最后一个节点
    private boolean lastNode = false;
    
    public boolean isLastNode() {
        return lastNode;
    }
    public void setLastNode(boolean lastNode) {
        this.lastNode = lastNode;
    }
    public String getCannotSubMessage() {
        return cannotSubMessage;
    }
    public void setCannotSubMessage(String cannotSubMessage) {
        this.cannotSubMessage = cannotSubMessage;
    }
    public String getInvalidateActivityJson() {
        return invalidateActivityJson;
    }
    public void setInvalidateActivityJson(String invalidateActivityJson) {
        this.invalidateActivityJson = invalidateActivityJson;
    }
    /**
     * canSubmit and cannotSubMessage are separate fields; setting the flag does not clear or fill
     * the message.
     */
    public boolean isCanSubmit() {
        return canSubmit;
    }
    public void setCanSubmit(boolean canSubmit) {
        this.canSubmit = canSubmit;
    }
    public List<String> getCurrentSelectNodes() {
        return currentSelectNodes;
    }
    public void setCurrentSelectNodes(List<String> currentSelectNodes) {
        this.currentSelectNodes = currentSelectNodes;
    }
    public List<String> getCurrentSelectInformNodes() {
        return currentSelectInformNodes;
    }
    public void setCurrentSelectInformNodes(List<String> currentSelectInformNodes) {
        this.currentSelectInformNodes = currentSelectInformNodes;
    }
    public boolean isSendAgain() {
        return sendAgain;
    }
    public void setSendAgain(boolean sendAgain) {
        this.sendAgain = sendAgain;
    }
    public String getResultJson() {
        return resultJson;
    }
    public void setResultJson(String resultJson) {
        this.resultJson = resultJson;
    }
    public List<MSelectPeopleAndConditionDESC> getListMSelectPeopleAndConditionDESC() {
        return listMSelectPeopleAndConditionDESC;
    }
    public void setListMSelectPeopleAndConditionDESC(
            List<MSelectPeopleAndConditionDESC> listMSelectPeopleAndConditionDESC) {
        this.listMSelectPeopleAndConditionDESC = listMSelectPeopleAndConditionDESC;
    }
    public boolean isSelectPeople() {
        return selectPeople;
    }
    public void setSelectPeople(boolean selectPeople) {
        this.selectPeople = selectPeople;
    }
}

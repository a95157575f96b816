// Stand-in for the workflow engine's context of a step: the flow, the step, the members and the form data that a
// branch condition is worked out on.
package net.joinwork.bpm.engine.wapi;

import net.joinwork.bpm.definition.BPMActivity;

import net.joinwork.bpm.definition.BPMProcess;

public class WorkflowBpmContext {

    private String currentActivityId;
    private String startAccountId;
    private String startUserId;
    private String currentUserId;
    private Long currentWorkitemId;
    private Long caseId;
    private String formAppId;
    private String formData;
    private String mastrid;
    private String formViewOperation;
    private String processId;
    private String appName;

    public String getCurrentActivityId() {
        return currentActivityId;
    }

    public void setCurrentActivityId(String currentActivityId) {
        this.currentActivityId = currentActivityId;
    }

    public void setStartAccountId(String startAccountId) {
        this.startAccountId = startAccountId;
    }

    public void setStartUserId(String startUserId) {
        this.startUserId = startUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setCurrentWorkitemId(Long currentWorkitemId) {
        this.currentWorkitemId = currentWorkitemId;
    }

    public void setCaseId(Long caseId) {
        this.caseId = caseId;
    }

    public void setFormAppId(String formAppId) {
        this.formAppId = formAppId;
    }

    public void setFormData(String formData) {
        this.formData = formData;
    }

    public void setMastrid(String mastrid) {
        this.mastrid = mastrid;
    }

    public void setFormViewOperation(String formViewOperation) {
        this.formViewOperation = formViewOperation;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    private String processXml;
    private String processTemplateId;
    private boolean isValidate;
    private String currentAccountId;

    public void setProcessXml(String processXml) {
        this.processXml = processXml;
    }

    public void setProcessTemplateId(String processTemplateId) {
        this.processTemplateId = processTemplateId;
    }

    public void setIsValidate(boolean isValidate) {
        this.isValidate = isValidate;
    }

    public void setCurrentAccountId(String currentAccountId) {
        this.currentAccountId = currentAccountId;
    }

    private String currentUserName;
    private String currentAccountName;
    private String startUserName;
    private String startAccountName;
    private String version;
    private String conditionsOfNodes;
    private String selectedPeoplesOfNodes;
    private final java.util.Map<String, Object> businessData = new java.util.HashMap<String, Object>();

    public String getProcessTemplateId() {
        return processTemplateId;
    }

    public String getFormData() {
        return formData;
    }

    public void setCurrentUserName(String currentUserName) {
        this.currentUserName = currentUserName;
    }

    public void setCurrentAccountName(String currentAccountName) {
        this.currentAccountName = currentAccountName;
    }

    public void setStartUserName(String startUserName) {
        this.startUserName = startUserName;
    }

    public void setStartAccountName(String startAccountName) {
        this.startAccountName = startAccountName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /** The conditions of the flow's branches as the page chose them. */
    public void setConditionsOfNodes(String conditionsOfNodes) {
        this.conditionsOfNodes = conditionsOfNodes;
    }

    /** The members chosen by hand for the flow's nodes. */
    public void setSelectedPeoplesOfNodes(String selectedPeoplesOfNodes) {
        this.selectedPeoplesOfNodes = selectedPeoplesOfNodes;
    }

    /** Whether the system, not a member, finishes the work item. */
    private boolean sysAutoFinishFlag;

    public boolean isSysAutoFinishFlag() {
        return sysAutoFinishFlag;
    }

    public void setSysAutoFinishFlag(boolean sysAutoFinishFlag) {
        this.sysAutoFinishFlag = sysAutoFinishFlag;
    }

    /** A value of the app's business that the engine hands on to the app's workflow events. */
    public void setBusinessData(String name, Object value) {
        businessData.put(name, value);
    }

    public Object getBusinessData(String name) {
        return businessData.get(name);
    }

    private String matchRequestToken;

    private String startDeptId;

    private BPMProcess process;

    private String submitStyleAfterStepBack;

    private String bussinessId;

    private String affairId;

    private BPMActivity activateNode;

    private Object appObject;

    private String selectTargetNodeId;

    public String getSelectTargetNodeId() {
        return selectTargetNodeId;
    }

    public void setSelectTargetNodeId(String selectTargetNodeId) {
        this.selectTargetNodeId = selectTargetNodeId;
    }

    public Object getAppObject() {
        return appObject;
    }

    public void setAppObject(Object appObject) {
        this.appObject = appObject;
    }

    public BPMActivity getActivateNode() {
        return activateNode;
    }

    public void setActivateNode(BPMActivity activateNode) {
        this.activateNode = activateNode;
    }

    public String getAffairId() {
        return affairId;
    }

    public void setAffairId(String affairId) {
        this.affairId = affairId;
    }

    public String getBussinessId() {
        return bussinessId;
    }

    public void setBussinessId(String bussinessId) {
        this.bussinessId = bussinessId;
    }

    public String getSubmitStyleAfterStepBack() {
        return submitStyleAfterStepBack;
    }

    public void setSubmitStyleAfterStepBack(String submitStyleAfterStepBack) {
        this.submitStyleAfterStepBack = submitStyleAfterStepBack;
    }

    public BPMProcess getProcess() {
        return process;
    }

    public void setProcess(BPMProcess process) {
        this.process = process;
    }

    public String getStartDeptId() {
        return startDeptId;
    }

    public void setStartDeptId(String startDeptId) {
        this.startDeptId = startDeptId;
    }

    public String getMatchRequestToken() {
        return matchRequestToken;
    }

    public void setMatchRequestToken(String matchRequestToken) {
        this.matchRequestToken = matchRequestToken;
    }

    private String changeMessageJSON;

    public String getChangeMessageJSON() {
        return changeMessageJSON;
    }

    public void setChangeMessageJSON(String changeMessageJSON) {
        this.changeMessageJSON = changeMessageJSON;
    }

    private String readyObjectJson;

    public String getReadyObjectJson() {
        return readyObjectJson;
    }

    public void setReadyObjectJson(String readyObjectJson) {
        this.readyObjectJson = readyObjectJson;
    }

    private boolean debugMode;

    /** Whether the call comes from the mobile client. */
    private boolean mobile;

    public boolean isMobile() {
        return mobile;
    }

    public void setMobile(boolean mobile) {
        this.mobile = mobile;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public Long getCurrentWorkitemId() {
        return currentWorkitemId;
    }

    public Long getCaseId() {
        return caseId;
    }

    public String getProcessId() {
        return processId;
    }

    private String popNodeSubProcessJson;
    private boolean addFirstNode;

    /** The new flows (sub-processes) chosen on the page, as JSON. */
    public void setPopNodeSubProcessJson(String popNodeSubProcessJson) {
        this.popNodeSubProcessJson = popNodeSubProcessJson;
    }

    public String getPopNodeSubProcessJson() {
        return popNodeSubProcessJson;
    }

    /** Whether the engine adds the first node to the case it starts (automatic and child sends). */
    public void setAddFirstNode(boolean addFirstNode) {
        this.addFirstNode = addFirstNode;
    }

    public boolean isAddFirstNode() {
        return addFirstNode;
    }

    public String getProcessXml() {
        return processXml;
    }

    public String getStartUserId() {
        return startUserId;
    }

    public String getAppName() {
        return appName;
    }
}

/*
 * Records one OA channel workflow-event binding as seven independent strings. The setters store
 * any text unchecked, so the codes listed on each field are conventions kept only by callers, and
 * an unset field reads back as null.
 */
package com.rentedex.apps.cip.business.vo.workflow;

/**
 * Description : CIP OA通道——流程事件绑定记录对象
 *
 */
public class WorkflowEventVO {

    /**
     * CIP业务类型：W 文档模板替换, S签名版本存储， C流程触发
     */
    private String cipBusiness;

    /**
     * 流程事件的触发情形：Submit(统一流程接口发起), SubmitOnly仅发送，StartAfter 启动之后, arterStop结束工作，等等
     */
    private String eventCase;

    /**
     * 流程事件名称：待办列表状态, 节点绑定事件
     */
    private String eventName;

    /**
     * 节点ID
     */
    private String nodeId;

    /**
     * flow：流程事件，node: 节点事件
     */
    private String nodeOrFlow;

    /**
     * 流程事件的处理器名称，需要唯一性， 可以自定义
     */
    private String processEvent;


    /**
     * Without：不需要补换人， Auto：自动补换人，Manual：手动补换人
     */
    private String workflowEventType;

    /**
     * cipBusiness is compared nowhere in this class; any single-letter code or other string is
     * kept exactly as set.
     */
    public String getCipBusiness() {
        return cipBusiness;
    }

    public void setCipBusiness(String cipBusiness) {
        this.cipBusiness = cipBusiness;
    }

    public String getEventCase() {
        return eventCase;
    }

    public void setEventCase(String eventCase) {
        this.eventCase = eventCase;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * nodeOrFlow and nodeId are set separately; nothing here ties a node id to the "node" value.
     */
    public String getNodeOrFlow() {
        return nodeOrFlow;
    }

    public void setNodeOrFlow(String nodeOrFlow) {
        this.nodeOrFlow = nodeOrFlow;
    }

    public String getProcessEvent() {
        return processEvent;
    }

    /**
     * The uniqueness the field comment asks for is not checked by this object; two instances may
     * hold the same processEvent.
     */
    public void setProcessEvent(String processEvent) {
        this.processEvent = processEvent;
    }

    public String getWorkflowEventType() {
        return workflowEventType;
    }

    public void setWorkflowEventType(String workflowEventType) {
        this.workflowEventType = workflowEventType;
    }
}

// Stand-in for the host platform's workflow engine interface.
package com.rentedex.ctp.workflow.wapi;

import net.joinwork.bpm.definition.BPMProcess;

import net.joinwork.bpm.engine.execute.BPMCase;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.rest.resources.RentedexBPMHandParam4Start;
import com.rentedex.ctp.rest.resources.RentedexBPMHandResult;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.workflow.vo.CPMatchResultVO;

import java.util.Collections;
import java.util.List;

import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;
import com.rentedex.ctp.workflow.po.ProcessTemplete;
import com.rentedex.ctp.workflow.exception.BPMException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.util.UUIDLong;

public class WorkflowApiManager {

    /** Whether a branch condition holds in the step's context. Conditions are the engine's expressions over the form's
     *  data, and the engine is not here: only the constant expressions true and false are known. */
    public boolean getConditionValue(WorkflowBpmContext context, String condition, String conditionBase) {
        return condition != null && Boolean.parseBoolean(condition.trim());
    }

    /** The form operation of the node of a running process: that of the process template of the collaboration that runs it. */
    public String getNodeFormOperationNameFromRunning(String processId, String nodeId) throws BusinessException {
        List<?> workflowIds = DBAgent.find("select t.workflowId from ColSummary s, CtpTemplate t where s.processId = :id and t.id = s.templeteId",
                Collections.singletonMap("id", processId));
        return workflowIds.isEmpty() || workflowIds.get(0) == null ? null : getNodeFormOperationName((Long) workflowIds.get(0), nodeId);
    }

    /** The form operation (the id of the form's view the node works with, the node's operationName) bound to a node of
     *  the flow of a template: the engine's flow definitions are not here, so every node works on the first view of the
     *  template's form; null without one. */
    public String getNodeFormOperationName(Long processTemplateId, String nodeId) throws BusinessException {
        List<?> formIds = DBAgent.find("select t.formAppId from CtpTemplate t where t.workflowId = :id", Collections.singletonMap("id", processTemplateId));
        if (formIds.isEmpty()) {
            return null;
        }
        FormBean form = ((FormApi4Cap3) AppContext.getBean("formApi4Cap3")).getForm((Long) formIds.get(0));
        return form == null || form.getAllFormAuthViewBeans().isEmpty() ? null : String.valueOf(form.getAllFormAuthViewBeans().get(0).getId());
    }

    /** Matches the flow's branches before it is sent: the engine's flow definitions are not here, so no branch is to be
     *  worked out and nobody needs to be chosen by hand; the match comes back as it was given. */
    public CPMatchResultVO transBeforeInvokeWorkFlow(WorkflowBpmContext context, CPMatchResultVO matchResult) throws BusinessException {
        return matchResult;
    }

    /** Starts a flow from a template: the engine is not here, so nothing is started; the result says which template
     *  (templateCode of the app data) of which app it was asked for. */
    public RentedexBPMHandResult transStartProcess(RentedexBPMHandParam4Start param) {
        RentedexBPMHandResult result = new RentedexBPMHandResult();
        result.setHandResult(true);
        result.getDatas().put("appName", param.getAppName());
        result.getDatas().put("templateCode", param.getStringParam("templateCode"));
        return result;
    }

    /** The stored process template of this id, null where there is none. */
    public ProcessTemplete selectProcessTemplateById(Long id) throws BPMException {
        return id == null ? null : DBAgent.get(ProcessTemplete.class, id);
    }

    /** Stores a new process template of the app; returns its id. */
    public Long insertWorkflowTemplate(String appName, String processName, String processXml, String workflowRule, String createUser)
            throws BPMException {
        ProcessTemplete template = new ProcessTemplete();
        template.setNewId();
        template.setAppName(appName);
        template.setProcessName(processName);
        template.setWorkflow(processXml);
        template.setWorkflowRule(workflowRule);
        template.setCreateUser(createUser);
        template.setUpdateDate(new java.util.Date());
        DBAgent.save(template);
        return template.getId();
    }

    /** Changes the stored process template of this id. */
    public void updateWorkflowTemplate(long id, String appName, String processName, String processXml, String workflowRule, String userId)
            throws BPMException {
        ProcessTemplete template = selectProcessTemplateById(id);
        if (template == null) {
            throw new BPMException("workflow.template.notExist: " + id);
        }
        template.setAppName(appName);
        template.setProcessName(processName);
        template.setWorkflow(processXml);
        template.setWorkflowRule(workflowRule);
        template.setCreateUser(userId);
        template.setUpdateDate(new java.util.Date());
        DBAgent.update(template);
    }

    /** Starts a case from the context's process template: the engine is not here, so the case gets its ids and no node
     *  runs (nobody gets an affair from it). A template that is not stored is refused. */
    public RunCaseResult transRunCaseFromTemplate(WorkflowBpmContext context) throws BPMException {
        String templateId = context.getProcessTemplateId();
        if (templateId == null || !templateId.matches("-?\\d+") || selectProcessTemplateById(Long.valueOf(templateId)) == null) {
            throw new BPMException("workflow.template.notExist: " + templateId);
        }
        RunCaseResult result = new RunCaseResult();
        result.setProcessId(String.valueOf(UUIDLong.longUUID()));
        result.setCaseId(String.valueOf(UUIDLong.longUUID()));
        return result;
    }

    /** Starts a case of the context's own flow (its diagram, processXml): the engine is not here, so the diagram is kept as
     *  the case's process (selectWrokFlowXml reads it) and no node runs; the case's id, the process's id and the names of
     *  the members the case goes to (nobody: ""). A flow without a diagram is refused. */
    public String[] transRunCase(WorkflowBpmContext context) throws BPMException {
        if (context.getProcessXml() == null || context.getProcessXml().trim().isEmpty()) {
            throw new BPMException("workflow.process.empty");
        }
        Long processId = insertWorkflowTemplate(context.getAppName(), null, context.getProcessXml(), null, context.getStartUserId());
        return new String[] {String.valueOf(UUIDLong.longUUID()), String.valueOf(processId), ""};
    }

    /** The diagram (XML) of the process of a case started here, null where there is none. */
    public String selectWrokFlowXml(String processId) throws BPMException {
        return selectWrokFlowTemplateXml(processId);
    }

    /** Finishes the context's work item; the names of the members the case goes on to: no node runs here, so there is
     *  nothing to move on and no one ({""}). */
    public String[] finishWorkItem(WorkflowBpmContext context) throws BPMException {
        return new String[] {""};
    }

    /** Finishes the context's work item in a transaction: no node runs here, so there is nothing to move on ({""}). */
    public String[] transFinishWorkItem(WorkflowBpmContext context) throws BPMException {
        return finishWorkItem(context);
    }

    /** Stops the context's case: no node runs here, so there is nothing to stop. */
    public void stopCase(WorkflowBpmContext context) throws BPMException {
    }

    /** Steps the context's work item back: no node runs before it here, so the case is not repealed ("0") and the
     *  step comes back from the current node (its id, and as the name of the node stepped back to). */
    public String[] stepBack(WorkflowBpmContext context) throws BPMException {
        return new String[] {"0", context.getCurrentActivityId(), context.getCurrentActivityId()};
    }

    /** Cancels the context's case: no node runs here, so there is nothing to stop; 0 (done). */
    public int cancelCase(WorkflowBpmContext context) throws BPMException {
        return 0;
    }

    /** The members who hold a process (by its id) while they change its flow. */
    private final java.util.Map<String, String> processLocks = new java.util.concurrent.ConcurrentHashMap<String, String>();

    /** Frees the member's lock on the process. */
    public void releaseWorkFlowProcessLock(String processId, String userId) throws BPMException {
        processLocks.remove(processId, userId);
    }

    /** Frees the member's lock of this kind on the process: {"true", ""}, or {"false", why} while another member holds it. */
    public String[] releaseWorkFlowProcessLock(String processId, String userId, int action) throws BPMException {
        String[] reply = checkWorkFlowProcessLock(processId, userId);
        releaseWorkFlowProcessLock(processId, userId);
        return reply;
    }

    /** Whether the member may change the process's flow: {"true", ""}, or {"false", why} while another member holds it. */
    public String[] checkWorkFlowProcessLock(String processId, String userId) {
        String holder = processLocks.get(processId);
        return holder == null || holder.equals(userId) ? new String[] {"true", ""}
                : new String[] {"false", "The flow is being changed by member " + holder};
    }

    /** Adds nodes after the current node (the mobile client's add, inform, reassign or countersign, by operation 1, 2,
     *  3, 5): the diagram handed on from an earlier add, else the process's own, gets one node per party of the map
     *  (userId, userName, userType, accountId, policyId, policyName, node_process_mode, userExcludeChildDepartment), in
     *  a row (flowType "1") or side by side (other kinds), and they take over the current node's outgoing transitions.
     *  Returns {diagram, readyObjectJSON, "", "", messageData, the added parties' names}. */
    public String[] addNode(String processId, String fromActivityId, String toActivityId, String userId, int operation,
            java.util.Map<Object, Object> map, String processXml, String readyObjectJSON, String messageData,
            String changeMessage) throws BPMException {
        String xml = processXml == null || processXml.isEmpty() ? selectWrokFlowXml(processId) : processXml;
        BPMProcess process = BPMProcess.fromXML(xml);
        if (process == null) {
            throw new BPMException("The process " + processId + " has no diagram");
        }
        net.joinwork.bpm.definition.BPMAbstractNode current = process.getActivityById(fromActivityId);
        if (current == null) {
            current = process.getStatusById(fromActivityId);
        }
        if (current == null) {
            throw new BPMException("The process " + processId + " has no node " + fromActivityId);
        }
        String[] ids = (String[]) map.get("userId");
        if (ids == null) {
            return new String[] {xml, readyObjectJSON, "", "", messageData, changeMessage};
        }
        List<net.joinwork.bpm.definition.BPMAbstractNode> targets = new java.util.ArrayList<net.joinwork.bpm.definition.BPMAbstractNode>();
        for (net.joinwork.bpm.definition.BPMTransition old : new java.util.ArrayList<net.joinwork.bpm.definition.BPMTransition>(current.getDownTransitions())) {
            current.getDownTransitions().remove(old);
            old.getTo().getUpTransitions().remove(old);
            process.getLinks().remove(old);
            targets.add(old.getTo());
        }
        boolean inRow = "1".equals(map.get("flowType"));
        StringBuilder names = new StringBuilder();
        net.joinwork.bpm.definition.BPMAbstractNode previous = current;
        for (int i = 0; i < ids.length; i++) {
            String name = item(map, "userName", i);
            net.joinwork.bpm.definition.BPMHumenActivity node = new net.joinwork.bpm.definition.BPMHumenActivity(
                    String.valueOf(UUIDLong.longUUID()), name);
            node.addActor(new net.joinwork.bpm.definition.BPMActor(ids[i], name,
                    new net.joinwork.bpm.definition.BPMParticipantType(item(map, "userType", i)), "roleadmin", 1,
                    !"true".equals(item(map, "userExcludeChildDepartment", i)), item(map, "accountId", i)));
            net.joinwork.bpm.definition.BPMRentedexPolicy policy = new net.joinwork.bpm.definition.BPMRentedexPolicy(
                    item(map, "policyId", i), item(map, "policyName", i));
            policy.setProcessMode(item(map, "node_process_mode", i));
            node.setRentedexPolicy(policy);
            process.addChild(node);
            process.addLink(new net.joinwork.bpm.definition.BPMTransition(inRow ? previous : current, node));
            if (inRow) {
                previous = node;
            } else {
                for (net.joinwork.bpm.definition.BPMAbstractNode target : targets) {
                    process.addLink(new net.joinwork.bpm.definition.BPMTransition(node, target));
                }
            }
            names.append(names.length() == 0 ? "" : ",").append(name);
        }
        if (inRow) {
            for (net.joinwork.bpm.definition.BPMAbstractNode target : targets) {
                process.addLink(new net.joinwork.bpm.definition.BPMTransition(previous, target));
            }
        }
        return new String[] {process.toXML(), readyObjectJSON, "", "", messageData, names.toString()};
    }

    private static String item(java.util.Map<Object, Object> map, String key, int i) {
        String[] values = (String[]) map.get(key);
        return values == null || i >= values.length ? null : values[i];
    }

    /** Locks the process for the member (for the action of this kind): {"true", ""}, or {"false", why} where another
     *  member holds it. */
    public String[] lockWorkflowProcess(String processId, String userId, int action) {
        processLocks.putIfAbsent(processId, userId);
        return checkWorkFlowProcessLock(processId, userId);
    }

    /** The members' names, separated by commas. */
    public String getMemberNames(List<V3xOrgMember> members) {
        StringBuilder names = new StringBuilder();
        for (V3xOrgMember member : members) {
            names.append(names.length() == 0 ? "" : ",").append(member.getName());
        }
        return names.toString();
    }

    /** The diagram (XML) of the stored process template of this id, null where there is none. */
    public String selectWrokFlowTemplateXml(String processTemplateId) throws BPMException {
        ProcessTemplete template = processTemplateId == null || !processTemplateId.matches("-?\\d+") ? null
                : selectProcessTemplateById(Long.valueOf(processTemplateId));
        return template == null ? null : template.getWorkflow();
    }

    /** The process of a running case: the diagram kept for a case started here (transRunCase); a process without one is
     *  refused. */
    public net.joinwork.bpm.definition.BPMProcess getBPMProcess(String processId, Long caseId) throws BPMException {
        BPMProcess process = BPMProcess.fromXML(selectWrokFlowXml(processId));
        if (process == null) {
            throw new BPMException("workflow.process.notExist: " + processId);
        }
        return process;
    }

    /** The process of the case, for the mobile client: as getBPMProcess; null where the case has no process. */
    public net.joinwork.bpm.definition.BPMProcess getBPMProcessForM1(String processId, Long caseId) throws BPMException {
        return processId == null ? null : getBPMProcess(processId, caseId);
    }

    /** The process of a running case of this process id. */
    public net.joinwork.bpm.definition.BPMProcess getBPMProcess(String processId) throws BPMException {
        return getBPMProcess(processId, null);
    }

    /** Whether the submit needs choices of the member: the engine's conditions are not here, so none. */
    public com.rentedex.ctp.workflow.wapi.PopResult isPop(WorkflowBpmContext context) {
        return new com.rentedex.ctp.workflow.wapi.PopResult();
    }

    public BPMCase getBPMCaseByProcessId(String arg0) {
        return null;
    }

    public BPMProcess getTemplateProcess(Long arg0) {
        return null;
    }

    public void addFormDataDisplayName(WorkflowBpmContext arg0, Object arg1) {}

    /** The members the node is given to: the members of each of its parties (the engine's matching rules are not here). */
    public java.util.List<com.rentedex.ctp.organization.bo.V3xOrgMember> getUserList(String domain, net.joinwork.bpm.definition.BPMHumenActivity node,
            WorkflowBpmContext context, boolean withAgents) throws com.rentedex.ctp.common.exceptions.BusinessException {
        java.util.List<com.rentedex.ctp.organization.bo.V3xOrgMember> members = new java.util.ArrayList<com.rentedex.ctp.organization.bo.V3xOrgMember>();
        com.rentedex.ctp.organization.manager.OrgManager orgManager = (com.rentedex.ctp.organization.manager.OrgManager) com.rentedex.ctp.common.AppContext.getBean("orgManager");
        for (Object o : node.getActorList()) {
            net.joinwork.bpm.definition.BPMParticipant party = ((net.joinwork.bpm.definition.BPMActor) o).getParty();
            for (com.rentedex.ctp.organization.bo.V3xOrgMember member : orgManager.getMembersByType(party.getType().id, party.getId())) {
                if (!members.contains(member)) {
                    members.add(member);
                }
            }
        }
        return members;
    }

    /** Every stored super node. */
    public java.util.List<com.rentedex.ctp.workflow.supernode.po.WorkflowDBSuperNode> getSuperNodeActionExtList() {
        return DBAgent.find("from WorkflowDBSuperNode order by createDate");
    }

    /** The stored super node of this id, null where there is none. */
    public com.rentedex.ctp.workflow.supernode.po.WorkflowDBSuperNode getWorkflowDBSuperNodeById(Long id) {
        return id == null ? null : DBAgent.get(com.rentedex.ctp.workflow.supernode.po.WorkflowDBSuperNode.class, id);
    }

    /** The stored super nodes bound to this form (those bound to no form where formId is null). */
    public java.util.List<com.rentedex.ctp.workflow.supernode.po.WorkflowDBSuperNode> getWorkflowDBSuperNodeByFormId(Long formId) {
        if (formId == null) {
            return DBAgent.find("from WorkflowDBSuperNode where bindFormAppId is null order by createDate");
        }
        return DBAgent.find("from WorkflowDBSuperNode where bindFormAppId = :formId order by createDate", Collections.singletonMap("formId", formId));
    }

    /** Stores a new super node, or the changes of a stored one. */
    public void saveOrUpdateSuperNode(boolean isNew, com.rentedex.ctp.workflow.supernode.po.WorkflowDBSuperNode superNode) {
        if (isNew) {
            DBAgent.save(superNode);
        } else {
            DBAgent.update(superNode);
        }
    }

    /** Marks the stored super node of this id deleted; flows that used it keep its record. */
    public void deleteWorkflowDBSuperNodeById(Long id) {
        com.rentedex.ctp.workflow.supernode.po.WorkflowDBSuperNode superNode = getWorkflowDBSuperNodeById(id);
        if (superNode != null) {
            superNode.setDelete(true);
            DBAgent.update(superNode);
        }
    }

    /** Ids of the stored process templates whose flow names this super node. */
    public List<Long> getProcessTemplateIdBySuperNodeId(String superNodeId) {
        return DBAgent.find("select t.id from ProcessTemplete t where t.workflow like :id", Collections.singletonMap("id", "%" + superNodeId + "%"));
    }

    /** Takes the super nodes out of a template's flow: the engine's flow definitions are not here, so nothing is kept
     *  to take out. */
    public void deleteSuperNodeInProcessTemplate(Long processId) {
    }

    /** Stores the event settings of a process (under the given id), replacing those stored before. */
    public void saveOrUpdateWFProcessProperty(Long id, Long processId, String processBindStr, String nodeBindStr, Integer type, String value,
            String eventExt) {
        com.rentedex.ctp.workflow.po.WFProcessProperty property = id == null ? null : DBAgent.get(com.rentedex.ctp.workflow.po.WFProcessProperty.class, id);
        boolean isNew = property == null;
        if (isNew) {
            property = new com.rentedex.ctp.workflow.po.WFProcessProperty();
            property.setId(id);
            property.setIdIfNew();
        }
        property.setProcessId(processId);
        property.setProcessBindStr(processBindStr);
        property.setNodeBindStr(nodeBindStr);
        property.setType(type);
        property.setValue(value);
        property.setEventExt(eventExt);
        if (isNew) {
            DBAgent.save(property);
        } else {
            DBAgent.update(property);
        }
    }

    /** The stored event settings of a process. */
    public List<com.rentedex.ctp.workflow.po.WFProcessProperty> findProcessPropertyByProcessId(Long processId) {
        return DBAgent.find("from WFProcessProperty where processId = :processId", Collections.singletonMap("processId", processId));
    }

    /** The first stored event settings of a process, null where there are none. */
    public com.rentedex.ctp.workflow.po.WFProcessProperty getTemplateProcessPropertyByProcessId(Long processId) {
        List<com.rentedex.ctp.workflow.po.WFProcessProperty> list = findProcessPropertyByProcessId(processId);
        return list.isEmpty() ? null : list.get(0);
    }

    public void deleteProcessPropertyById(Long id) {
        com.rentedex.ctp.workflow.po.WFProcessProperty property = DBAgent.get(com.rentedex.ctp.workflow.po.WFProcessProperty.class, id);
        if (property != null) {
            DBAgent.delete(property);
        }
    }

    public void insertProcessProperty(com.rentedex.ctp.workflow.po.WFProcessProperty property) {
        property.setIdIfNew();
        DBAgent.save(property);
    }

    /** Removes the stored event settings of a process. */
    public void deleteWorkflowEvents(Long processId) {
        for (com.rentedex.ctp.workflow.po.WFProcessProperty property : findProcessPropertyByProcessId(processId)) {
            DBAgent.delete(property);
        }
    }

    /** The event settings (JSON) stored under this id. */
    public List<String> getWFProcessPropertyEventExtList(Long id) {
        return DBAgent.find("select eventExt from WFProcessProperty where id = :id and eventExt is not null", Collections.singletonMap("id", id));
    }

    /** The workflow event extensions that apps registered for this app, id to label: none are registered with the
     *  stand-in. */
    public java.util.Map<String, String> getExtendedClass(String appName) {
        return new java.util.LinkedHashMap<String, String>();
    }

    /** The form data helper of the app. */
    public WorkflowFormDataMapManager getWorkflowFormDataMapManager(String appName) {
        return new WorkflowFormDataMapManager();
    }

    /** The nodes (elements with an id and a name) of the flow of a stored process template. */
    public List<com.rentedex.ctp.workflow.bo.NodeSimpleBO> getProcessNodeSimpleBOsByProcessId(Long processId) throws BPMException {
        List<com.rentedex.ctp.workflow.bo.NodeSimpleBO> nodes = new java.util.ArrayList<com.rentedex.ctp.workflow.bo.NodeSimpleBO>();
        ProcessTemplete template = selectProcessTemplateById(processId);
        if (template == null || template.getWorkflow() == null) {
            return nodes;
        }
        try {
            java.util.Iterator<?> it = org.dom4j.DocumentHelper.parseText(template.getWorkflow()).getRootElement().selectNodes("//*[@id and @name]").iterator();
            while (it.hasNext()) {
                org.dom4j.Element e = (org.dom4j.Element) it.next();
                nodes.add(new com.rentedex.ctp.workflow.bo.NodeSimpleBO(e.attributeValue("id"), e.attributeValue("name")));
            }
        } catch (org.dom4j.DocumentException e) {
            throw new BPMException(e.getMessage());
        }
        return nodes;
    }

    /** Node id to node name of the flow of a stored process template. */
    public java.util.Map<String, String> getTemplateProcessNodeIdAndName(Long processId) {
        java.util.Map<String, String> map = new java.util.LinkedHashMap<String, String>();
        try {
            for (com.rentedex.ctp.workflow.bo.NodeSimpleBO node : getProcessNodeSimpleBOsByProcessId(processId)) {
                map.put(node.getId(), node.getNodeName());
            }
        } catch (BPMException e) {
            return map;
        }
        return map;
    }

    /** Marks the work item as read: no node runs here, so there is no work item to mark. */
    public void readWorkItem(Long workitemId) throws BPMException {
    }

    /** Holds the context's work item pending (saved for later): no node runs here, so nothing moves. */
    public void temporaryPending(WorkflowBpmContext context) throws BPMException {
    }

    /** The id and name of the policy of the process's node: no process runs here, so none (two nulls). */
    public String[] getNodePolicyIdAndName(String appName, String processId, String nodeId) throws BPMException {
        return new String[] {null, null};
    }

    /** The nodes of the stored process template of this id for the page, "id|name" separated by commas ("" where there
     *  is no such template). */
    public String getWorkflowNodesInfo(String processId, String appName, com.rentedex.ctp.common.po.ctpenum.CtpEnum nodePermissionPolicy)
            throws BPMException {
        StringBuilder info = new StringBuilder();
        if (processId != null && processId.matches("-?\\d+")) {
            for (com.rentedex.ctp.workflow.bo.NodeSimpleBO node : getProcessNodeSimpleBOsByProcessId(Long.valueOf(processId))) {
                info.append(info.length() == 0 ? "" : ",").append(node.getId()).append("|").append(node.getNodeName());
            }
        }
        return info.toString();
    }

    /** The node permissions (policy ids, attribute policyId of the nodes) that the flow of this diagram uses, each once. */
    public List<String> getWorkflowUsedPolicyIds(String appName, String processXml, String processId, String processTemplateId)
            throws BPMException {
        java.util.Set<String> ids = new java.util.LinkedHashSet<String>();
        if (processXml != null && !processXml.trim().isEmpty()) {
            try {
                for (Object o : org.dom4j.DocumentHelper.parseText(processXml).getRootElement().selectNodes("//*[@policyId]")) {
                    ids.add(((org.dom4j.Element) o).attributeValue("policyId"));
                }
            } catch (org.dom4j.DocumentException e) {
                throw new BPMException(e.getMessage());
            }
        }
        return new java.util.ArrayList<String>(ids);
    }

    /** The states of the nodes of a case for the mobile client: {node id -> state, node id -> its items' states}. No
     *  node runs here, so no node has a state yet and both maps are empty. */
    public Object[] getNodeStatusForM1(Long caseId) throws BPMException {
        return new Object[] {new java.util.HashMap<String, String[]>(), new java.util.HashMap<String, List<String[]>>()};
    }

    /** The members to choose from for a multi-level countersign, by department ("Department|id" parts, separated by
     *  commas): each department found with its members, sub-departments included. */
    public List<com.rentedex.ctp.workflow.vo.WFMoreSignSelectPerson> findMoreSignPersons(String parties) throws BusinessException {
        List<com.rentedex.ctp.workflow.vo.WFMoreSignSelectPerson> result = new java.util.ArrayList<com.rentedex.ctp.workflow.vo.WFMoreSignSelectPerson>();
        com.rentedex.ctp.organization.manager.OrgManager orgManager =
                (com.rentedex.ctp.organization.manager.OrgManager) AppContext.getBean("orgManager");
        for (String party : parties == null ? new String[0] : parties.split(",")) {
            String[] typeAndId = party.split("\\|");
            if (typeAndId.length == 2 && "Department".equals(typeAndId[0]) && typeAndId[1].matches("-?\\d+")) {
                com.rentedex.ctp.organization.bo.V3xOrgDepartment department = orgManager.getDepartmentById(Long.valueOf(typeAndId[1]));
                if (department != null) {
                    result.add(new com.rentedex.ctp.workflow.vo.WFMoreSignSelectPerson(department,
                            orgManager.getMembersByDepartment(department.getId(), false)));
                }
            }
        }
        return result;
    }

    /** Whether the case waits in a special step back (sent back to a node that answers straight to the sender): no case
     *  runs here, so no. */
    public boolean isInSpecialStepBackStatus(Long caseId) throws BPMException {
        return false;
    }
}

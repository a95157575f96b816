/*
 * Carries workflow event settings from one system to another: the export methods take process or
 * form ids, gather process properties and super nodes, and collect the CIP configs, registered
 * interfaces and DEE bind ids that those settings point to. exportForDeeTask expands DEE bind ids
 * into bind maps and task files. On import, saveDee gives each DEE bind a new id and returns an
 * old-to-new map. saveWFProcessPorperty and saveSuperNode read that map, together with old-to-new
 * process id and form id maps, to rewrite references before storing, so saveDee has to run first
 * for their DEE references to be remapped.
 */
package com.rentedex.apps.cip.business.manager.impl;

import com.rentedex.apps.cip.business.bean.SuperNodeActionExt;
import com.rentedex.apps.cip.business.enums.ExcuteModeEnum;
import com.rentedex.apps.cip.business.enums.RollBackHandleEnum;
import com.rentedex.apps.cip.business.enums.TaskTypeEnum;
import com.rentedex.apps.cip.business.manager.CipDataCheckManager;
import com.rentedex.apps.cip.business.manager.CipFlowEventManager;
import com.rentedex.apps.cip.business.manager.CipSuperNodeManager;
import com.rentedex.apps.cip.business.manager.FlowEventComponentManager;
import com.rentedex.apps.cip.business.po.CipFlowEvent;
import com.rentedex.apps.cip.component.enums.EnumUtils;
import com.rentedex.apps.cip.enums.EventHandlerEnum;
import com.rentedex.apps.cip.manager.CIPConfigManager;
import com.rentedex.apps.cip.po.CIPConfig;
import com.rentedex.apps.cip.thirdpartyinterface.manager.InterfaceRegisterManager;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceRegister;
import com.rentedex.apps.dee.api.DeeApi;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.workflow.po.WFProcessProperty;
import com.rentedex.ctp.workflow.supernode.po.WorkflowDBSuperNode;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

public class FlowEventComponentManagerImpl implements FlowEventComponentManager{

    /**
     * Static logger for the whole class; both import methods log here before rethrowing or
     * continuing.
     */
    private static Log log = CtpLogFactory.getLog(FlowEventComponentManagerImpl.class);

    /**
     * Collaborators are set through the setters below rather than a constructor, so each one stays
     * null until its setter is called and any method using it fails before then.
     */
    private CIPConfigManager cipConfigManager;

    private InterfaceRegisterManager interfaceRegisterManager;

    private CipDataCheckManager cipDataCheckManager;

    private CipFlowEventManager cipFlowEventManager;

    private CipSuperNodeManager cipSuperNodeManager;

    private WorkflowApiManager wapi;

    private DeeApi deeApi;

    public CipFlowEventManager getCipFlowEventManager() {
        return cipFlowEventManager;
    }

    public void setCipFlowEventManager(CipFlowEventManager cipFlowEventManager) {
        this.cipFlowEventManager = cipFlowEventManager;
    }

    public CipDataCheckManager getCipDataCheckManager() {
        return cipDataCheckManager;
    }

    public void setCipSuperNodeManager(CipSuperNodeManager cipSuperNodeManager) {
        this.cipSuperNodeManager = cipSuperNodeManager;
    }

    public void setCipDataCheckManager(CipDataCheckManager cipDataCheckManager) {
        this.cipDataCheckManager = cipDataCheckManager;
    }

    public InterfaceRegisterManager getInterfaceRegisterManager() {
        return interfaceRegisterManager;
    }

    public void setInterfaceRegisterManager( InterfaceRegisterManager interfaceRegisterManager) {
        this.interfaceRegisterManager = interfaceRegisterManager;
    }

    public CIPConfigManager getCipConfigManager() {
        return cipConfigManager;
    }

    public void setCipConfigManager(CIPConfigManager cipConfigManager) {
        this.cipConfigManager = cipConfigManager;
    }

    @Override
    public Map<String, Object> exportForWFProcessProperty(
          List<Long> wfProcessIds) throws BusinessException,
          CloneNotSupportedException {

        // Result keys are wfProcessPropertyMap, interfaceList, configList and deeBindIds; an
        // import side reading this map depends on those exact strings.
        Map<String, Object> wfProcessPropertyMap = new HashMap<String, Object>();
        List<WFProcessProperty> list  = new ArrayList<WFProcessProperty>();
        List<Map<String, Object>> eventExts = new ArrayList<Map<String, Object>>();
        for (Long wfProcessId  :wfProcessIds){
            List<WFProcessProperty> listWF = wapi.findProcessPropertyByProcessId(wfProcessId);
            for (WFProcessProperty wfProcessProperty : listWF){
                // Only properties whose type is 0 are exported; null entries from wapi are
                // skipped.
                if(wfProcessProperty!=null && wfProcessProperty.getType()==0){

                    // Edits are made on a clone rather than on the object wapi returned, and only
                    // the clone goes into the result.
                    WFProcessProperty newObject = (WFProcessProperty)wfProcessProperty.clone();
                    // A property with an empty eventExt is left out of the export completely, not
                    // exported with an empty list.
                    if (Strings.isNotEmpty(wfProcessProperty.getEventExt())) {
                        List<Map<String, Object>> eventExt = (List<Map<String, Object>>) JSONUtil.parseJSONString(wfProcessProperty.getEventExt());

                        List<Map<String, Object>> newEventExt = new ArrayList<Map<String, Object>>();
                        for (Map<String, Object> eventExt_Map : eventExt) {
                            // Only entries with an empty nodeId stay in the exported property;
                            // entries bound to a node are dropped from it.
                            if (Strings.isEmpty(eventExt_Map.get("nodeId").toString())) {
                                newEventExt.add(eventExt_Map);
                            }
                        }
                        newObject.setEventExt(JSONUtil.toJSONString(newEventExt));
                        list.add(newObject);
                        // Every parsed entry, node entries included, is collected here, so configs
                        // and DEE binds are still exported for node events that were removed from
                        // the property itself.
                        eventExts.addAll(eventExt);
                    }
                }
            }
        }

        List<CIPConfig> configList = new ArrayList<CIPConfig>();
        List<Long> interfaceIds = new ArrayList<Long>();
        List<Long> deeBindIds = new ArrayList<Long>();
        for (Map<String, Object> eventExt : eventExts) {
            // For CIP events eventCase holds a CIP config id, and for DEE events it holds a bind
            // id; other event types add nothing to the lists.
            if (Integer.valueOf(eventExt.get("workflowEventType").toString()) == EventHandlerEnum.CIP.getKey()) {
                String eventCase = eventExt.get("eventCase").toString();
                if (Strings.isNotEmpty(eventCase)) {
                    // A config id with no stored config is skipped silently, so neither it nor its
                    // interface shows up in the export.
                    CIPConfig config = cipConfigManager.findCIPConfigById(Long.valueOf(eventCase));
                    if (config != null) {
                        configList.add(config);
                        interfaceIds.add(config.getObjectId());
                    }
                }
            } else if (Integer.valueOf(eventExt.get("workflowEventType").toString()) == EventHandlerEnum.DEE.getKey()) {
                String eventCase = eventExt.get("eventCase").toString();
                if (Strings.isNotEmpty(eventCase)) {
                    deeBindIds.add(Long.valueOf(eventCase));
                }
            }
        }

        // Interface ids can repeat when several events share one config, because interfaceIds is
        // never de-duplicated before this lookup.
        List<CipInterfaceRegister> cipInterfaceRegisters = interfaceRegisterManager.findByIds(interfaceIds);  //获取接口对象
        List<CipInterfaceRegister> cirList = interfaceRegisterManager.toSetSemantic(cipInterfaceRegisters);  //为接口设置语义
        List<CipInterfaceRegister> interfaceList = new ArrayList<CipInterfaceRegister>();
        for(CipInterfaceRegister cipInterfaceRegister : cirList){
            // Export stops at the first interface that has no semantic id after toSetSemantic, and
            // the exception names that interface; nothing is returned in that case.
            if(cipInterfaceRegister.getSemanticId()==null){
                throw new BusinessException("cip.component.nosemantic", new Object[]{cipInterfaceRegister.getInterface_name()});
            }else{
                interfaceList.add(cipInterfaceRegister);
            }
        }
        wfProcessPropertyMap.put("wfProcessPropertyMap", list);
        wfProcessPropertyMap.put("interfaceList", interfaceList);
        wfProcessPropertyMap.put("configList", configList);
        wfProcessPropertyMap.put("deeBindIds", deeBindIds);
        return wfProcessPropertyMap;
    }

    @Override
    public Map<String, Object> exportForSuperNode(List<Long> formIds) throws BusinessException {
        Map<String, Object> superNodeMap = new HashMap<String, Object>();
        List<WorkflowDBSuperNode> nodeList = new ArrayList<WorkflowDBSuperNode>();
        List<CIPConfig> configList = new ArrayList<CIPConfig>();
        List<Long> interfaceIds = new ArrayList<Long>();
        List<Long> deeBindIds = new ArrayList<Long>();

        // Super nodes are fetched per form id, and every reference they hold is gathered into the
        // shared lists declared above.
        for (Long formId : formIds) {
            List<WorkflowDBSuperNode> list = wapi.getWorkflowDBSuperNodeByFormId(formId);
            for (WorkflowDBSuperNode workflowDBSuperNode : list) {

                if (workflowDBSuperNode.getDelete()){ // 导出时排除被删除的超级节点
                    continue;
                }

                // actionExt is the node's JSON settings parsed into SuperNodeActionExt; the excute
                // mode picks between DEE bind ids and CIP config ids.
                SuperNodeActionExt actionExt = (SuperNodeActionExt) JSONUtil.parseJSONString(workflowDBSuperNode.getActionExt(), SuperNodeActionExt.class);
                // 超级节点中的主配置
                if (ExcuteModeEnum.dee.getKey() == actionExt.getExcuteMode()) {
                    deeBindIds.add(actionExt.getBindId());
                    // 提交前的周期配置
                    if (TaskTypeEnum.presubmit.getKey() == actionExt.getTaskType()){
                        deeBindIds.add(actionExt.getCycleBindId());
                    }
                    // 撤销后的回退配置
                    if(RollBackHandleEnum.undo.getValue().equals(actionExt.getRollback()) && actionExt.getUndoBindId() != null)
                    {
                        deeBindIds.add(actionExt.getUndoBindId());
                    }
                } else if (ExcuteModeEnum.cipInterface.getKey() == actionExt.getExcuteMode()) {
                    // CIP interface mode mirrors the DEE branch, but each config is looked up and
                    // both the config and its interface id are added only when it exists.
                    CIPConfig config = cipConfigManager.findCIPConfigById(actionExt.getCipConfigId());
                    if (config != null){
                        interfaceIds.add(config.getObjectId()); // 获取到接口ID
                        configList.add(config);
                    }
                    // 提交前的周期配置
                    if (TaskTypeEnum.presubmit.getKey() == actionExt.getTaskType()) {
                        // The cycle config id is stored as a string and parsed here, unlike the
                        // main and undo ids, which are used directly.
                        CIPConfig preConfig = cipConfigManager.findCIPConfigById(Long.parseLong(actionExt.getCycleCipConfigId()));
                        if (preConfig != null){
                            interfaceIds.add(preConfig.getObjectId()); // 获取到接口ID
                            configList.add(preConfig);
                        }
                    }
                    // 撤销后的回退配置
                    if(RollBackHandleEnum.undo.getValue().equals(actionExt.getRollback()) && actionExt.getUndoCipConfigId() != null) {
                        CIPConfig undoConfig = cipConfigManager.findCIPConfigById(actionExt.getUndoCipConfigId());
                        if (undoConfig != null){
                            interfaceIds.add(undoConfig.getObjectId()); // 获取到接口ID
                            configList.add(undoConfig);
                        }
                    }
                }
                // contains uses WorkflowDBSuperNode.equals, so a node returned for two form ids is
                // listed once only if that equals treats the two objects as the same.
                if (!nodeList.contains(workflowDBSuperNode)) {
                    nodeList.add(workflowDBSuperNode);
                }
            }
        }
        superNodeMap.put("superNodeMap", nodeList);
        superNodeMap.put("configList", configList);

        List<CipInterfaceRegister> interfaceList = new ArrayList<CipInterfaceRegister>();
        // The same semantic check as exportForWFProcessProperty applies, so one interface with no
        // semantic aborts the super node export too.
        List<CipInterfaceRegister> cipInterfaceRegisters = interfaceRegisterManager.findByIds(interfaceIds);  //获取接口对象
        List<CipInterfaceRegister> cirList = interfaceRegisterManager.toSetSemantic(cipInterfaceRegisters);  //为接口设置语义
        for(CipInterfaceRegister cipInterfaceRegister : cirList){
            if(cipInterfaceRegister.getSemanticId()==null){
                throw new BusinessException("cip.component.nosemantic", new Object[]{cipInterfaceRegister.getInterface_name()});
            }else{
                interfaceList.add(cipInterfaceRegister);
            }
        }
        superNodeMap.put("interfaceList", interfaceList);
        superNodeMap.put("deeBindIds", deeBindIds);
        return superNodeMap;
    }

    @Override
    public void saveWFProcessPorperty(Map<String, Object> objectMap,
            Map<String, Object> oldProcessIdToNewProcessId, Map<String, Object> processIdToFormId, Map<String,Object> newFormIdToOldFormId,
            boolean isUpdate, Map<String, Object> bindIdMap) {

        // Both lists are read with the CIPCompObjectEnum names as keys; when there is no process
        // list nothing is written.
        List<WFProcessProperty> processList = (List<WFProcessProperty>) objectMap.get(EnumUtils.CIPCompObjectEnum.wfProcessProperty.name());
        List<CipFlowEvent> flows = (List<CipFlowEvent>) objectMap.get(EnumUtils.CIPCompObjectEnum.business.name());
        if (CollectionUtils.isEmpty(processList)){
            return;
        }

        for (WFProcessProperty wfProcessProperty : processList){
            Long oldProcessId = wfProcessProperty.getProcessId();
            // Properties whose old process id has no new id in the map are skipped and never
            // stored.
            if (oldProcessIdToNewProcessId.get(oldProcessId.toString()) != null){
                String processId = oldProcessIdToNewProcessId.get(oldProcessId.toString()).toString();
                if (Strings.isNotEmpty(processId)){
                    wfProcessProperty.setProcessId(Long.valueOf(processId));
                }
                // Event entries are rewritten only when the new process id maps to a form id;
                // otherwise the property is stored with its eventExt as imported.
                if (processIdToFormId.get(processId) != null) {
                  checkProcessAndNodeDate(wfProcessProperty, flows, processIdToFormId.get(processId).toString(), newFormIdToOldFormId, bindIdMap);
                }
                // 先判断模板原来是否已经存在流程事件，如果存在则删除原来的流程事件，再供导入的模板设置新的流程事件
                WFProcessProperty processpropertyFromDB = wapi.getTemplateProcessPropertyByProcessId(Long.valueOf(processId));
                if (processpropertyFromDB != null ) {
                    wapi.deleteProcessPropertyById(processpropertyFromDB.getId());
                }
                wapi.insertProcessProperty(wfProcessProperty);
            }
        }
    }

    private void checkProcessAndNodeDate(WFProcessProperty wfProcessProperty, List<CipFlowEvent> flows, String formId, Map<String, Object> newFormIdToOldFormId,
                                         Map<String, Object> bindIdMap) {
        if (Strings.isNotEmpty(wfProcessProperty.getEventExt())){
            // Entries are parsed as string maps, which is why eventCase is rewritten with toString
            // values below.
            List<Map<String, String>> eventExt = (List<Map<String, String>>) JSONUtil.parseJSONString(wfProcessProperty.getEventExt());
            List<Map<String, String>> eventExtNew = new ArrayList<Map<String,String>>();
            for(Map<String, String> map : eventExt){
                // oldFormId is added only for the duration of the copy calls and removed again
                // below, so it never reaches the stored JSON.
                map.put("oldFormId", newFormIdToOldFormId.get(formId).toString());
                try {
                    // The nodeOrFlow value sends an entry to the node or the process copy routine;
                    // any value other than node takes the process path.
                    if (Strings.equals(map.get("nodeOrFlow"), "node")){
                        // 判断是否是DEE事件类型
                        if (EventHandlerEnum.DEE.getValue().equals(map.get("workflowEventType"))) {
                            // A DEE bind that was not imported keeps its old eventCase, as in
                            // saveCipFlowEventForComp, for node and flow events alike.
                            if (!bindIdMap.isEmpty() && bindIdMap.get(map.get("eventCase")) != null) {
                                map.put("eventCase", bindIdMap.get(map.get("eventCase")).toString());
                            }
                        } else {
                            // Non-DEE node entries are replaced by the first map that
                            // saveCopyNodeBind returns for the new form id, so later steps act on
                            // that returned map.
                            map = cipFlowEventManager.saveCopyNodeBind(new Map[]{map}, Long.valueOf(formId),false)[0];
                        }
                    } else {
                        // Flow-level entries get the same DEE remapping as node entries above.
                        if (EventHandlerEnum.DEE.getValue().equals(map.get("workflowEventType"))) {
                            if (!bindIdMap.isEmpty() && bindIdMap.get(map.get("eventCase")) != null) {
                                map.put("eventCase", bindIdMap.get(map.get("eventCase")).toString());
                            }
                        } else {
                            // Non-DEE flow entries are copied through saveCopyProcessBind instead,
                            // with the same single-element array call and use of the first result.
                            map = cipFlowEventManager.saveCopyProcessBind(new Map[]{map}, Long.valueOf(formId),false)[0];
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including a copy routine error, is logged and rethrown
                    // unchecked, which ends saveWFProcessPorperty before this property is deleted
                    // or inserted.
                    log.error("开发高级节点事件流程事件表单数据校验出错:",e);
                    throw new RuntimeException(e);
                }
                map.remove("oldFormId");
                // Map.equals compares contents, so two entries that end up identical after
                // remapping are stored once.
                if (!eventExtNew.contains(map)){
                    eventExtNew.add(map);
                }
            }
            // The property is updated in place; saveWFProcessPorperty inserts this same object
            // afterwards.
            wfProcessProperty.setEventExt(JSONUtil.toJSONString(eventExtNew));
        }
    }

    @Override
    public void saveSuperNode(Map<String, Object> objectMap,
          Map<String, Object> processIdToFormId,
          Map<String, Object> oldProcessIdToNewProcessId,
          Map<String, Object> formIdToMemberId,
          Map<String,Object> formIdToMemberName,
          boolean isUpdate,
          Map<String, Object> bindIdMap) throws BusinessException {

        // Deleted super nodes in the imported list are skipped, and nodes whose process has no new
        // id are skipped as well.
        List<WorkflowDBSuperNode> nodeList = (List<WorkflowDBSuperNode>) objectMap.get(EnumUtils.CIPCompObjectEnum.superNode.name());
        if (CollectionUtils.isNotEmpty(nodeList)){
            for (WorkflowDBSuperNode superNode : nodeList) {
                if (superNode.getDelete()){ // 导入超级节点时排除被删除的超级节点
                    continue;
                }
                SuperNodeActionExt actionExt = (SuperNodeActionExt) JSONUtil.parseJSONString(superNode.getActionExt(), SuperNodeActionExt.class);
                // The process id in actionExt is the old one and is used as a string key; the new
                // id found here also gives the form id through processIdToFormId.
                if (oldProcessIdToNewProcessId.get(actionExt.getProcessId().toString()) != null){
                    String processId = oldProcessIdToNewProcessId.get(actionExt.getProcessId().toString()).toString();
                    actionExt.setProcessId(Long.valueOf(processId));
                    String formId = processIdToFormId.get(processId).toString();
                    if (Strings.isNotEmpty(formId)){
                        superNode.setBindFormAppId(Long.valueOf(formId));
                    }
                    // Member name and id come from per-form maps, and each is overwritten only
                    // when the map holds a value for this form.
                    if (formIdToMemberName.get(formId) != null ) {
                        actionExt.setInterveneMemberName(formIdToMemberName.get(formId).toString());
                    }
                    if (formIdToMemberId.get(formId) != null ) {
                        actionExt.setMemberId(formIdToMemberId.get(formId).toString());
                    }
                    if (!formIdToMemberId.isEmpty() && formIdToMemberId.get(formId) != null ) {
                        superNode.setInterveneMemberId(Long.valueOf(formIdToMemberId.get(formId).toString()));
                    }
                    if(ExcuteModeEnum.dee.getKey() == actionExt.getExcuteMode()) {
                        // When bindIdMap is empty the DEE ids are left as imported; otherwise each
                        // one is replaced by whatever the map returns for it, a null included,
                        // unlike node events, which keep their id when no mapping exists.
                        if (!bindIdMap.isEmpty()) {
                            actionExt.setBindId((Long)bindIdMap.get(actionExt.getBindId().toString()));
                            if (TaskTypeEnum.presubmit.getKey() == actionExt.getTaskType()){
                                actionExt.setCycleBindId((Long)bindIdMap.get(actionExt.getCycleBindId().toString()));
                            }
                            if(RollBackHandleEnum.undo.getValue().equals(actionExt.getRollback()) && actionExt.getUndoBindId() != null)
                            {
                                actionExt.setUndoBindId((Long)bindIdMap.get(actionExt.getUndoBindId().toString()));
                            }
                        }
                    }
                    // The rewritten settings are serialized back before the name check and the
                    // invalid-data pass, so both see the new process and bind ids.
                    superNode.setActionExt(JSONUtil.toJSONString(actionExt));
                    // 超级节点名称重复时自动添加‘1’
                    String tempName = superNode.getNodeName();
                    // A name is extended with 1 until checkDuplicateByName reports no clash for
                    // this node id and form app id; for example if Approve and Approve1 are taken
                    // the node becomes Approve11.
                    while (cipSuperNodeManager.checkDuplicateByName(tempName, superNode.getId(), superNode.getBindFormAppId())) {
                        tempName += "1";
                    }
                    superNode.setNodeName(tempName);

                    // The invalid-data pass runs only in CIP interface mode and is given the new
                    // form and process ids with -1 as the last argument.
                    if (ExcuteModeEnum.cipInterface.getKey() == actionExt.getExcuteMode()) {
                        // 接口直连方式时处理超级节点中的无效配置数据
                        cipDataCheckManager.handlerInvalidDataForSuperNode(superNode.getBindFormAppId(), false, Long.valueOf(processId), superNode, -1L);
                    }
                    // An id already stored means an update: the stored entity is reloaded, the
                    // imported values are copied onto it, and it is saved with false; otherwise
                    // the imported node is saved with true.
                    WorkflowDBSuperNode node = wapi.getWorkflowDBSuperNodeById(superNode.getId());
                    if (node!=null) {
                        try {
                            node = (WorkflowDBSuperNode) DBAgent.get(WorkflowDBSuperNode.class, node.getId());
                            // BeanUtils.copyProperties copies from the second argument into the
                            // first, so the imported node's values overwrite the reloaded entity.
                            BeanUtils.copyProperties(node,superNode);
                        } catch (Exception e) {
                            log.error("超级节点导入修改出错：",e);
                        }
                        // A failed copy is only logged, so the save still runs with whatever
                        // properties were copied before the failure.
                        wapi.saveOrUpdateSuperNode(false,node);
                    }else {
                        wapi.saveOrUpdateSuperNode( true,superNode);
                    }
                }
            }
        }
    }

    /**
     * 根据超级节点的id获取超级节点（多个以逗号分开）
     */
    @AjaxAccess
    @Override
    public List<?> getSuperNodesByIds(String ids) {
        List<WorkflowDBSuperNode> list = new ArrayList<WorkflowDBSuperNode>();
        // Example: ids 11,22 split into two strings, convert into Long 11 and 22, and each is
        // looked up on its own.
        String[] superNodeIdStr = StringUtil.split(ids, ",");
        Long[] superNodeIds = (Long[]) ConvertUtils.convert(superNodeIdStr, Long.class);
        List<Long> superIds = Arrays.asList(superNodeIds);

        for (Long superNodeId : superIds) {
            WorkflowDBSuperNode superNode = wapi.getWorkflowDBSuperNodeById(superNodeId);
            // Ids with no stored super node are dropped, so the result can be shorter than the id
            // list.
            if (superNode != null) {
                list.add(superNode);
            }
        }
        return list;
    }

    public DeeApi getDeeApi() {
        return deeApi;
    }

    public void setDeeApi(DeeApi deeApi) {
        this.deeApi = deeApi;
    }

    @Override
    public Map<String, Object> exportForDeeTask(List<Long> deebindIds) throws BusinessException {
        Map<String, Object> deeMap=new HashMap<String, Object>();
        // The deeBind list holds the bind maps from exportWorkflowEvents, which saveDee reads back
        // by the same key on import.
        List<Map<String, Object>> deeBindMapList = deeApi.exportWorkflowEvents(deebindIds);
        deeMap.put("deeBind", deeBindMapList);
        List<String> inDeeTask=new ArrayList<String>();
        List<String> outDeeTask=new ArrayList<String>();
        for (Map<String, Object> deeBindMap : deeBindMapList) {
            // Task ids are sorted by isOutTask: 0 goes to the in list, 1 to the out list, and any
            // other value or a missing key leaves the task out of both.
            if (deeBindMap.containsKey("isOutTask")) {
                if (Strings.equals("0", deeBindMap.get("isOutTask").toString())) {
                    inDeeTask.add(deeBindMap.get("taskId").toString());
                }
                if (Strings.equals("1", deeBindMap.get("isOutTask").toString())) {
                    outDeeTask.add(deeBindMap.get("taskId").toString());
                }
            }
        }
        // Task files are written under the system temp folder, and the returned File list is what
        // goes into the result.
        String baseFolder=SystemEnvironment.getSystemTempFolder();
        List<File> deeFile = deeApi.exportDeeFlowDrpFile(baseFolder,inDeeTask,outDeeTask);
        deeMap.put("deeTask", deeFile);
        return deeMap;
    }

    @Override
    public Map<String, Object> saveDee(Map<String, Object> objectMap,
            Map<String, Object> oldProcessIdToNewProcessId,List<Long> oldprocessIds) throws BusinessException {
        Map<String, Object> bindIdMap = new HashMap<String, Object>();
        // Without a deeBind key, or with an empty list, nothing is imported and an empty map is
        // returned.
        if (objectMap.containsKey("deeBind")) {
            List<Map<String, Object>> deeBindMapList = (List<Map<String, Object>>) objectMap.get("deeBind");
            if (CollectionUtils.isNotEmpty(deeBindMapList)) {
                for (Map<String, Object> map : deeBindMapList) {
                    // ext1 holds a bind's old process id; binds whose process has no new id keep
                    // their id and ext1 but are still passed to the import below with the rest.
                    String oldProcessId = map.get("ext1").toString();
                    if (oldProcessIdToNewProcessId.get(oldProcessId) != null) {
                        String processId = oldProcessIdToNewProcessId.get(oldProcessId).toString();
                        map.put("ext1", Long.valueOf(processId));
                        // Each mapped bind gets a fresh long id from UUIDLong, so an import never
                        // reuses the ids of the source system.
                        Long newBindId = UUIDLong.longUUID();
                        // Keys are old ids as strings and values are Long, the shape
                        // checkProcessAndNodeDate reads with toString and saveSuperNode reads by
                        // casting to Long.
                        bindIdMap.put(map.get("id").toString(), newBindId);
                        map.put("id", newBindId);
                    }
                }
                // The whole list, mapped and unmapped binds alike, is imported in one call
                // together with the old process ids.
                deeApi.importWorkflowEvents(deeBindMapList,oldprocessIds);
            }
        }

        return bindIdMap;
    }

    public WorkflowApiManager getWapi() {
        return wapi;
    }

    public void setWapi(WorkflowApiManager wapi) {
        this.wapi = wapi;
    }

}

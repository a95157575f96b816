/*
 * Collects the CIP interface config ids referenced by workflow super nodes and by business
 * designs, reported under the business reference type. Super nodes come from the workflow API, and
 * each non-deleted node in cipInterface execution mode can add its main, presubmit cycle and undo
 * config ids. All business designs are loaded through DBAgent. CIP events in their node bindings
 * and flow-level CIP events in their process property extension add their eventCase. Ids are
 * appended in the order found, with no deduplication.
 */
package com.rentedex.apps.cip.business.manager.impl;

import com.rentedex.apps.cip.business.bean.SuperNodeActionExt;
import com.rentedex.apps.cip.business.enums.ExcuteModeEnum;
import com.rentedex.apps.cip.business.enums.RollBackHandleEnum;
import com.rentedex.apps.cip.business.enums.TaskTypeEnum;
import com.rentedex.apps.cip.business.po.CipFlowEvent;
import com.rentedex.apps.cip.enums.EventHandlerEnum;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipInterfaceRefManager;
import com.rentedex.apps.cip.thirdpartyinterface.util.EnumUtils;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.workflow.supernode.po.WorkflowDBSuperNode;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class CipBusinessRefInterfaceManagerImpl implements CipInterfaceRefManager {
    /**
     * Workflow API that supplies the super node list and the process property event lists; it must
     * be set through setWapi before getRefCipConfigIdList runs, since that method calls it
     * directly.
     */
    private WorkflowApiManager wapi;

    @Override
    public EnumUtils.CipInterfaceRefTypeEnum getRefType() {
        return EnumUtils.CipInterfaceRefTypeEnum.business;
    }

    @Override
    public List<Long> getRefCipConfigIdList() throws BusinessException {
        // A config referenced from two places is added twice, and when nothing matches an empty
        // list is returned rather than null.
        List<Long> cipConfigIdList = new ArrayList<Long>();
        // 流程环节配置
        List<WorkflowDBSuperNode> list = wapi.getSuperNodeActionExtList();
        if (CollectionUtils.isNotEmpty(list)) {
            for(WorkflowDBSuperNode superNode : list){
                if (superNode.getDelete()) {
					continue;
				}
                // The node's actionExt JSON is parsed into SuperNodeActionExt, and its execution
                // mode decides whether the node calls a CIP interface at all.
                SuperNodeActionExt actionExt = (SuperNodeActionExt) JSONUtil.parseJSONString(superNode.getActionExt(), SuperNodeActionExt.class);
                if (ExcuteModeEnum.cipInterface.getKey() != actionExt.getExcuteMode().intValue()) {
					continue;
				}
                if (actionExt.getCipConfigId() != null) {
					cipConfigIdList.add(actionExt.getCipConfigId());
				}

                // The cycle config id is stored as a String and is only taken for presubmit tasks,
                // parsed with Long.valueOf, so "42" becomes 42L.
                if (TaskTypeEnum.presubmit.getKey() == actionExt.getTaskType().intValue() && Strings.isNotBlank(actionExt.getCycleCipConfigId())) {
					cipConfigIdList.add(Long.valueOf(actionExt.getCycleCipConfigId()));
				}

                // The undo config id counts only when the rollback setting equals the undo value.
                if (RollBackHandleEnum.undo.getValue().equals(actionExt.getRollback()) && actionExt.getUndoCipConfigId() != null) {
					cipConfigIdList.add(actionExt.getUndoCipConfigId());
				}
            }
        }
        // 业务设计
        List<CipFlowEvent> businessList = DBAgent.loadAll(CipFlowEvent.class);
        if(CollectionUtils.isNotEmpty(businessList)){
            for(CipFlowEvent business : businessList){

                String nodeBind = business.getNodeBind();
                if (Strings.isNotBlank(nodeBind)) {
                    // nodeBind is a JSON array of event maps, and only events whose
                    // workflowEventType equals the CIP handler value contribute their eventCase as
                    // an id.
                    List<Map<String, String>> eventList = (List) JSONUtil
                            .parseJSONString(nodeBind);
                    for (Map<String,String> event : eventList) {
                        String workflowEventType = event.get("workflowEventType").toString();
                        if(!EventHandlerEnum.CIP.getValue().equals(workflowEventType)){
                            continue;
                        }
                        cipConfigIdList.add(Long.valueOf(event.get("eventCase").toString()));
                    }

                }

                // Only the first extension string is parsed, as a JSON array of event maps.
                List<String> wfProcessEventExtList = wapi.getWFProcessPropertyEventExtList(business.getWfProcessPropertyId());
                if (CollectionUtils.isNotEmpty(wfProcessEventExtList)) {
                    List<Map<String,Object>> eventList = (List) JSONUtil
                            .parseJSONString(wfProcessEventExtList.get(0));
                    if(CollectionUtils.isNotEmpty(eventList)){
                        for(Map<String,Object>  event : eventList){
                            // Events with no nodeOrFlow value, or with "node" in any letter case,
                            // are skipped, so only flow-level CIP events are collected here.
                            if(event.get("nodeOrFlow") == null
                                    || "node".equalsIgnoreCase(event.get("nodeOrFlow").toString())){
                                continue;
                            }
                            String workflowEventType = event.get("workflowEventType").toString();
                            if(!EventHandlerEnum.CIP.getValue().equals(workflowEventType)){
                                continue;
                            }
                            cipConfigIdList.add(Long.valueOf(event.get("eventCase").toString()));
                        }
                    }
                }

            }
        }

        return cipConfigIdList;
    }

    public WorkflowApiManager getWapi() {
        return wapi;
    }

    public void setWapi(WorkflowApiManager wapi) {
        this.wapi = wapi;
    }
}

/*
 * Listens to workflow lifecycle events for third-party integration and calls each matching CIP
 * interface configured on the flow. Each hook passes its own event name to one shared execute
 * method. That method reads the event configuration from the event data's extension map and
 * filters it by event name, configured id and current node. It then sends each matching interface
 * and writes an action log. Before-type hooks return the result, whose alert message reports a
 * failed call, while after-type hooks discard it; the interface manager comes in through its
 * setter.
 */
package com.rentedex.apps.cip.business.trigger;

import com.rentedex.apps.cip.base.enums.LogApplicationEnum;
import com.rentedex.apps.cip.base.enums.LogRecodeTypeEnum;
import com.rentedex.apps.cip.base.manager.impl.CIPActionLogFactory;
import com.rentedex.apps.cip.base.vo.LogMessage;
import com.rentedex.apps.cip.business.vo.workflow.WorkflowEventVO;
import com.rentedex.apps.cip.enums.CIPGlobalEnum;
import com.rentedex.apps.cip.thirdpartyinterface.adapter.CipInterfaceAdapter;
import com.rentedex.apps.cip.thirdpartyinterface.bean.CipInterfaceReturn;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipInterfaceManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.workflow.event.AbstractWorkflowEvent;
import com.rentedex.ctp.workflow.event.WorkflowEventData;
import com.rentedex.ctp.workflow.event.WorkflowEventResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

/**
 * 业务集成工作流监听事件
 */
public class CIPWorkFlowTriggerEvent extends AbstractWorkflowEvent {
    /**
     * 日志对象
     */
    private static final Log LOGGER = CtpLogFactory.getLog(CIPWorkFlowTriggerEvent.class);
    /**
     * cip接口管理对象
     */
    private CipInterfaceManager cipInterfaceManager;

    /**
     * Marks alert text as coming from this integration and is added at most once to an alert.
     */
    private static final String TIP_CIP_PREFIX = "[CIP]";

    @Override
    public ApplicationCategoryEnum getAppName() {
        return ApplicationCategoryEnum.ThirdPartyIntegration;
    }

    @Override
    public String getId() {
        // Fixed identifier that this listener reports for itself, alongside the fixed label
        // returned by getLabel.
        return "CIP201819";
    }

    /**
     * Each Before hook returns execute's result, whose alert message carries a failure back to the
     * caller. The event name passed must equal an entry's processEvent value for that entry's
     * interface to run.
     */
    @Override
    public WorkflowEventResult onBeforeCancel(WorkflowEventData workflowEventData) {
        return this.execute(workflowEventData, "BeforeCancel");
    }

    @Override
    public WorkflowEventResult onBeforeFinishWorkitem(WorkflowEventData workflowEventData) {
        return this.execute(workflowEventData, "BeforeFinishWorkitem");
    }

    @Override
    public WorkflowEventResult onBeforeStart(WorkflowEventData workflowEventData) {
        return this.execute(workflowEventData, "BeforeStart");
    }

    @Override
    public WorkflowEventResult onBeforeStepBack(WorkflowEventData workflowEventData) {
        return this.execute(workflowEventData, "BeforeStepBack");
    }

    @Override
    public WorkflowEventResult onBeforeStop(WorkflowEventData workflowEventData) {
        return this.execute(workflowEventData, "BeforeStop");
    }

    @Override
    public WorkflowEventResult onBeforeTakeBack(WorkflowEventData workflowEventData) {
        return this.execute(workflowEventData, "BeforeTakeBack");
    }

    /**
     * After-type hooks run the same matching and logging but drop the result, so a failed call
     * here is only logged and never alerted.
     */
    @Override
    public void onCancel(WorkflowEventData workflowEventData) {
        this.execute(workflowEventData, "Cancel");        
    }

    @Override
    public void onFinishWorkitem(WorkflowEventData workflowEventData) {
        this.execute(workflowEventData, "FinishWorkitem");        
    }

    @Override
    public void onProcessFinished(WorkflowEventData workflowEventData) {
        this.execute(workflowEventData, "ProcessFinished");         
    }

    @Override
    public void onStart(WorkflowEventData workflowEventData) {
        this.execute(workflowEventData, "Start");              
    }

    @Override
    public void onStepBack(WorkflowEventData workflowEventData) {
        this.execute(workflowEventData, "StepBack");         
    }

    @Override
    public void onStop(WorkflowEventData workflowEventData) {
       this.execute(workflowEventData, "Stop");           
    }

    @Override
    public void onTakeBack(WorkflowEventData workflowEventData) {
       this.execute(workflowEventData, "TakeBack");           
    }

    @Override
    public WorkflowEventResult onBeforeProcessFinished(WorkflowEventData workflowEventData) {
        return this.execute(workflowEventData, "BeforeProcessFinished");
    }

    @Override
    public String getLabel() {
        return "CIP";
    }
    
    
    /**
     * 按工作流事件配置调用对应的CIP接口
     */
    @SuppressWarnings("unchecked")
    private WorkflowEventResult execute(WorkflowEventData workflowEventData, String eventName) {
        WorkflowEventResult workflowEventResult = new WorkflowEventResult();
        
        Long summaryId = workflowEventData.getSummaryId();
        Long affairId = workflowEventData.getAffairId();
        String cipConfigId = workflowEventData.getAdvanceCfgId();
        Map<String, Object> formBeanParams = workflowEventData.getBusinessData();
        Map<String, Object> extData = workflowEventData.getExtData();
        Object summaryObject = workflowEventData.getSummaryObj();
        // EVENT_DATA is read as a JSON array string; an absent, blank or "[]" value means no
        // interfaces are configured.
        String cipData = (String) extData.get("EVENT_DATA");
        String nodeId = workflowEventData.getCurrentActivityId();
        if (StringUtils.isNotBlank(cipData) && !"[]".equals(cipData)) {
            List<Map<String, Object>> mapExtend = (List<Map<String, Object>>) JSONUtil.parseJSONString(cipData);
            // Entries are processed in array order, so when several Before entries fail, only the
            // first one reached is reported.
            List<WorkflowEventVO> list = ParamUtil.mapsToBeans(mapExtend, WorkflowEventVO.class, false);
            for (WorkflowEventVO workflowEventVO : list) {
                if (!eventName.equals(workflowEventVO.getProcessEvent())) {
                    continue;
                }
                // The entry's eventCase must equal this event's advanced config id, and the same
                // value is the interface id passed to the manager below.
                if (cipConfigId.equals(workflowEventVO.getEventCase())) {
                    // Node-level entries run only on their own node; flow-level entries are not
                    // filtered by node, and neither is any entry when the current activity id is
                    // blank.
                    if ("node".equalsIgnoreCase(workflowEventVO.getNodeOrFlow()) && Strings.isNotBlank(nodeId)) {
                        if (!nodeId.equals(workflowEventVO.getNodeId())) {
                            // 只比对相同节点
                            continue;
                        }
                    }
                    CipInterfaceReturn cipReturn = null;
                    try {
                        // Context handed to the interface beside the form data, including the
                        // hook's event name as businessEventType.
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("summaryId", summaryId);
                        map.put("affairId", affairId);
                        map.put("colSummary", summaryObject);
                        map.put("businessEventType", eventName);
                        CipInterfaceAdapter interfacAdapter = this.cipInterfaceManager.callInterfaceForBusiness(Long.valueOf(workflowEventVO.getEventCase()), formBeanParams, map);
                        cipReturn = interfacAdapter.send();
                        
                        // A success logs code 10003 and moves on to the next entry, so a Before
                        // event gets through without an alert only when every matching entry
                        // succeeds.
                        if (cipReturn.getIsSuccess()) {
                            LOGGER.info("业务集成工作流触发成功:" + cipReturn.getReturnString());
                            saveLog(eventName, new LogMessage(LogRecodeTypeEnum.Detail, "10003", workflowEventVO.getEventName()));
                            continue;
                        } else {
                            // A call that returned but failed logs code 10002 and falls through to
                            // the blocking check with cipReturn set.
                            saveLog(eventName, new LogMessage(LogRecodeTypeEnum.Detail, "10002", workflowEventVO.getEventName()));
                        }
                    } catch (Exception e) {
                        // A thrown exception logs code 10001 and sets the alert here, with the
                        // message or a generic data-error text, leaving cipReturn null when the
                        // send did not return.
                        LOGGER.error("业务集成工作流CIP触发异常：" + e.getMessage(), e);
                        workflowEventResult.setAlertMessage(
                                TIP_CIP_PREFIX + (Strings.isNotBlank(e.getMessage()) ? e.getMessage() : "数据异常"));
                        saveLog(eventName, new LogMessage(LogRecodeTypeEnum.Detail, "10001", workflowEventVO.getEventName(), Strings.isNotBlank(e.getMessage()) ? e.getMessage() : "数据异常"));
                    }
                    
                    // 调用失败或异常时，Before类事件需要阻断
                    if (eventName.startsWith("Before")) {
                        // The prefix is added only if no alert is set yet. The text is taken from
                        // the interface's error message, or the alert already set is kept when the call never returned.
                        String messagePrefix = Strings.isBlank(workflowEventResult.getAlertMessage()) ? TIP_CIP_PREFIX : "";
                        // For example, a returned failure with error "bad" and no alert gives
                        // "[CIP]bad", while an exception "timeout" has already set "[CIP]timeout",
                        // which is kept unchanged.
                        workflowEventResult.setAlertMessage(messagePrefix + (cipReturn != null ? cipReturn.getErrorMsg() : StringUtils.defaultString(workflowEventResult.getAlertMessage())));
                        return workflowEventResult;
                    }
                }
            }
        } else if (eventName.startsWith("Before")) {
            workflowEventResult.setAlertMessage("工作流事件出错，请联系管理员");
        }
        return workflowEventResult;
    }

    /**
     * 保存日志
     * @param eventDesignerCipName 工作流事件分类名称
     * @param detailMessage 日志详细信息
     */
    private void saveLog(String eventDesignerCipName, LogMessage detailMessage) {
        try {
            // The action entry's text is looked up from the workflow enum by the event name, and
            // the detail entry passed in is stored beside it under the current user's id.
            LogMessage actionMessage = new LogMessage(LogRecodeTypeEnum.Action, "10001", CIPGlobalEnum.WorkFlowEnum.getWorkFlowEnumByKey(eventDesignerCipName).getText());
            CIPActionLogFactory.createLog(LogApplicationEnum.BUSINESS, actionMessage, detailMessage, Long.valueOf(AppContext.currentUserId()), null, null);
        } catch (BusinessException e) {
            // A logging failure is only written to the log, so it never changes the event result.
            CIPWorkFlowTriggerEvent.LOGGER.error(e.getMessage(), e);
        }    
    }
    /**
     * 设置cip接口管理对象
     * @param cipInterfaceManager
     */
    public void setCipInterfaceManager(CipInterfaceManager cipInterfaceManager) {
        // Must be set before any event arrives, since execute calls the manager without a null
        // check.
        this.cipInterfaceManager = cipInterfaceManager;
    }
}

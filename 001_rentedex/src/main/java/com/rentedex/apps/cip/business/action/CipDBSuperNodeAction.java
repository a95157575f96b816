/*
 * Runs a configured workflow super node as either a CIP interface call or a DEE task, and turns
 * the result into a SuperNodeResponse that tells the workflow to go forward, wait, go back or hand
 * over to a person. executeAction reads the JSON settings and hands the call to excuteAction; on
 * failure, dealWithFailed picks the return code from the failure policy. A GuidMapper entry keyed
 * by the node token marks a forward task as done. executeAction and confirmAction skip work while
 * that entry exists, and cancelAction runs the undo task only while it exists and removes it
 * afterwards. A pre-submit task that succeeds is handed to a repeating Quartz job and answered
 * with WAIT.
 */
package com.rentedex.apps.cip.business.action;

import com.rentedex.apps.cip.business.bean.SuperNodeActionExt;
import com.rentedex.apps.cip.business.enums.ExcuteModeEnum;
import com.rentedex.apps.cip.business.enums.RollBackHandleEnum;
import com.rentedex.apps.cip.business.enums.TaskFailedHandleEnum;
import com.rentedex.apps.cip.business.enums.TaskTypeEnum;
import com.rentedex.apps.cip.thirdpartyinterface.adapter.CipInterfaceAdapter;
import com.rentedex.apps.cip.thirdpartyinterface.bean.CipInterfaceReturn;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipInterfaceManager;
import com.rentedex.apps.dee.manager.DeeBindEventManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.workflow.supernode.BaseDBSuperNodeAction;
import com.rentedex.ctp.workflow.supernode.SuperNodeResponse;
import com.rentedex.ctp.workflow.supernode.enums.SuperNodeEnums;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

/**
 * 超级节点数据库操作
 *
 */
public class CipDBSuperNodeAction extends BaseDBSuperNodeAction {

    private static Log log = CtpLogFactory.getLog(CipDBSuperNodeAction.class);

    /**
     * Both managers and the mapper are set through the setters at the end of the class and are
     * used without null checks, so they must be injected before any action runs.
     * cipInterfaceManager serves the interface mode and deeBindEventManager the DEE mode.
     */
    private CipInterfaceManager cipInterfaceManager;
    private DeeBindEventManager deeBindEventManager;

    /**
     * Records which node tokens have already run their forward task, as a mapping from the token
     * to local id 1 under the category "super_node_token_excute".
     */
    private GuidMapper guidMapper;

    public String getActionId() {
        return "cipDBSuperNodeAction";
    }

    /**
     * A BusinessException from excuteAction is not passed on to the caller; it becomes a failed
     * response built by dealWithFailed, with the exception message as the return message.
     */
    @Override
    public SuperNodeResponse executeAction(String token, String activityId,
                                           Map<String, Object> params) {
        // mapper控制，防止节点重复回退或者重复提交时，任务重新执行
        if (CollectionUtils.isNotEmpty(guidMapper.getLocalIds(token, "super_node_token_excute"))) {
            // FORWARD lets the flow move on as if the task had just succeeded, without calling the
            // interface or DEE again.
            log.info("已经执行了超级节点任务，第二次不执行:" + token);
            return forwardResponse();
        }

        // 当前线程没有用户时，设置一个默认用户
        setCurrentUser();

        // Parsed before the try block so that the catch can still read the failure policy from it;
        // the settings JSON must be present in params because toString is called on it directly.
        SuperNodeActionExt actionExt = JSONUtil.parseJSONString(params.get("WF_SUPER_NODE_ACTION_EXT").toString(),
                SuperNodeActionExt.class);
        SuperNodeResponse superNodeResponse = null;
        try {
            // The summary and master record ids arrive as objects whose string form must parse as
            // a long.
            Long summaryId = Long.valueOf(params.get(SuperNodeEnums.ActionParam.SUMMARYID.key()).toString());
            Long cipConfigId = actionExt.getCipConfigId();
            Integer excuteMode = actionExt.getExcuteMode();
            Long deeBindId = actionExt.getBindId();
            Long formRecordId = Long.valueOf(params.get(SuperNodeEnums.ActionParam.MASTERID.key()).toString());
            String taskFailed = actionExt.getTaskFailed();
            String interveneMemberName = actionExt.getInterveneMemberName();
            String interveneMemberId = actionExt.getMemberId();

            // "superNodeCommit" is the operation name passed to DEE for the forward run;
            // cancelAction passes "stepback" instead.
            List<Object> list = excuteAction(summaryId, cipConfigId, excuteMode, deeBindId, formRecordId,
                    taskFailed, interveneMemberName, interveneMemberId, "superNodeCommit");

            // 处理返回结果，是进入循环任务，还是直接返回执行结果
            if (TaskTypeEnum.presubmit.getKey() == actionExt.getTaskType() && "success".equals(list.get(0))) {
                // 循环处理方式
                // 先返回WAIT，由定时任务循环处理
                superNodeResponse = new SuperNodeResponse();
                superNodeResponse.setReturnCode(SuperNodeEnums.RunAction.WAIT.getKey());
                // do cycle quartz
                String cycleTime = actionExt.getCycleTime();
                String expire = actionExt.getExpire();
                String expireDecide = actionExt.getExpireDecide();
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("token", token);
                parameters.put("expire", expire);
                parameters.put("beginTime", DateUtil.currentDate().getTime() + "");
                parameters.put("expireDecide", expireDecide);
                parameters.put("excuteMode", excuteMode.toString());
                // The job gets the cycle-specific config or binding id, and only when the matching
                // forward id is set.
                if (cipConfigId != null) {
                    parameters.put("cipConfigId", actionExt.getCycleCipConfigId());
                }
                if (deeBindId != null) {
                    parameters.put("deeBindId", actionExt.getCycleBindId().toString());
                }
                parameters.put("summaryId", summaryId.toString());
                parameters.put("formRecordId", formRecordId.toString());
                // A null failure policy or member name becomes an empty string, while
                // interveneMemberId is put as is and may be null.
                parameters.put("taskFailed", taskFailed == null ? "" : taskFailed.toString());
                parameters.put("interveneMemberName", interveneMemberName == null ? "" : interveneMemberName.toString());
                parameters.put("interveneMemberId", interveneMemberId);
                // The job name is tied to the token, so each node instance gets its own job. The
                // first run is 10 seconds from now, then one every cycleTime minutes; for
                // cycleTime "5" the period is 5 * 60 * 1000 = 300000 ms.
                QuartzHolder.newQuartzJob("CipDBSuperNodeAction_" + token,
                        new Date(DateUtil.currentDate().getTime() + 10 * 1000L),
                        Integer.parseInt(cycleTime) * 60 * 1000L,
                        "cipSuperNodeQuartz",
                        parameters);
            } else {
                // On the non-cycle path the response from excuteAction is returned as is, and the
                // done mark is written only on success, so a failed run is executed again on the
                // next call.
                superNodeResponse = (SuperNodeResponse) list.get(1);
                // 防重复
                if ("success".equals(list.get(0))) {
                    log.info("超级节点任务执行成功:" + token);
                    guidMapper.map(1L, token, "super_node_token_excute");
                }
            }
        } catch (BusinessException e) {
            log.error(e.getMessage(), e);
            superNodeResponse = new SuperNodeResponse();
            dealWithFailed(actionExt.getTaskFailed(), actionExt.getInterveneMemberName(), superNodeResponse,
                    actionExt.getMemberId());
            superNodeResponse.setReturnMsg(e.getMessage());
        }

        return superNodeResponse;
    }

    /**
     * A bare FORWARD response, used when the token shows the task already ran.
     */
    private SuperNodeResponse forwardResponse() {
        SuperNodeResponse superNodeResponse = new SuperNodeResponse();
        superNodeResponse.setReturnCode(SuperNodeEnums.RunAction.FORWARD.getKey());
        return superNodeResponse;
    }


    /**
     * Puts a placeholder user named "SuperNodeUser" into the thread context only when there is no
     * current user, so an existing user is never replaced.
     */
    private void setCurrentUser() {
        if (AppContext.getCurrentUser() == null) {
            User user = new User();
            user.setName("SuperNodeUser");
            AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY", user);
        }
    }

    /**
     * 执行CIP接口或DEE任务，返回列表第一项为"success"或"fail"，第二项为SuperNodeResponse
     */
    public List<Object> excuteAction(Long summaryId,
                                     Long cipConfigId,
                                     Integer excuteMode,
                                     Long deeBindId,
                                     Long formRecordId,
                                     String taskFailed,
                                     String interveneMemberName,
                                     String interveneMemberId,
                                     String operation) throws BusinessException {
        // The status string is added inside a branch and the response last, so the status is at
        // index 0 and the response at index 1. When excuteMode matches neither mode, only the
        // response is added.
        List<Object> list = new ArrayList<Object>();
        SuperNodeResponse superNodeResponse = new SuperNodeResponse();
        if (ExcuteModeEnum.cipInterface.getKey() == excuteMode) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("summaryId", summaryId);
            // The interface is looked up by cipConfigId with the summary id as its only parameter,
            // and the isSuccess flag of its reply decides the branch.
            CipInterfaceAdapter adapter = cipInterfaceManager.callInterfaceForBusiness(cipConfigId, null, params);
            CipInterfaceReturn cipInterfaceReturn = adapter.send();
            if (cipInterfaceReturn.getIsSuccess()) {
                list.add("success");
                superNodeResponse.setReturnCode(SuperNodeEnums.RunAction.FORWARD.getKey());
            } else {
                list.add("fail");
                dealWithFailed(taskFailed, interveneMemberName, superNodeResponse, interveneMemberId);
                superNodeResponse.setReturnMsg(cipInterfaceReturn.getErrorMsg());
            }
        } else if (ExcuteModeEnum.dee.getKey() == excuteMode) {
            // The DEE task runs with the binding, summary and form record ids and the operation
            // name. It reports through the "status" entry, which is compared ignoring case, and
            // through "failMsg" on failure.
            Map<String, String> resultMap = deeBindEventManager.executeDeeTask(deeBindId, summaryId, formRecordId, operation, "");
            String status = resultMap.get("status");
            if ("success".equalsIgnoreCase(status)) {
                list.add("success");
                superNodeResponse.setReturnCode(SuperNodeEnums.RunAction.FORWARD.getKey());
            } else {
                list.add("fail");
                dealWithFailed(taskFailed, interveneMemberName, superNodeResponse, interveneMemberId);
                superNodeResponse.setReturnMsg(resultMap.get("failMsg"));
            }
        }
        list.add(superNodeResponse);
        return list;
    }

    /**
     * Maps the failure policy onto the response, which starts with success false. Intervention
     * returns HUMAN with the configured member, and the member id is parsed as a long only when it
     * is not blank. Ignore returns FORWARD and sets success back to true. Prenode returns BACK.
     * Any other value, including null, leaves the return code unset.
     */
    public void dealWithFailed(String taskFailed, String interveneMemberName,SuperNodeResponse superNodeResponse, String interveneMemberId) {
        superNodeResponse.setSuccess(false);
        if (TaskFailedHandleEnum.intervention.getValue().equals(taskFailed)) {
            if (Strings.isNotBlank(interveneMemberId)) {
                superNodeResponse.setMemberId(Long.parseLong(interveneMemberId));
            }
            superNodeResponse.setMemberName(interveneMemberName);
            superNodeResponse.setReturnCode(SuperNodeEnums.RunAction.HUMAN.getKey());
        } else if (TaskFailedHandleEnum.ignore.getValue().equals(taskFailed)) {
            superNodeResponse.setReturnCode(SuperNodeEnums.RunAction.FORWARD.getKey());
            superNodeResponse.setSuccess(true);
        } else if (TaskFailedHandleEnum.prenode.getValue().equals(taskFailed)) {
            superNodeResponse.setReturnCode(SuperNodeEnums.RunAction.BACK.getKey());
        }
    }

    /**
     * Confirmation reruns the forward path; if that path already succeeded, the token mark makes
     * executeAction return FORWARD without running the task again.
     */
    @Override
    public SuperNodeResponse confirmAction(String token, String activityId,
                                           Map<String, Object> params) {
        log.info("confirmAction:" + token + "--" + activityId);
        return executeAction(token, activityId, params);
    }

    /**
     * Runs on rollback under the undo policy. With no undo task configured, the mark is just
     * removed. Otherwise the undo runs only if the forward task was marked done, and a successful
     * undo clears the mark so that a later executeAction runs the forward task again. A failed
     * undo keeps the mark and is only logged.
     */
    @Override
    public void cancelAction(String token, String activityId, Map<String, Object> extParams) {
        SuperNodeActionExt exp = JSONUtil.parseJSONString(extParams.get("WF_SUPER_NODE_ACTION_EXT").toString(), SuperNodeActionExt.class);
        if (RollBackHandleEnum.undo.getValue().equals(exp.getRollback())) {
            try {
                if (Strings.isBlank(exp.getUndo())) {
                    log.info("没有UNDO任务:" + token);
                    guidMapper.removeByGuid(token, "super_node_token_excute");
                    return;
                }
                if (!CollectionUtils.isEmpty(guidMapper.getLocalIds(token, "super_node_token_excute"))) {
                    setCurrentUser();
                    Long summaryId = Long.parseLong(extParams.get("WF_SUPER_NODE_SUMMARY_ID").toString());
                    Long cipConfigId = exp.getUndoCipConfigId();
                    Integer excuteMode = exp.getExcuteMode();
                    Long deeBindId = exp.getUndoBindId();
                    Long formRecordId = Long.parseLong(extParams.get("WF_SUPER_NODE_MASTER_ID").toString());
                    String taskFailed = exp.getTaskFailed();
                    String interveneMemberName = exp.getInterveneMemberName();
                    // The undo uses the undo config and binding ids, but the same execution mode
                    // and failure policy as the forward task.
                    List<Object> list = excuteAction(summaryId, cipConfigId, excuteMode, deeBindId, formRecordId,
                            taskFailed, interveneMemberName, exp.getMemberId(), "stepback");
                    if ("success".equals(list.get(0))) {
                        log.info("UNDO任务执行成功:" + token);
                        guidMapper.removeByGuid(token, "super_node_token_excute");
                    }
                } else {
                    log.info("正向任务未执行成功，不执行UNDO任务:" + token);
                }
            } catch (BusinessException e) {
                log.error(e.getMessage(), e);
            }
        } else {
            // Any other rollback policy runs nothing and leaves the mark in place.
            log.error("RollBackHandle:" + exp.getRollback());
        }
    }

    /**
     * Setter injection points for the three collaborators; none of them has a default.
     */
    public void setCipInterfaceManager(CipInterfaceManager cipInterfaceManager) {
        this.cipInterfaceManager = cipInterfaceManager;
    }

    public void setDeeBindEventManager(DeeBindEventManager deeBindEventManager) {
        this.deeBindEventManager = deeBindEventManager;
    }

    public void setGuidMapper(GuidMapper guidMapper) {
        this.guidMapper = guidMapper;
    }
}

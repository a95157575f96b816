/*
 * Runs one scheduled pass of a looping super-node task. It calls the database action for a form
 * record. It then either reports the outcome to the workflow engine and removes its own scheduler
 * entry, or leaves the entry in place so the task stays scheduled. A failed pass stays scheduled
 * until the configured expiry window has passed. After that, the expire decision picks either
 * forward or the action's failure code. Everything the pass needs arrives as strings in the args
 * map, and the token ties the engine call, the GUID mapping and the job name together.
 */
package com.rentedex.apps.cip.business.task;

import com.rentedex.apps.cip.business.action.CipDBSuperNodeAction;
import com.rentedex.apps.cip.business.enums.ExpireDecideEnum;
import com.rentedex.apps.cip.business.enums.TaskFailedHandleEnum;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.quartz.QuartzJob;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.workflow.supernode.SuperNodeResponse;
import com.rentedex.ctp.workflow.supernode.enums.SuperNodeEnums;
import com.rentedex.ctp.workflow.supernode.manager.WorkflowSuperNodeApi;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

public class CipSuperNodeQuartz implements QuartzJob {

    private CipDBSuperNodeAction cipDBSuperNodeAction;

    private WorkflowSuperNodeApi workflowSuperNodeApi;

    private GuidMapper guidMapper;

    private static Log log = CtpLogFactory.getLog(CipSuperNodeQuartz.class);

    @Override
    public void execute(Map<String, String> args) {
        // Supplies a placeholder user when the scheduler thread carries none, so the calls below
        // run with a current user in the thread context.
        if (AppContext.getCurrentUser() == null) {
            User user = new User();
            user.setName("SuperNodeUser");
            AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY", user);
        }

        // Starts as forward and is replaced only by an expired pass whose expire decision is fail,
        // so a success and an expired success both report forward.
        Integer returnCode = SuperNodeEnums.RunAction.FORWARD.getKey();
        String memberName = null;
        Long memberId = null;
        // Set true once the workflow engine has been told the outcome; it decides both whether the
        // catch block still has to report a failure and whether the job is removed at the end.
        boolean isDelete = false;
        try {
            // The optional ids become null when absent; summaryId, excuteMode and formRecordId are
            // required, and a missing one throws during parsing and ends in the catch block.
            Long cipConfigId = args.get("cipConfigId") == null ? null : Long.valueOf(Long.parseLong(args.get("cipConfigId")));
            Long deeBindId = args.get("deeBindId") == null ? null : Long.valueOf(Long.parseLong(args.get("deeBindId")));

            // The result list carries a status string at index 0, and on failure the expiry branch
            // reads a SuperNodeResponse from index 1.
            List<Object> list = cipDBSuperNodeAction.excuteAction(Long.parseLong(args.get("summaryId")), cipConfigId, Integer.parseInt(args.get("excuteMode")
                        .toString()), deeBindId, Long.parseLong(args.get("formRecordId")), args.get("taskFailed"), args.get("interveneMemberName"), args
                        .get("interveneMemberId"), "superNodeCommit");
            // 如果不成功，了解还是否在超期处理时间内
            if ("fail".equals(list.get(0))) {
                String beginTime = args.get("beginTime");
                String expire = args.get("expire");
                // Deadline in epoch milliseconds is beginTime plus expire hours; for example
                // beginTime 1000 with expire "0.5" gives 1000 + 0.5 × 3,600,000 = 1,801,000.
                long time = Long.parseLong(beginTime) + new BigDecimal(Double.parseDouble(expire) * 60 * 60 * 1000).longValue();
                // 超期
                if (DateUtil.currentDate().after(new Date(time))) {
                    String returnMsg = ResourceUtil.getString("cip.business.superNode.expireDecide.success");
                    SuperNodeResponse superNodeResponse = (SuperNodeResponse) list.get(1);
                    // Any expireDecide value other than the fail value counts as success and
                    // forwards the flow.
                    if (ExpireDecideEnum.fail.getValue().equals(args.get("expireDecide"))) {
                        if (TaskFailedHandleEnum.intervention.getValue().equals(args.get("taskFailed"))) {
                            // Only the intervention failure mode names a member, whose id and name
                            // go to the engine along with the failure.
                            memberId = Long.parseLong(args.get("interveneMemberId"));
                            memberName = args.get("interveneMemberName");
                        }

                        // 此处记录超期判定失败的失败信息
                        returnCode = superNodeResponse.getReturnCode();
                        returnMsg = ResourceUtil.getString("cip.business.superNode.expireDecide.fail") + superNodeResponse.getReturnMsg();
                    } else {
                        log.info("超级节点循环任务超期判定成功:" + args.get("token"));
                        // Records the token under the super_node_token_excute mapping, the same as
                        // the normal success branch below.
                        guidMapper.map(1L, args.get("token"), "super_node_token_excute");
                    }
                    isDelete = true;
                    workflowSuperNodeApi.operateWorkflowEngine(args.get("token"), returnCode, null, memberId, memberName,
                            returnMsg);
                }
            } else {
                isDelete = true;
                // A successful action forwards with an empty message and no member.
                workflowSuperNodeApi.operateWorkflowEngine(args.get("token"), returnCode, null, memberId, memberName, "");
                log.info("超级节点循环任务执行成功:" + args.get("token"));
                guidMapper.map(1L, args.get("token"), "super_node_token_excute");
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // Any exception removes the job, so an unparsable argument or a failed call ends the
            // loop instead of retrying. A failure before the workflow is called hands it the node's
            // failure handling.
            if (!isDelete) {
                SuperNodeResponse failed = new SuperNodeResponse();
                cipDBSuperNodeAction.dealWithFailed(args.get("taskFailed"), args.get("interveneMemberName"), failed, args.get("interveneMemberId"));
                workflowSuperNodeApi.operateWorkflowEngine(args.get("token"), failed.getReturnCode(), null, failed.getMemberId(),
                        failed.getMemberName(), e.getMessage());
            }
            isDelete = true;
        }
        // 删除调度任务
        if (isDelete) {
            // Removes the scheduler entry named by the fixed prefix plus the token; without this
            // the scheduler would keep invoking the pass.
            QuartzHolder.deleteQuartzJob("CipDBSuperNodeAction_" + args.get("token"));
        }
    }

    /**
     * execute uses the three collaborators without null checks, so all of them must be set through
     * these setters before the first run.
     */
    public void setCipDBSuperNodeAction(CipDBSuperNodeAction cipDBSuperNodeAction) {
        this.cipDBSuperNodeAction = cipDBSuperNodeAction;
    }

    public void setWorkflowSuperNodeApi(WorkflowSuperNodeApi workflowSuperNodeApi) {
        this.workflowSuperNodeApi = workflowSuperNodeApi;
    }

    public void setGuidMapper(GuidMapper guidMapper) {
        this.guidMapper = guidMapper;
    }

}

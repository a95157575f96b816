package com.rentedex.apps.econtract.workflow.manager;

import com.rentedex.apps.agent.bo.MemberAgentBean;
import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.enums.ColOpenFrom;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.econtract.client.EcontractClient;
import com.rentedex.apps.econtract.enums.EnumUtil;
import com.rentedex.apps.econtract.enums.SignDatailStatus;
import com.rentedex.apps.econtract.enums.SignTaskStatus;
import com.rentedex.apps.econtract.esign.workflow.manager.ESignWorkFlowManager;
import com.rentedex.apps.econtract.platform.abstractmanager.AbstractSignTaskManager;
import com.rentedex.apps.econtract.platform.factory.SignTaskManagerFactory;
import com.rentedex.apps.econtract.platform.manager.EcontractSignRecordManager;
import com.rentedex.apps.econtract.platform.po.EcontractSignRecord;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.affair.util.WFComponentUtil;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairData;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.supervise.CtpSuperviseDetail;
import com.rentedex.ctp.common.po.supervise.CtpSupervisor;
import com.rentedex.ctp.common.supervise.manager.SuperviseManager;
import com.rentedex.ctp.common.track.enums.TrackEnum;
import com.rentedex.ctp.common.track.manager.CtpTrackMemberManager;
import com.rentedex.ctp.common.track.po.CtpTrackMember;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.common.usermessage.UserMessageUtil;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.annotation.Inject;
import com.rentedex.ctp.workflow.exception.BPMException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.joinwork.bpm.definition.BPMActivity;
import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;

/**
 * Workflow hooks for electronic contract signing. They decide whether a pre-sign manual task may
 * pass, handle a rejected or expired signature by repealing the sign flow and deleting its record,
 * build a step-back context and send step-back messages.
 */
public class EcontractWorkFlowManagerImpl extends AbstractSystemInitializer implements EcontractWorkFlowManager {
    private static final Log LOGGER = CtpLogFactory.getLog(EcontractWorkFlowManagerImpl.class);

    private GuidMapper guidMapper;

    private OrgManager orgManager;

    private CollaborationApi collaborationApi;

    private AffairManager affairManager;

    private CtpTrackMemberManager trackManager;

    private UserMessageManager userMessageManager;

    private EcontractSignRecordManager econtractSignRecordManager;

    @Inject
    private ESignWorkFlowManager eSignWorkFlowManager;

    @Inject
    private SignTaskManagerFactory signTaskManagerFactory;


    /**
     * 判断当前前置人工任务签章是否成功
     * @param params
     * @return
     * @throws BusinessException
     */
    @Override
    @AjaxAccess
    public boolean isSuccessSign(Map<String, Object> params) throws BusinessException {

        // The eSign type is checked before isNew(), so eSign always goes to ESignWorkFlowManager
        // whatever isNew() returns.
        if (EcontractClient.getInstance().getEcontractType().equals(EnumUtil.EcontractTypeEnum.eSign.name())) {
            return  eSignWorkFlowManager.getESignPreTask(params);
        }

        if(EcontractClient.getInstance().isNew()){
            String eContractType = EcontractClient.getInstance().getEcontractType();
            // In the new mode the manager is chosen by the contract type string, and that manager
            // alone decides.
            AbstractSignTaskManager signTaskManager = signTaskManagerFactory.getAbstractSignTaskManager(eContractType);
            return signTaskManager.isSuccessSign(params);
        } else {

            // A missing key gives the string "null", and NumberUtils.toLong turns that or any
            // unparsable text into 0, so a missing colSummaryId becomes summary id 0.
            Long summaryId = NumberUtils.toLong(String.valueOf(params.get("colSummaryId")));
            String nodeId = String.valueOf(params.get("nodeId"));
            // A node mapped to "fdd_task_sign_type" for this summary passes at once, and the sign
            // status is not read.
            if (guidMapper.getType(summaryId, nodeId).equals("fdd_task_sign_type")) {
                return true;
            }

            int econtractSign = getEcontractSign(params);
            long affairId = NumberUtils.toLong(String.valueOf(params.get("affairId")));

            // A missing or unparsable affairId is 0 and is treated as the draft case, where only
            // TaskSignPending counts as success.
            if (affairId != 0) {
                // 流程待办
                if (SignDatailStatus.SignFinish.getSignCode() == econtractSign) {
                    return true;
                } else if (SignTaskStatus.TaskExpired.getSignCode() == econtractSign) {
                    // An expired task is handled like a rejection: the flow is repealed and the
                    // sign record deleted. The node then passes, because dealWithStepBack always
                    // returns true.
                    return dealWithStepBack(params);
                } else {
                    return false;
                }
            } else {
                // 待发
                return SignTaskStatus.TaskSignPending.getSignCode() == econtractSign;
            }
        }
    }


    /**
     * 对转签署的拒签后回到待发节点做处理
     * @param params
     * @return
     * @throws BusinessException
     */
    @Override
    public boolean dealWithStepBack(Map<String, Object> params) throws BusinessException {

        // Same parsing as isSuccessSign, so missing ids become 0.
        Long summaryId = NumberUtils.toLong(String.valueOf(params.get("colSummaryId")));
        long affairId = NumberUtils.toLong(String.valueOf(params.get("affairId")));

        // The current user must be present, because its name is used for the repeal reason.
        User user = AppContext.getCurrentUser();

        try {
            // 撤销法大大流程，做清理工作
            String taskId = guidMapper.getGuid(summaryId,"fdd_task_start");
            transRepealDeal(taskId,summaryId,affairId,user.getName() + "拒签");

        } catch (BPMException e) {
            LOGGER.error("法大大拒签后撤销流程出错", e);
            // The BusinessException is caught at once, so a failed repeal is only logged. The
            // method still goes on to delete the sign record and return true.
            try {
                throw new BusinessException(ResourceUtil.getString("econtract.workflow.11"));
            } catch (BusinessException businessException) {
                LOGGER.error("法大大拒签后撤销流程出错", businessException);
            }
        }

        //删除 econtract_sign_record
        EcontractSignRecord record = econtractSignRecordManager.selectEcontractSignRecordByCondition("summaryId",summaryId.toString());
        if (record != null) {
            econtractSignRecordManager.deleteEcontractSignRecord(record);
            LOGGER.warn(String.format("拒签处理，删除 econtract_sign_record 记录，参数={summaryId=%s, affairId=%s}，econtract_sign_record={summaryId=%s,taskId=%s}",
                    summaryId, affairId,
                    record.getSummaryId(), record.getTaskId()));
        }


        return true;

    }

    /**
     * 构建流程上下文数据
     * @param context
     * @param affair
     * @param summary
     * @param targetNodeId
     * @param user
     * @param targetNode
     * @throws BusinessException
     */
    private void createContext(WorkflowBpmContext context,CtpAffair affair,ColSummary summary, String targetNodeId,User user,BPMActivity targetNode) throws BusinessException {
        //WorkFlowInfo
        context.setCurrentActivityId(String.valueOf(affair.getActivityId()));
        context.setCurrentWorkitemId(affair.getSubObjectId());
        context.setSelectTargetNodeId(targetNodeId);
        // Appending "" stores the form record id as a string; a null id becomes the text "null".
        context.setMastrid(affair.getFormRecordid()+"");

        AffairData affairData = collaborationApi.getAffairData(summary);
        context.setBusinessData("ColSummary", summary);
        context.setBusinessData("CURRENT_OPERATE_AFFAIR_ID", affair.getId());
        context.setBusinessData("CTP_AFFAIR_DATA", affairData);
        context.setBusinessData("CtpAffair", affair);
        context.setBusinessData("CURRENT_OPERATE_MEMBER_ID", user.getId());

        // "0" marks this as not a circular step-back.
        context.setBusinessData("isCircleBack", "0");
        context.setBusinessData("WFTRACE_CLONENEW_AFFAIRID", affair.getId());
        context.setBusinessData("CURRENT_OPERATE_SUMMARY_ID", summary.getId());
        context.setBusinessData("CURRENT_OPERATE_TRACK_FLOW", "1");
        //回退类型

        context.setBusinessData("stepBackType", "specifyBack");

        // Every affair of the summary is passed to the engine as the valid set for this step-back.
        List<CtpAffair> affairs = affairManager.getAffairPartBySummaryId(summary.getId());
        context.setBusinessData("WF_ALL_VALID_AFFAIRS", affairs);



        //operationType 待办agent设置的属性，如果不设置待办就变成了已办，导致不可再继续操作流程
        context.setBusinessData("operationType",100);

        context.setBusinessData("IS_ADMIN_STEP_BACK",false);

        context.setAppObject(summary);
        context.setFormData(affair.getFormAppId() + "");

        context.setCurrentUserId(user.getId() + "");
        context.setCurrentAccountId(user.getLoginAccount() + "");
        context.setProcessId(affair.getProcessId());
        context.setCaseId(affair.getCaseId());

        context.setActivateNode(targetNode);
        context.setAffairId(affair.getId() + "");
        context.setBussinessId(affair.getObjectId() + "");
        context.setSubmitStyleAfterStepBack("0");

    }








    /**
     * <p>
     * Discription:[回退消息]
     * </p>
     * @param allTrackAffairLists
     * @param affair
     * @param summaryId
     * @param signOpinion
     * @param traceFlag
     * @return
     *
     */
    public Boolean stepBackMessage(List<CtpAffair> allTrackAffairLists,CtpAffair affair, Long summaryId, Comment signOpinion,boolean traceFlag) {
        // Any exception, including a bad forward member id, is logged and turns into false;
        // nothing is thrown to the caller.
        try {
            List<CtpTrackMember> trackMembers = trackManager.getTrackMembers(summaryId,null);
            // The helper removes entries in place, so the caller's list is changed as well as this
            // local reference.
            allTrackAffairLists =  getTrackAffairExcludePart(allTrackAffairLists,trackMembers,affair.getMemberId());
            Integer importantLevel = WFComponentUtil.getImportantLevel(affair);

            User user = AppContext.getCurrentUser();
            Long userId = null;
            String userName = null;
            if (user != null) {
                userId = user.getId();
                userName = user.getName();
            }
            // With no current user, no message is sent at all.
            if (userId == null) {
                return false;
            }
            //转发人
            String forwardMemberId = affair.getForwardMember();
            int forwardMemberFlag = 0;
            String forwardMember = null;
            if (Strings.isNotBlank(forwardMemberId)) {
                forwardMember = orgManager.getMemberById(Long.parseLong(forwardMemberId)).getName();
                forwardMemberFlag = 1;
            }
            // 组织消息接受人/////////////////
            Set<MessageReceiver> receivers = new HashSet<MessageReceiver>();
            //待办人的代理人   集合
            List<MessageReceiver> receivers1 = new ArrayList<MessageReceiver>();
            // Each member gets at most one message across all groups. Group order decides which
            // link a member gets: sender first, then pending, done, affected, supervisors, pushed
            // members. Agents go to a separate list.
            Set<Long> filterMember = new HashSet<Long>();

            //待发或已发事项给发起人发送回退消息
            for (CtpAffair waitOrSentAffair : allTrackAffairLists) {

                if (userId.equals(waitOrSentAffair.getMemberId()) && waitOrSentAffair.isDelete())
                    continue;

                if (waitOrSentAffair.getState().intValue() == StateEnum.col_waitSend.key() && !filterMember.contains(waitOrSentAffair.getSenderId())) {
                    receivers.add(new MessageReceiver(waitOrSentAffair.getId(), waitOrSentAffair.getSenderId(), "message.link.col.waiSend", waitOrSentAffair.getId().toString(), signOpinion.getId()));
                    filterMember.add(waitOrSentAffair.getSenderId());
                    //只取待发主体信息，不需要所有待发信息
                    break;
                } else if (waitOrSentAffair.getState().intValue() == StateEnum.col_sent.key() && !filterMember.contains(waitOrSentAffair.getSenderId())) {
                    receivers.add(new MessageReceiver(waitOrSentAffair.getId(), waitOrSentAffair.getSenderId(), "message.link.col.done.detail", waitOrSentAffair.getId().toString(), signOpinion.getId()));
                    filterMember.add(waitOrSentAffair.getSenderId());
                    //只取主体信息，不需要所有信息
                    break;
                }
            }

            //处理待办消息
            Map<Long, Long> affairMap = new HashMap<Long, Long>();
            for (Long key : affairMap.keySet()) {
                if (userId.equals(key))
                    continue;
                Long affId = affairMap.get(key);
                if (!filterMember.contains(key)) {
                    receivers.add(new MessageReceiver(affId, key, "message.link.col.pending", affId.toString(), signOpinion.getId()));
                    filterMember.add(key);
                }
                //add 待办人的代理人   集合
                Long agentId = MemberAgentBean.getInstance().getAgentMemberId(ApplicationCategoryEnum.collaboration.key(), key);
                if (agentId == null)
                    continue;
                if (!filterMember.contains(agentId) && !userId.equals(agentId)) {
                    receivers1.add(new MessageReceiver(affId, agentId, "message.link.col.pending", affId, signOpinion.getId()));
                    filterMember.add(agentId);
                }
            }

            //处理已办的消息接收者
            for (CtpAffair _affair : allTrackAffairLists) {
                if (userId.equals(_affair.getMemberId()) && _affair.isDelete())
                    continue;
                // The operator never receives their own step-back message.
                if (!filterMember.contains(_affair.getMemberId()) && !userId.equals(_affair.getMemberId())) {
                    receivers.add(new MessageReceiver(_affair.getId(), _affair.getMemberId()));
                    filterMember.add(_affair.getMemberId());
                }
                //add 已办的代理人   集合
                Long agentId = MemberAgentBean.getInstance().getAgentMemberId(ApplicationCategoryEnum.collaboration.key(), _affair.getMemberId());
                if (agentId == null)
                    continue;
                if (!filterMember.contains(agentId) && !userId.equals(agentId)) {
                    receivers1.add(new MessageReceiver(_affair.getId(), agentId));
                    filterMember.add(agentId);
                }
            }

            //处理回退影响的消息接收者
            Map<Long, Long> allStepBackAffectAffairMap = new HashMap<Long, Long>();
            for (Long key : allStepBackAffectAffairMap.keySet()) {
                if (userId.equals(key) || filterMember.contains(key) || userId.equals(key))// 排除操作者
                    continue;
                Long affairId = allStepBackAffectAffairMap.get(key);
                receivers.add(new MessageReceiver(affairId, key));
                filterMember.add(key);

                Long agentId = MemberAgentBean.getInstance().getAgentMemberId(ApplicationCategoryEnum.collaboration.key(), key);
                if (agentId == null)
                    continue;
                if (!filterMember.contains(key) && !userId.equals(agentId)) {
                    receivers1.add(new MessageReceiver(affairId, agentId));
                    filterMember.add(agentId);
                }
            }


            // Supervisors get a link built on the current affair id and the summary id, not on an
            // affair of their own.
            SuperviseManager superviseManager = (SuperviseManager) AppContext.getBean("superviseManager") ;
            CtpSuperviseDetail superviseDetail = superviseManager.getSupervise(summaryId) ;
            if(superviseDetail != null){
                List<CtpSupervisor> colSupervisorSet = superviseManager.getSupervisors(superviseDetail.getId()) ;
                for(CtpSupervisor colSupervisor : colSupervisorSet){
                    Long colSupervisMemberId = colSupervisor.getSupervisorId() ;

                    if(!filterMember.contains(colSupervisMemberId)){
                        receivers.add(new MessageReceiver(affair.getId(), colSupervisMemberId, "message.link.col.supervise", summaryId)) ;
                        filterMember.add(colSupervisMemberId);
                    }

                }
            }

            // 组装推送消息给干系人的message
            List<Long[]> pushMemberIds = signOpinion.getPushMessageToMembersList();
            // push[0] is used as the reference affair id and push[1] as the receiving member.
            for (Long[] push : pushMemberIds) {
                if (!user.getId().equals(push[1]) && !filterMember.contains(push[1])) {
                    receivers.add(new MessageReceiver(push[0], push[1], "message.link.col.done.detail", push[0], signOpinion.getId()));
                    filterMember.add(push[1]);
                }
            }
            // 意见消息
            int opinionType = Strings.isTrue(signOpinion.isHidden()) ? 0 : Strings.isBlank(signOpinion.getContent()) ? -1 : 1;
            int opinionAtt = ("[]".equals(signOpinion.getRelateInfo()) || opinionType == 0) ? -1
                    : Strings.isBlank(signOpinion.getContent()) ? 1 : 2;
            int deviation = opinionAtt == 2 ? -4 : 0;
            String opinionContent = UserMessageUtil.getComment4Message(signOpinion.getContent(), deviation);
            // When the affair belongs to someone else, the message names the affair owner and adds
            // an agent-reply part with the operator's name. The sender is the affair owner, not
            // the operator.
            if (!userId.equals(affair.getMemberId())) {

                V3xOrgMember member = null;
                member = orgManager.getMemberById(affair.getMemberId());
                String proxyName = member.getName();

                // 组织消息内容
                userMessageManager.sendSystemMessage(
                        (new MessageContent("collaboration.message.stepBack", affair.getSubject(), proxyName, forwardMemberFlag, forwardMember, opinionContent, opinionType, opinionAtt, signOpinion.getContent())).add(
                                "edoc.agent.reply", userName).setImportantLevel(affair.getImportantLevel()),
                        ApplicationCategoryEnum.collaboration, affair.getMemberId(), receivers, importantLevel);
                // Without agent receivers, the agent message is skipped.
                if (receivers1 == null || receivers1.size() <= 0) {
                    return true;
                }

                userMessageManager.sendSystemMessage(
                        (new MessageContent("collaboration.message.stepBack", affair.getSubject(), proxyName, forwardMemberFlag, forwardMember, opinionContent, opinionType, opinionAtt, signOpinion.getContent())).add("edoc.agent.reply",
                                userName).add("common.agent").setImportantLevel(affair.getImportantLevel()), ApplicationCategoryEnum.collaboration, affair.getMemberId(), receivers1, importantLevel);
            } else {
                //主动回退
                if (traceFlag) {
                    //回退节点
                    List<Long> _hasTraceDataAffair = new ArrayList<Long>();
                    Long aId = 0L;
                    Integer type = 0;


                    Set<MessageReceiver> old_receivers = new HashSet<MessageReceiver>();

                    Set<MessageReceiver> new_receivers = new HashSet<MessageReceiver>();

                    // Receivers whose reference affair is in the trace list and who have no link
                    // type move to the trace-record link. All others keep their original receiver.
                    for (Iterator<MessageReceiver> iterator = receivers.iterator(); iterator.hasNext(); ) {
                        MessageReceiver mr = iterator.next();
                        Boolean hasAffair = _hasTraceDataAffair.contains(mr.getReferenceId());

                        if (hasAffair) {// 回退操作的节点会有处理
                            if (Strings.isBlank(mr.getLinkType())) {
                                if (null != aId) {

                                    new_receivers.add(new MessageReceiver(aId, mr.getReceiverId(), "message.link.col.traceRecord", ColOpenFrom.stepBackRecord.name(), aId.toString(), type + ""));
                                } else {

                                    new_receivers.add(new MessageReceiver(mr.getReferenceId(), mr.getReceiverId(), "message.link.col.traceRecord", ColOpenFrom.stepBackRecord.name(), mr.getReferenceId().toString(),
                                            type + ""));
                                }

                            } else {

                                old_receivers.add(mr);
                            }
                        } else {

                            old_receivers.add(mr);
                        }
                    }

                    // Plain step-back message to receivers with an unchanged link.
                    userMessageManager.sendSystemMessage(
                            (new MessageContent(
                                    "collaboration.message.stepBack",
                                    affair.getSubject(),
                                    userName,
                                    forwardMemberFlag,
                                    forwardMember,
                                    opinionContent,
                                    opinionType,
                                    opinionAtt,
                                    signOpinion.getContent())).setImportantLevel(affair.getImportantLevel()),
                            ApplicationCategoryEnum.collaboration, userId, old_receivers, importantLevel);

                    // Trace receivers get the same text plus the trace-view part.
                    userMessageManager.sendSystemMessage(
                            (new MessageContent("collaboration.message.stepBack", affair.getSubject(), userName, forwardMemberFlag, forwardMember, opinionContent, opinionType, opinionAtt, signOpinion.getContent()))
                                    .setImportantLevel(affair.getImportantLevel()).add("collaboration.summary.cancel.traceview"), ApplicationCategoryEnum.collaboration, userId, new_receivers,
                            importantLevel);
                } else {
                    // 组织消息内容模版
                    userMessageManager.sendSystemMessage(
                            (new MessageContent("collaboration.message.stepBack", affair.getSubject(), userName, forwardMemberFlag, forwardMember, opinionContent, opinionType, opinionAtt, signOpinion.getContent()))
                                    .setImportantLevel(affair.getImportantLevel()), ApplicationCategoryEnum.collaboration, userId, receivers, importantLevel);
                }

                // Agent receivers get a separate message with the agent marker.
                if (receivers1 == null || receivers1.size() <= 0) {
                    return true;
                }

                // 回退给代理人消息
                userMessageManager.sendSystemMessage(
                        (new MessageContent("collaboration.message.stepBack", affair.getSubject(), userName, forwardMemberFlag, forwardMember, opinionContent, opinionType, opinionAtt, signOpinion.getContent())).add(
                                "common.agent").setImportantLevel(affair.getImportantLevel()), ApplicationCategoryEnum.collaboration, userId, receivers1, importantLevel);
            }

        } catch (Exception e) {

            LOGGER.error("send message failed", e);

            return false;
        }
        return true;
    }


    /**
     * <p>
     * Discription:[排除掉]
     * </p>
     * @param trackAffairs
     * @param trackMembers
     * @param currentMemberId
     * @return
     */
    private List<CtpAffair> getTrackAffairExcludePart(
            List<CtpAffair> trackAffairs
            ,List<CtpTrackMember> trackMembers
            ,Long currentMemberId){

        // Entries are removed from the passed list itself. An affair is dropped when it is
        // part-tracked and the current member is not among its track members. Example: track rows
        // for members A and B. With currentMemberId A the affair is kept; with C it is removed.
        for(Iterator<CtpAffair> it = trackAffairs.iterator();it.hasNext();){
            CtpAffair affair = it.next();
            // This compares the ordinal of TrackEnum.part with the stored track value, so the
            // stored value must follow the enum's order.
            boolean partTrack = Integer.valueOf(TrackEnum.part.ordinal()).equals(affair.getTrack());
            boolean isTrackCurrentMemebr = false;

            for(CtpTrackMember colTrackMember : trackMembers){
                // Any track-member row for the affair marks it as part-tracked, whatever its own
                // track flag says.
                if(affair.getId().equals(colTrackMember.getAffairId())){
                    partTrack = true;
                    // When currentMemberId is null this never matches, so every part-tracked
                    // affair is removed.
                    if(colTrackMember.getTrackMemberId().equals(currentMemberId)){
                        isTrackCurrentMemebr = true;
                    }
                }
            }
            //排除掉
            if(partTrack && !isTrackCurrentMemebr){
                it.remove();
            }

        }
        return  trackAffairs;
    }



}

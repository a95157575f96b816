/*
 * Handles returning an info item's workflow to an earlier node. The public entry points cover four
 * cases: a return to an appointed node, a plain return, request flags that decide which return
 * options a page shows, and a notice when the sender reopens an item that was specially returned.
 * The two return paths share steps. Each saves the return opinion through saveOpinion and resolves
 * an acting agent's name the same way. When the whole flow goes back to the sender, both cancel it
 * through do4Repeal, and the plain path also calls stepBackSummary. Each method reads several
 * setter-injected managers, so they must all be wired before any call.
 */
package com.rentedex.apps.info.manager.impl;

import com.rentedex.apps.agent.bo.MemberAgentBean;
import com.rentedex.apps.collaboration.bo.DateSharedWithWorkflowEngineThreadLocal;
import com.rentedex.apps.collaboration.constants.ColConstant;
import com.rentedex.apps.collaboration.event.CollaborationCancelEvent;
import com.rentedex.apps.doc.exception.DocException;
import com.rentedex.apps.info.bo.InfoOpinionBO;
import com.rentedex.apps.info.dao.InfoDao;
import com.rentedex.apps.info.dao.InfoOpinionDao;
import com.rentedex.apps.info.enums.InfoEnums;
import com.rentedex.apps.info.helper.InfoHelper;
import com.rentedex.apps.info.listener.InfoWorkflowEventListener;
import com.rentedex.apps.info.manager.InfoContentManager;
import com.rentedex.apps.info.manager.InfoManager;
import com.rentedex.apps.info.manager.InfoMessageManager;
import com.rentedex.apps.info.manager.InfoPublishScoreManager;
import com.rentedex.apps.info.manager.InfoStepBackManager;
import com.rentedex.apps.info.po.InfoOpinion;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.apps.info.util.InfoUtil;
import com.rentedex.apps.info.vo.InfoSummaryVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.ContentUtil;
import com.rentedex.ctp.common.content.affair.AffairData;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.permission.bo.Permission;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.processlog.ProcessLogAction;
import com.rentedex.ctp.common.processlog.manager.ProcessLogManager;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.track.manager.CtpTrackMemberManager;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import com.rentedex.v3x.util.Strings;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InfoStepBackManagerImpl implements InfoStepBackManager {
    private static final Log log = LogFactory.getLog(InfoStepBackManagerImpl.class);

    private InfoManager infoManager;
    private InfoDao infoDao;
    private InfoOpinionDao infoOpinionDao;
    private WorkflowApiManager wapi;
    private OrgManager orgManager;
    private AffairManager affairManager;
    private AppLogManager appLogManager;
    private ProcessLogManager processLogManager;
    private InfoMessageManager infoMessageManager;
    private UserMessageManager userMessageManager;
    private CtpTrackMemberManager trackManager;
    private InfoStepBackMessageManager infoStepBackMessageManager;
    private InfoPublishScoreManager infoPublishScoreManager;
	private InfoContentManager infoContentManager;
	private AttachmentManager attachmentManager;

    public void setInfoContentManager(InfoContentManager infoContentManager) {
		this.infoContentManager = infoContentManager;
	}

    public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setInfoPublishScoreManager(InfoPublishScoreManager infoPublishScoreManager) {
        this.infoPublishScoreManager = infoPublishScoreManager;
    }

	/**
	 * Expects tempMap to hold summaryId and currentAffairId as Long, selectTargetNodeId and
	 * submitStyle as String, plus summary, context, signOpinion and an optional oldOpinion. It
	 * saves the opinion first, then changes affairs by target and style. Next it calls
	 * wapi.stepBack, writes the app and process logs, and puts its results back into tempMap for
	 * the message manager.
	 */
	@Override
    public void transAppointStepBack(Map<String, Object> tempMap) throws BusinessException {
        Long summaryId = (Long)tempMap.get("summaryId");
        User user = AppContext.getCurrentUser();

        String selectTargetNodeId = (String)tempMap.get ("selectTargetNodeId");
        String submitStyle = (String)tempMap.get ("submitStyle");
        Long currentAffairId = (Long)tempMap.get ("currentAffairId");
        InfoSummary summary = (InfoSummary)tempMap.get ("summary");
        WorkflowBpmContext context = (WorkflowBpmContext)tempMap.get ("context");
        // context must be present; its current workitem id finds the affair being worked on, which
        // may belong to someone other than the acting user.
        Long workitemId = context.getCurrentWorkitemId();
        context.setVersion("2.0");
        context.getCaseId ();
        // Both ids are parsed from strings and read before the workflow call, so the process log
        // names the node the return started from; a non-numeric value throws
        // NumberFormatException.
        Long processId = Long.parseLong (context.getProcessId ());
        Long currentActivityId = Long.parseLong (context.getCurrentActivityId ());

        AffairData affairData = InfoHelper.getAffairData(summary, user);
        // These business data entries are read during the workflow call; submitStyle "1" selects
        // SpecialBackSubmitTO and any other value selects SpecialBackReRun.
        context.setBusinessData("CTP_AFFAIR_DATA",affairData);
        context.setBusinessData("CRRENTAFFAIRID",currentAffairId);
        context.setBusinessData("operationType",
                "1".equals(submitStyle) ? InfoWorkflowEventListener.SpecialBackSubmitTO : InfoWorkflowEventListener.SpecialBackReRun);

        CtpAffair currentAffair = affairManager.get(currentAffairId);
        CtpAffair sendAffair = affairManager.getSenderAffair (summaryId);
        CtpAffair workAffair = affairManager.getAffairBySubObjectId (workitemId);
        List<CtpAffair> allAvailableAffairs = affairManager.getAvailabilityAffairsByAppAndObjectId(ApplicationCategoryEnum.info, summaryId);

        //处理附言
        InfoOpinion signOpinion = (InfoOpinion)tempMap.get("signOpinion");

        // The proxy name is kept only when the current user is the agent of the work affair's
        // owner. For example, if owner A has agent B and B acts, the name is B's; if A acts, it is
        // null.
        Long agentMemberId = MemberAgentBean.getInstance().getAgentMemberId(ApplicationCategoryEnum.info.key(), workAffair.getMemberId());
        String agentName = null;
        if(agentMemberId!=null){
            agentName = orgManager.getMemberById(agentMemberId).getName();
            if(user.getId().longValue()!=agentMemberId.longValue()){
                agentName=null;
            }
        }
        signOpinion.setProxyName(agentName);
        // The opinion is attributed to the work affair's owner, not to the acting user.
        signOpinion.setCreateUserId(workAffair.getMemberId());
        signOpinion.setCreateTime(new Timestamp(System.currentTimeMillis()));
        signOpinion.setState(0);

        // 处理意见
        InfoOpinion oldOpinion = tempMap.get("oldOpinion")==null? null :(InfoOpinion) tempMap.get("oldOpinion");
        // The opinion is written before the workflow call, so its id already exists when the
        // attachments below are linked to it.
        saveOpinion(signOpinion,oldOpinion,Boolean.FALSE, "");

        // This local bean is looked up from the application context and shadows the injected field
        // of the same name.
        InfoContentManager infoContentManager = (InfoContentManager) AppContext
				.getBean("infoContentManager");
        infoContentManager.saveAttachmentFromDomain(signOpinion.getInfoId(), signOpinion.getId(), InfoEnums.InfoAttSaveTypeEnum.comment);

        String[] caseId2 = null;
        V3xOrgMember member = null;
        ProcessLogAction logAction = null;
        String stepBackMember = "";
        boolean needUpdateAffair = false;

        // A null or non-numeric submitStyle throws here. A value other than 0 or 1 matches neither
        // case below, so no affair changes, but the workflow call still runs.
        int way = Integer.parseInt (submitStyle);

        // The target "start" means the sender's node; every other id is a node inside the flow.
        if ("start".equals (selectTargetNodeId)) {
            logAction = ProcessLogAction.stepBackToSender;
            switch (way) {
				// Style 0 cancels the whole flow. The sent affair goes back to waiting-to-send
				// with the cancel substate, and the in-memory sendAffair gets the same values for
				// the message step. Each affair with a nonzero deadline loses its Remind and
				// DeadLine jobs, both keyed by affair id.
				case 0:
					// With no available affairs, nothing is cancelled, member stays null and the
					// logged name is empty.
					if (Strings.isNotEmpty (allAvailableAffairs)) {
                        for (CtpAffair affair : allAvailableAffairs) {
                            if (affair.getState() == StateEnum.col_sent.key()) {
                                sendAffair.setState (StateEnum.col_waitSend.getKey());
                                sendAffair.setSubState (SubStateEnum.col_pending_specialBackToSenderCancel.getKey());
                                affair.setState (StateEnum.col_waitSend.key());
                                affair.setSubState (SubStateEnum.col_pending_specialBackToSenderCancel.key());
                                affair.setDelete (Boolean.FALSE);
                                affairManager.updateAffair (affair);
                                member = orgManager.getMemberById (affair.getMemberId ());
                            }
                            if (affair.getDeadlineDate() != null && affair.getDeadlineDate() != 0) {
                                QuartzHolder.deleteQuartzJob("Remind" + affair.getId ());
                            }
                            if (affair.getDeadlineDate() != null && affair.getDeadlineDate() != 0) {
                                QuartzHolder.deleteQuartzJob("DeadLine" + affair.getId ());
                            }
                        }
                        // The summary is marked cancelled and its case id cleared, so it is no
                        // longer tied to a running case; its report score is withdrawn before
                        // saving.
                        summary.setState(ColConstant.flowState.cancel.ordinal());
                        summary.setCaseId(null);
                        this.infoPublishScoreManager.cancelInfoReportScore(summary.getId());
                        this.infoDao.saveOrUpdateInfoSummary (summary);
                        do4Repeal(user, signOpinion.getContent(), "infosend.summary.cancelPending", summary, allAvailableAffairs);
                    }
                    break;
				// Style 1 keeps the flow and hands the item back to the sender for direct
				// resubmission. The sender affair becomes waiting-to-send with the
				// specially-backed substate and is written at once.
				case 1:
					Long sendAffairId = sendAffair.getId ();
                    // 标记已指定回退
                    sendAffair.setSubState (SubStateEnum.col_pending_specialBacked.getKey());
                    sendAffair.setState (StateEnum.col_waitSend.getKey());
                    sendAffair.setUpdateDate (new java.util.Date());
                    sendAffair.setDelete (Boolean.FALSE);
                    affairManager.updateAffair (sendAffair);
                    member = orgManager.getMemberById (sendAffair.getMemberId ());
                    //删除自动生成的文档
                    this.infoManager.deleteInfoDocByResources(sendAffair.getId(), user);
					break;
			}
            // member is null when no sent affair was found or the style matched no case; the name
            // then falls back to empty.
            stepBackMember = (member == null ? "" : member.getName ());
        } else {
            // A return to an inner node is logged as a step back to a point; the target's name
            // comes from the workflow result below.
            logAction = ProcessLogAction.colStepBackToPoint;
            switch (way) {
				// Style 0 marks the work affair as stepped back with a normal substate. The write
				// is deferred through needUpdateAffair until after the workflow call succeeds.
				case 0:
					needUpdateAffair = true;
                    workAffair.getId ();
                    workAffair.setDelete (Boolean.FALSE);
                    workAffair.setState (StateEnum.col_stepBack.getKey());
                    workAffair.setSubState (SubStateEnum.col_normal.getKey());
                    InfoUtil.removeAffairExtProps_LastAffairBackState(workAffair);
                    // This operation type is set again just before the workflow call, with the
                    // same value for style 0.
                    context.setBusinessData("CTP_AFFAIR_OPERATION_TYPE", InfoWorkflowEventListener.SpecialBackReRun);
                    context.setBusinessData("CTP_AFFAIR_DATA", InfoHelper.getAffairData(summary, user));
                    //删除自动生成的文档
                    this.infoManager.deleteInfoDocByResources(workAffair.getId(), user);
					break;
				// Style 1 marks the work affair as pending with the special-back substate only in
				// memory; needUpdateAffair stays false, so this branch does not write it here.
				case 1:
					Long workAffairId = workAffair.getId ();
                    workAffair.setState (StateEnum.col_pending.key());
                    workAffair.setSubState (SubStateEnum.col_pending_specialBack.getKey());
                    workAffair.setDelete (Boolean.FALSE);
					break;
			}
        }
        // The operation type is recomputed from the parsed style, 1 giving SubmitTO and anything
        // else ReRun; any failure from stepBack is wrapped in BusinessException.
        try {
            context.setVersion ("2.0");
            context.setBusinessData("CTP_AFFAIR_OPERATION_TYPE", (way == 1 ? InfoWorkflowEventListener.SpecialBackSubmitTO : InfoWorkflowEventListener.SpecialBackReRun));
            caseId2 = this.wapi.stepBack (context);

        } catch (Exception e) {
            throw new BusinessException(e);
        }
        // Element 2 of the workflow result is the target node's name, which becomes the logged
        // name for non-start targets.
        String selectTargetNodeName = caseId2[2];
        if (!"start".equals (selectTargetNodeId)) {
            stepBackMember = selectTargetNodeName;
        }
        // Writing after stepBack means a failed workflow call leaves this affair's stored state
        // untouched.
        if (needUpdateAffair) {
            affairManager.updateAffair (workAffair);
        }
        // The app log records the Edoc_StopBack action with the user's name and the summary
        // subject.
        this.appLogManager.insertLog(user, AppLogAction.Edoc_StopBack, new String[] { user.getName(), summary.getSubject() });

        this.processLogManager.insertLog(AppContext.getCurrentUser(), processId, currentActivityId, logAction, new String[] { stepBackMember });

        // These entries hand the final state to appointStepBackMsg, which reads the same map.
        tempMap.put("summary",summary);
        tempMap.put("allAvailableAffairs",allAvailableAffairs);
        tempMap.put("submitStyle",submitStyle);
        tempMap.put("selectTargetNodeId",selectTargetNodeId);
        tempMap.put("selectTargetNodeName",selectTargetNodeName);
        tempMap.put("currentAffair",currentAffair);
        tempMap.put("sendAffair",sendAffair);

        this.infoStepBackMessageManager.appointStepBackMsg(tempMap);
    }

    /**
     * 保存意见或附言
     *
     * @param opinion
     * @throws BusinessException
     */
    private void saveOpinion(InfoOpinion opinion,InfoOpinion oldOpinion,Boolean isSendMessage,String lastOperateState) throws BusinessException {
    	// 处理意见
    	if(Strings.isNotBlank(lastOperateState) && Integer.parseInt(lastOperateState) == StateEnum.col_takeBack.key()) {
    		// 如果是取回后再处理，并且旧的处理意见不为空，沿用旧意见的ID，避免重复保存
			if (oldOpinion != null) {
				// Reached only when lastOperateState parses to the take-back key; reusing the old
				// id makes saveOrUpdate overwrite that opinion instead of adding a second one.
				opinion.setId(oldOpinion.getId());
				infoOpinionDao.saveOrUpdateOpinion(opinion);
			} else {
				infoOpinionDao.saveOrUpdateOpinion(opinion);
			}
    	} else {
    		// Every caller in this class passes an empty state and FALSE, so only this plain save
    		// runs and no message is sent.
    		infoOpinionDao.saveOrUpdateOpinion(opinion);
    	}
        // 发消息提醒
        if (isSendMessage) {
            // Receivers are the available affairs whose member differs from their sender; each one
            // links to that affair's done view by its id.
            User user = AppContext.getCurrentUser();
            InfoSummary infoSummary = infoManager.getInfoSummary(opinion.getInfoId());

            List<CtpAffair> affairList = affairManager.getAvailabilityAffairsByAppAndObjectId(ApplicationCategoryEnum.info, infoSummary.getId());
            List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
            for (CtpAffair affair : affairList) {
                Long memberId = affair.getMemberId();
                Long senderId = affair.getSenderId();
                if(memberId.intValue()==senderId.intValue()){
                    continue;
                }
				receivers.add(new MessageReceiver(affair.getId(), memberId, "message.link.info.done", affair.getId()
						.toString()));
            }

            try {
                userMessageManager.sendSystemMessage(new MessageContent("infosend.addnote",
                		infoSummary.getSubject(),user.getName(),ApplicationCategoryEnum.info.key(),
                        opinion.getContent()), ApplicationCategoryEnum.info, user.getId(),
                        receivers, new Object[]{});

            } catch (BusinessException e) {
                // A failed notice is only logged, so the opinion stays saved and the caller
                // continues.
                log.error("发起人增加附言消息提醒失败", e);
            }
        }
    }

	/**
     * 流程撤销处理逻辑
     * @param user
     * @param repealComment
     * @param messageLink
     * @param summary
     * @param aLLAvailabilityAffairList
     * @throws BusinessException
     * @throws DocException
     */
    private void do4Repeal(User user, String repealComment, String messageLink, InfoSummary summary, List<CtpAffair> aLLAvailabilityAffairList) throws BusinessException, DocException {
        // The loop below reads the condition as (neither sent nor waiting-to-send) or deleted. A
        // pending affair is included, a live sent affair is excluded, and a deleted sent affair is
        // included.
        CtpTrackMemberManager trackManager = (CtpTrackMemberManager)AppContext.getBean("trackManager");
        List<Long> ids = new ArrayList<Long>();

        for (CtpAffair affairItem : aLLAvailabilityAffairList) {

            if ((!Integer.valueOf(StateEnum.col_sent.getKey()).equals(affairItem.getState())) && (!Integer.valueOf(StateEnum.col_waitSend.getKey()).equals(affairItem.getState())) || affairItem.isDelete()) {
                // Each included affair is recorded in a thread-local map keyed by member, which
                // the workflow engine shares; its id is then used to drop tracking members.
                DateSharedWithWorkflowEngineThreadLocal.addToAllStepBackAffectAffairMap(affairItem.getMemberId(), affairItem.getId());
                ids.add(affairItem.getId());
            }
        }
        trackManager.deleteColTrackMembersByAffairId(ids);

        // The sender affair's id is added after the tracking deletion, so the sender's tracking
        // entries are not removed.
        CtpAffair sendAffair = affairManager.getSenderAffair(summary.getId());
        ids.add(sendAffair.getId());

        //删除自动生成的文档
        this.infoManager.deleteInfoDocByResources(sendAffair.getId(), user);

        // 删除自动生成的文档
        infoManager.deleteInfoDocByResources(summary.getId(), user);

        // The cancel event fires last, after the generated documents are removed; it carries the
        // summary id, user id and repeal comment.
        CollaborationCancelEvent cancelEvent = new CollaborationCancelEvent(this);
        cancelEvent.setSummaryId(summary.getId());
        cancelEvent.setUserId(user.getId());
        cancelEvent.setMessage(repealComment);
        EventDispatcher.fireEvent(cancelEvent);
    }

    /**
     * Only writes request-context flags for the page. inInSpecialSB is set TRUE when the affair is
     * pending, is in none of the three special-back substates, and the workflow reports the case
     * as not in special step-back. show1 and show2 follow the node's submit style.
     */
    @Override
    public void initAppointStepBackShow(InfoSummaryVO summaryVO) throws BusinessException {
        InfoSummary summary = summaryVO.getSummary();
        CtpAffair affair = summaryVO.getAffair();
        Permission permission = summaryVO.getPermission();

        if (affair != null &&
                StateEnum.col_pending.getKey() == affair.getState() &&
                SubStateEnum.col_pending_specialBack.getKey() != affair.getSubState() &&
                SubStateEnum.col_pending_specialBacked.getKey() != affair.getSubState() &&
                SubStateEnum.col_pending_specialBackCenter.getKey() != affair.getSubState()) {
            boolean inInSpecialSB = this.wapi.isInSpecialStepBackStatus(summary.getCaseId());
            if (!inInSpecialSB) {
                AppContext.putRequestContext("inInSpecialSB", Boolean.TRUE);
            }
        }
        Integer submitStyle = null;
        if (permission != null) {
            // A permission whose node policy is null would throw here; a missing permission leaves
            // submitStyle null and sets no show flags.
            submitStyle = permission.getNodePolicy().getSubmitStyle();
        }
        if (submitStyle != null) {
            // Style 0 shows only option 1, style 1 only option 2, and any other value both.
            switch (submitStyle.intValue()) {
                case 0:
                    AppContext.putRequestContext("show1", Boolean.TRUE);
                    AppContext.putRequestContext("show2", Boolean.FALSE);
                    break;
                case 1:
                    AppContext.putRequestContext("show1", Boolean.FALSE);
                    AppContext.putRequestContext("show2", Boolean.TRUE);
                    break;
                default:
                    AppContext.putRequestContext("show1", Boolean.TRUE);
                    AppContext.putRequestContext("show2", Boolean.TRUE);
                    break;
            }
        }
    }

    /**
     * A blank or absent subState counts as 0. Only the specially-backed substate triggers the
     * notice to the sender. The back-to-sender-cancel substate sets isSpecialBacked but not
     * isColPendingSpecialBacked, so it sends nothing.
     */
    @Override
    public void appointStepBackToSend(InfoSummary summary, Map<String, String> paramMap) throws BusinessException {
        boolean isColPendingSpecialBacked = false;
        boolean isSpecialBacked = false;

        int subState = (paramMap.get("subState") != null && !"".equals(paramMap.get("subState"))) ? Integer.parseInt(paramMap.get("subState")) : 0;

        if (subState == SubStateEnum.col_pending_specialBacked.getKey() || subState == SubStateEnum.col_pending_specialBackToSenderCancel.getKey()) {
            isSpecialBacked = true;
            if (subState == SubStateEnum.col_pending_specialBacked.getKey())
                isColPendingSpecialBacked = true;
        }

        if (isSpecialBacked && isColPendingSpecialBacked) {
            String nodeNameStr = paramMap.get("nodeNameStr");

            //给发起人发送指定回退消息
            this.infoStepBackMessageManager.transInfoPendingSpecialBackedMsg(summary, nodeNameStr);
        }
    }

    /**
     * Returns null on success, or a text the caller shows to the user. A missing summary also
     * returns null. The affair must exist and be pending. The return itself is done by
     * ContentUtil.stepBack, whose first result code chooses the branch taken.
     */
    @Override
    public String transStepBack(Map<String, Object> tempMap) throws BusinessException {
        User user = AppContext.getCurrentUser();
        String summaryIdStr = (String) tempMap.get("summaryId");
        String affairIdStr = (String) tempMap.get("affairId");
        String targetNodeId = (String) tempMap.get("targetNodeId");
        // An empty target id becomes null and is passed to ContentUtil.stepBack that way.
        targetNodeId = "".equals(targetNodeId) ? null : targetNodeId;

        Long summaryId = Long.parseLong(summaryIdStr);
        Long affairId = Long.parseLong(affairIdStr);

        // 校验affair
        CtpAffair affair = affairManager.get(affairId);
        // An affair that is no longer pending gets a message for the stepped-back or taken-back
        // state; every other state gets the cancelled message.
        int state = affair.getState();
        // 已回退、已取回、已终止回退前
        if (state != StateEnum.col_pending.key()) {
            String msg = "";
            if (state == StateEnum.col_stepBack.key()) {
                msg = "信息《" + affair.getSubject() + "》已经被回退";
            } else if (state == StateEnum.col_takeBack.key()) {
                msg = "信息《" + affair.getSubject() + "》已经被取回";
            } else {
                msg = "信息《" + affair.getSubject() + "》已经被撤销";
            }
            return msg;
        }

        InfoSummary summary = infoManager.getInfoSummary(summaryId);
        if (summary == null) {
            return null;
        }
        
        // Opinion fields come from the comment_deal JSON domain; a blank attitude becomes -1 and
        // an absent isHidden becomes FALSE.
        Map<String, String> commentMap = ParamUtil.getJsonDomain("comment_deal");
		Integer attitude = Strings.isBlank(commentMap.get("attitude")) ? -1 : Integer.parseInt(commentMap
				.get("attitude"));
        
		String policy = commentMap.get("policy");
		String content = commentMap.get("content");
		
        Long activityId = affair == null ? -1 : affair.getActivityId();
        
        InfoOpinion signOpinion = new InfoOpinion();
        // The id is set now so the attachment save below can reference the opinion before it is
        // written.
        signOpinion.setIdIfNew();
        signOpinion.setAttribute(attitude);
        signOpinion.setContent(content);
        signOpinion.isDeleteImmediate = false;
        signOpinion.affairIsTrack = false;
        signOpinion.setNodeId(activityId);
        signOpinion.setPolicy(policy);
        signOpinion.setAffairId(affairId);
        signOpinion.setIsHidden(commentMap.get("isHidden") == null ? Boolean.FALSE : Boolean.valueOf(commentMap.get("isHidden")));
        signOpinion.setOpinionType(InfoOpinion.OpinionType.backOpinion.ordinal());
        signOpinion.setInfoId(summary.getId());
        
        // Same agent rule as the appointed return: the proxy name survives only when the current
        // user is the owner's agent.
        Long agentMemberId = MemberAgentBean.getInstance().getAgentMemberId(ApplicationCategoryEnum.info.key(), affair.getMemberId());
        String agentName = null;
        if(agentMemberId!=null){
            agentName = orgManager.getMemberById(agentMemberId).getName();
            if(user.getId().longValue()!=agentMemberId.longValue()){
                agentName=null;
            }
        }
        signOpinion.setProxyName(agentName);
        signOpinion.setCreateUserId(affair.getMemberId());
        signOpinion.setCreateTime(new Timestamp(System.currentTimeMillis()));
        signOpinion.setIdIfNew();
        signOpinion.setState(0);

        // 处理意见
        InfoOpinion oldOpinion = tempMap.get("oldOpinion")==null? null :(InfoOpinion) tempMap.get("oldOpinion");
        // The summary is put into tempMap before the return is attempted, so the caller has it
        // even on a failure return.
        tempMap.put("summary", summary);

        AffairData affairData = InfoUtil.getAffairData(summary);
        // result[0] is the outcome code: "-2" and "-1" give localized alerts, "1" returns the
        // whole flow to the sender, "0" returns to a prior node, and any other value fails;
        // result[1] is the text for the process log.
        String[] result = ContentUtil.stepBack(affairData, affair, targetNodeId);

        if ("-2".equals(result[0])) {
            StringBuffer info = new StringBuffer();
            info.append("《").append(affair.getSubject()).append("》").append("\n");
            return ResourceUtil.getString("infosend.takeBack.alert", info.toString());
        } else if ("-1".equals(result[0])) {
            StringBuffer info = new StringBuffer();
            info.append("《").append(affair.getSubject()).append("》").append("\n");
            return ResourceUtil.getString("infosend.takeBack.alert.dimission", info.toString());
        }

        List<CtpAffair> aLLAvailabilityAffairList = affairManager.getAvailabilityAffairsByAppAndObjectId(ApplicationCategoryEnum.info, summary.getId());

        // Code "1" cancels the summary and resets sender affairs through stepBackSummary, then
        // runs the shared cancel steps.
        if ("1".equals(result[0])) {
            this.stepBackSummary(user.getId(), summary.getId(), StateEnum.col_stepBack.key());
            do4Repeal(user, signOpinion.getContent(), "infosend.stepback", summary, aLLAvailabilityAffairList);
        }

        // Both success codes save the opinion. On a repeated return, attachments referenced by the
        // old opinion id are deleted first, then the opinion is flagged by whether any new
        // attachment was saved.
        if ("0".equals(result[0]) || "1".equals(result[0])) {//回退成功
			String oldOpinionIdstr = (String) tempMap.get("oldOpinionIdstr");
			//重新回退 ，删除之前的system附言附件
			if (Strings.isNotBlank(oldOpinionIdstr)) {
				attachmentManager.deleteByReference(summary.getId(), Long.valueOf(oldOpinionIdstr));
			}
            String opinionAttFlag = infoContentManager.saveAttachmentFromDomain(summary.getId(),signOpinion.getId(),InfoEnums.InfoAttSaveTypeEnum.comment);
            signOpinion.setHasAtt(Strings.isNotBlank(opinionAttFlag));
	        saveOpinion(signOpinion, oldOpinion, Boolean.FALSE, "");
            // Only code "0" marks this affair as stepped back. For "1", its state is left as
            // ContentUtil.stepBack set it, and it is still updated below.
            if ("0".equals(result[0])) {
                affair.setState(StateEnum.col_stepBack.key());
				affair.setSubState(SubStateEnum.col_normal.key());
                affair.setDelete(Boolean.FALSE);
                affair.setUpdateDate(new Date());
            }
            InfoUtil.removeAffairExtProps_LastAffairBackState(affair);
            affairManager.updateAffair(affair);

            // Tracking affairs are fetched after the update, so the notice reflects the new
            // states.
            InfoOpinionBO opinionBO = new InfoOpinionBO();
            opinionBO.setOpinion(signOpinion);
            List<CtpAffair> trackingAffairLists = affairManager.getAvailabilityTrackingAffairsBySummaryId(summary.getId());
            infoStepBackMessageManager.stepBackMessage(trackingAffairLists, affair, summaryId, opinionBO);
        } else {
            return "回退失败";
        }

        // The process log uses the affair's activity id and the node text from result[1].
        processLogManager.insertLog(
                user, Long
                        .parseLong(summary.getProcessId())
                ,affair.getActivityId(),
                ProcessLogAction.stepBack,
                new String[] {
                        result[1] });
    	        
        return null;
    }

    /**
     * The summary is cancelled and its case id cleared even when no affairs are found. Each sent
     * affair is set to waiting-to-send with the step-back substate, its archive id is cleared, and
     * it is undeleted. The bulk state update then runs. It returns 0 on both paths.
     */
    public int stepBackSummary(long userId, long summaryId, int from) throws BusinessException {
        InfoSummary summary = this.infoManager.getInfoSummary(summaryId);
        List<CtpAffair> affairs = this.affairManager.getAffairsByAppAndObjectId(ApplicationCategoryEnum.info, summaryId);
        summary.setCaseId(null);
        summary.setState(ColConstant.flowState.cancel.ordinal());
        this.infoDao.updateSummary(summary);
        this.infoPublishScoreManager.cancelInfoReportScore(summary.getId());

        if (affairs != null) {
            for (CtpAffair affair : affairs) {
                if (affair.getState() == StateEnum.col_sent.key()) {
                    affair.setState(StateEnum.col_waitSend.key());
                    affair.setSubState(SubStateEnum.col_waitSend_stepBack.key());
                    affair.setArchiveId(null);
                    affair.setDelete(Boolean.FALSE);
                    this.affairManager.updateAffair(affair);
                }
            }

            this.affairManager.updateAffairsStateAndUpdateDate(summaryId);
            return 0;
        }
        return 0;
    }

    /**
     * The setters below are the injection points; each field stays null until its setter runs.
     */
    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }

    public void setInfoManager(InfoManager infoManager) {
        this.infoManager = infoManager;
    }

    public void setWapi(WorkflowApiManager wapi) {
        this.wapi = wapi;
    }

    public void setInfoDao(InfoDao infoDao) {
        this.infoDao = infoDao;
    }

    public void setInfoOpinionDao(InfoOpinionDao infoOpinionDao) {
        this.infoOpinionDao = infoOpinionDao;
    }

    public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
    }

    public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
    }

    public void setProcessLogManager(ProcessLogManager processLogManager) {
		this.processLogManager = processLogManager;
    }

    public void setInfoMessageManager(InfoMessageManager infoMessageManager) {
		this.infoMessageManager = infoMessageManager;
    }

    public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
    }

    public void setTrackManager(CtpTrackMemberManager trackManager) {
		this.trackManager = trackManager;
    }

    public void setInfoStepBackMessageManager(InfoStepBackMessageManager infoStepBackMessageManager) {
        this.infoStepBackMessageManager = infoStepBackMessageManager;
    }
}

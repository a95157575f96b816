/*
 * Stops a running collaboration flow on behalf of its starter. transAutoStop first rejects missing
 * or already ended flows. It then installs a User built from the starter into the thread context
 * and assembles a stop affair and a workflow context around the first pending affair, if any.
 * After calling stopCase, it records a comment, a process log and an app log. Finally it sends a
 * system message to the members of every affair of the flow, with agents of pending members
 * included.
 */
package com.rentedex.apps.ncbusiness.manager;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.enums.CollaborationEnum;
import com.rentedex.apps.collaboration.enums.CommentExtAtt1Enum;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.ncbusiness.services.ColMessageService;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.processlog.ProcessLogAction;
import com.rentedex.ctp.common.processlog.manager.ProcessLogManager;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;

public class NCBusinessAutoStopImpl implements NCBusinessAutoStop {

	private WorkflowApiManager wapi;
	private ProcessLogManager processLogManager;
	private CollaborationApi collaborationApi;
	private OrgManager orgManager;
	private AffairManager affairManager;
	private CommentManager ctpCommentManager;
	private AppLogManager appLogManager;
	private UserMessageManager userMessageManager;
	private ColMessageService colMessageService;

	public void setColMessageService(ColMessageService colMessageService) {
		this.colMessageService = colMessageService;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	@Override
	public boolean transAutoStop(long summaryId) throws BusinessException {
		//获取协同基本信息
		ColSummary summary = collaborationApi.getColSummary(summaryId);
		//1.先判断一下这个协同是否已经结束
		if(summary == null){
			return false;
		}
		// A null state counts as ended, along with the terminate, finish and cancel states.
		if(summary.getState() == null
				|| summary.getState().intValue() == CollaborationEnum.flowState.terminate.ordinal()
				|| summary.getState().intValue() == CollaborationEnum.flowState.finish.ordinal()
				|| summary.getState().intValue() == CollaborationEnum.flowState.cancel.ordinal()){
			return false;
		}
		//获取发起者信息，待办人信息
		V3xOrgMember sender = orgManager.getMemberById(summary.getStartMemberId());
		//组装user登陆环境
		User user = new User();
		user.setId(sender.getId());
		user.setDepartmentId(sender.getOrgDepartmentId());
		user.setLoginAccount(sender.getOrgAccountId());
		user.setLoginName(sender.getLoginName());
		user.setName(sender.getName());
		user.setRemoteAddr("127.0.0.1");
		// The starter-based user is stored under the session-user key in the thread context before
		// the workflow and log calls below run.
		AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY", user);
		//组装当前处理的待办事项
		List<CtpAffair> curerntAffairs = affairManager.getAffairs(summary.getId(), StateEnum.col_pending);
		CtpAffair currentAffair = null;
		if(curerntAffairs != null && !curerntAffairs.isEmpty()){
			currentAffair = curerntAffairs.get(0);
		}
		//组装终止用的affair
		CtpAffair theStopAffair = new CtpAffair();
		theStopAffair.setSenderId(user.getId());
		theStopAffair.setMemberId(user.getId());
		theStopAffair.setObjectId(summary.getId());
		theStopAffair.setSubObjectId(null);
		theStopAffair.setApp(ApplicationCategoryEnum.collaboration.ordinal());
		// Flows started from a template get the template sub-category; all other flows get the
		// self-started one.
		theStopAffair.setSubApp(summary.getTempleteId() == null ? ApplicationSubCategoryEnum.collaboration_self.key() : ApplicationSubCategoryEnum.collaboration_tempate.key());
		WorkflowBpmContext wfContext = new WorkflowBpmContext();
		if(currentAffair != null){
			theStopAffair.setReceiveTime(currentAffair.getReceiveTime());
			theStopAffair.setDeadlineDate(currentAffair.getDeadlineDate());
			theStopAffair.setOverWorktime(currentAffair.getOverWorktime());
			Long _workitemId = currentAffair.getSubObjectId();
			wfContext.setCurrentWorkitemId(_workitemId);
		}
		// These business-data keys and values are what stopCase receives alongside the workitem
		// and user ids.
		wfContext.setBusinessData("operationType", 8);
		wfContext.setBusinessData("ColSummary", summary);
		wfContext.setBusinessData("CtpAffair", theStopAffair);
		//处理人使用发起人的id
		wfContext.setCurrentUserId(String.valueOf(sender.getId()));
		wapi.stopCase(wfContext);
		// 保存意见
		Comment comment = new Comment();
		comment.setHidden(false);
		comment.setId(UUIDLong.longUUID());
		String content = ResourceUtil.getString("ntp.business.message.autostop.1");
		comment.setContent(content);
		comment.setPid(0L);
		if (currentAffair != null) {
			comment.setAffairId(currentAffair.getId());
		}
		comment.setModuleType(ModuleType.collaboration.getKey());
		comment.setModuleId(summary.getId());
		comment.setCreateId(summary.getStartMemberId());
		comment.setCreateDate(new Timestamp(System.currentTimeMillis()));
		comment.setExtAtt1(CommentExtAtt1Enum.stepStop.i18nLabel());
		ctpCommentManager.insertComment(comment);
		// summary.getProcessId() must hold a numeric string, otherwise Long.parseLong throws
		// NumberFormatException after the flow has already been stopped.
		processLogManager.insertLog(user, Long.parseLong(summary.getProcessId()), 1L, ProcessLogAction.stepStop, new String[0]);
		appLogManager.insertLog(user, AppLogAction.Coll_Flow_Stop, new String[]{user.getName(),summary.getSubject()});
		
		new ArrayList<>();
		// All affairs are fetched again after the stop so that everyone involved can be notified.
		List<CtpAffair> affairList = affairManager.getAffairs(summaryId);
		//为了防止已经为空的情况，添加判断
		String messageSentLink = "message.link.col.done.detail";
		String messagePendingLink = "message.link.col.pending";
		if (affairList != null) {
			Set<MessageReceiver> receivers = new HashSet<MessageReceiver>();
			Set<MessageReceiver> sendReceivers = new HashSet<MessageReceiver>();
			// Pending affairs get the pending link, and so does the member's agent when
			// colMessageService returns one. Every other affair gets the done-detail link.
			for (CtpAffair affair : affairList) {
				Long memberId = affair.getMemberId();
				Long affairId = affair.getId();
				if(affair.getState().intValue() == StateEnum.col_pending.getKey()){
					receivers.add(new MessageReceiver(affairId, memberId, messagePendingLink, new Object[]{affairId.toString()}));
					// 需要查看一下这个人是否有代理人,如果有代理人,需要把代理人发送一份消息
					Long agentId = colMessageService.isAgent(affair.getTempleteId(),memberId,affair.getReceiveTime());
					if (agentId != null) {
						receivers.add(new MessageReceiver(affairId, agentId, messagePendingLink, new Object[] { affairId.toString() }));
					}
				}else{
					sendReceivers.add(new MessageReceiver(affairId, memberId, messageSentLink, new Object[]{affairId.toString()}));
				}
			}

			// Each non-empty set results in one system message, so at most two messages are sent.
			if(receivers.size() != 0){
				sendSystemMessage(summary, receivers);
			}

			if(sendReceivers.size() != 0){
				sendSystemMessage(summary, sendReceivers);
			}
			return true;
		}else{
			return false;
		}
	}

	public void setWapi(WorkflowApiManager wapi) {
		this.wapi = wapi;
	}

	public void setProcessLogManager(ProcessLogManager processLogManager) {
		this.processLogManager = processLogManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public void setCtpCommentManager(CommentManager ctpCommentManager) {
		this.ctpCommentManager = ctpCommentManager;
	}

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	/**
	 * The message text is the flow subject followed by a resource string, and it is sent as the
	 * flow's starter.
	 */
	private void sendSystemMessage(ColSummary summary, Set<MessageReceiver> receivers) throws BusinessException {
		userMessageManager.sendSystemMessage(MessageContent.get(summary.getSubject() + ResourceUtil.getString("ntp.business.message.autostop.2"), new Object[0]), ApplicationCategoryEnum.collaboration,
				summary.getStartMemberId(), receivers, new Object[0]);
	}

	public void setCollaborationApi(CollaborationApi collaborationApi) {
		this.collaborationApi = collaborationApi;
	}
}

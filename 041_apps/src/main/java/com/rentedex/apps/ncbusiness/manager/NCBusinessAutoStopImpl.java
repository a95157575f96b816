/*
 * Stops a still-running collaboration flow on behalf of its starter, records the stop, and
 * notifies participants. transAutoStop loads the summary and acts only if its state is neither
 * terminated nor finished. Running as the starter, it stops the workflow case, inserts a system
 * comment, writes a process log and an app log, and then sends system messages, in that fixed
 * order. The managers it uses come in through setters and must be set before it is called. It
 * returns true after the messaging step and false when the summary is missing, already closed, or
 * the affair query returns null.
 */
package com.rentedex.apps.ncbusiness.manager;

import com.rentedex.apps.collaboration.enums.CollaborationEnum;
import com.rentedex.apps.collaboration.enums.CommentExtAtt1Enum;
import com.rentedex.apps.collaboration.listener.WorkFlowEventListener;
import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.collaboration.manager.ColMessageManager;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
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
import com.rentedex.v3x.common.authenticate.domain.User;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;

/**
 * 重新发起时, 自动终止需要的相关数据处理
 *
 */
public class NCBusinessAutoStopImpl  implements NCBusinessAutoStop
{
	/**
	 * Collaborators are injected through the setters below and are never checked for null, so an
	 * unset one fails with a NullPointerException at its first use.
	 */
	private WorkflowApiManager wapi;
    private ProcessLogManager processLogManager;
    private ColManager colManager;
    private OrgManager orgManager;
    private AffairManager affairManager;
    private CommentManager ctpCommentManager;
    private AppLogManager appLogManager;
    private UserMessageManager userMessageManager;
	/**
	 * Used only to look up agents for pending affairs when notifications are built.
	 */
	private ColMessageManager colMessageManager;
	public void setColMessageManager(ColMessageManager colMessageManager) {
		this.colMessageManager = colMessageManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	/**
     * 重新发起时自动终止的方法
     * @param summaryId 　当前流程的summaryId
     * @return true 代表执行自动终止成功 false 失败
     */
	@Override
	public boolean transAutoStop(long summaryId) throws BusinessException{
		// A null summary skips every step and falls through to the final return false.
		ColSummary summary = colManager.getColSummaryById(summaryId);
		if(summary != null){
			// The state is a nullable Integer compared against enum ordinals. A null, terminate or
			// finish state leaves the flow untouched and returns false.
			if(summary.getState() != null && (	summary.getState() != CollaborationEnum.flowState.terminate.ordinal()
					 							&&  summary.getState() != CollaborationEnum.flowState.finish.ordinal())){
				
				//Step 1，工作流更新
				V3xOrgMember sender = orgManager.getMemberById(summary.getStartMemberId());
				// The starter's member record becomes the acting User. It is stored in the thread
				// context under the session user key before any step runs, and the same object is
				// reused for both log inserts, so each recorded action belongs to the starter.
				User user = new User();			    
				user.setId(sender.getId());
				user.setDepartmentId(sender.getOrgDepartmentId());
			    user.setLoginAccount(sender.getOrgAccountId());
			    user.setLoginName(sender.getLoginName());
			    user.setName(sender.getName());
			    user.setRemoteAddr("127.0.0.1");
			    AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY", user);
			    List<CtpAffair> curerntAffairs = affairManager.getPendingAffairListByObject(summary.getId());
			    CtpAffair currentAffair = null;
	    		// Only the first pending affair is treated as the current one. If there is none,
	    		// the workflow context gets no workitem id and the comment gets no affair id.
	    		if (curerntAffairs != null && !curerntAffairs.isEmpty()) { 
	    			currentAffair = curerntAffairs.get(0);
				}
	    		// This is a new, unsaved affair describing the stop. It is handed to the workflow
	    		// call as business data and is not stored by this class.
	    		CtpAffair theStopAffair = new CtpAffair();
	    		theStopAffair.setSenderId(user.getId());
	    		theStopAffair.setMemberId(user.getId());
	    		theStopAffair.setObjectId(summary.getId());
	    		theStopAffair.setSubObjectId(null);
	    		theStopAffair.setApp(ApplicationCategoryEnum.collaboration.ordinal());
	    		// For example, a summary whose templeteId is null gets collaboration_self, and any
	    		// non-null template id gets collaboration_tempate.
	    		theStopAffair.setSubApp(summary.getTempleteId() == null ? ApplicationSubCategoryEnum.collaboration_self.key() : ApplicationSubCategoryEnum.collaboration_tempate.key());
				WorkflowBpmContext wfContext = new WorkflowBpmContext();
			    // Receive time, deadline and overtime are copied from the current pending affair
			    // so the stop affair carries the same timing.
			    if (currentAffair !=null) {	
					theStopAffair.setReceiveTime(currentAffair.getReceiveTime());
					theStopAffair.setDeadlineDate(currentAffair.getDeadlineDate());
					theStopAffair.setOverWorktime(currentAffair.getOverWorktime());
					Long _workitemId = currentAffair.getSubObjectId();
					wfContext.setCurrentWorkitemId(_workitemId);
				}
				// The operation type, summary and stop affair are passed under these string keys,
				// and the starter's id as the current user, all before stopCase is invoked.
				wfContext.setBusinessData("operationType",WorkFlowEventListener.STETSTOP);
				wfContext.setBusinessData("ColSummary", summary);
				wfContext.setBusinessData("CtpAffair", theStopAffair);
				wfContext.setCurrentUserId(String.valueOf(sender.getId()));
				wapi.stopCase(wfContext);
				//End
				//Step 2,插入附言
				Comment comment = new Comment();
				comment.setHidden(false);
			    // A fresh id per call means each auto-stop adds a new comment rather than
			    // replacing an earlier one.
			    comment.setId(UUIDLong.longUUID());
			    String content = "由于NC中保存更新和再次送审，自动终止协同中发起的原有流程";
			    comment.setContent(content);
			    comment.setPid(0L);
			    if(currentAffair != null){
			    	comment.setAffairId(currentAffair.getId());
			    }
			    comment.setModuleType(ModuleType.collaboration.getKey());
			    comment.setModuleId(summary.getId());
			    // The comment is attributed to the flow starter, matching the acting user.
			    comment.setCreateId(summary.getStartMemberId());
			    comment.setCreateDate(new Timestamp(System.currentTimeMillis()));
			    comment.setExtAtt1(CommentExtAtt1Enum.stepStop.i18nLabel());//用此字段是为了区分“系统插入”的附言和手动添加的附言。
			    ctpCommentManager.insertComment(comment);
			    
				//Step　3,插入processLog
				processLogManager.insertLog(user, Long.parseLong(summary.getProcessId()), 1L,ProcessLogAction.stepStop, new String[] {});
				//End
				
				//Step 4,插入appLog
				appLogManager.insertLog(user, AppLogAction.Coll_Flow_Stop, new String[] {user.getName(),summary.getSubject()});
				//End

				//Step 5,发送系统消息
				List<Integer> states = new ArrayList<Integer>();
				// Sent, pending and done affairs of this summary are gathered as notification
				// targets.
				states.add(StateEnum.col_sent.getKey());
				states.add(StateEnum.col_pending.getKey());
				states.add(StateEnum.col_done.getKey());
				List<CtpAffair> affairList = affairManager.getAffairsByObjectIdAndStates(summaryId, states);
		        String messageSentLink = "message.link.col.done.detail";
		        String messagePendingLink = "message.link.col.pending";

		        if(affairList == null) return false;
		        
	        	Set<MessageReceiver> receivers = new HashSet<MessageReceiver>();
	        	Set<MessageReceiver> sendReceivers = new HashSet<MessageReceiver>();
				// Example: affair A pending for member 5 with agent 9, and affair B done for
				// member 7, give receivers {A→5, A→9} with the pending link and sendReceivers
				// {B→7} with the done-detail link. Sent affairs also land in the second set.
				for(CtpAffair affair : affairList){
					Long memberId = affair.getMemberId();
					Long affairId = affair.getId();
					if(affair.getState().intValue() == StateEnum.col_pending.getKey()){
						receivers.add(new MessageReceiver(affairId, memberId, messagePendingLink,new Object[]{affairId.toString()}));
						//代理人
						Long agentId = colMessageManager.isAgent(affair.getTempleteId(), memberId, affair.getReceiveTime());
						// The agent is notified with the same affair id and link as the member it
						// stands in for.
						if(agentId != null){
							receivers.add(new MessageReceiver(affairId, agentId, messagePendingLink,new Object[]{affairId.toString()}));
						}
					}else{
						sendReceivers.add(new MessageReceiver(affairId, memberId, messageSentLink,new Object[]{affairId.toString()}));
					}
				}
				// The two sets are sent as separate messages because they carry different links,
				// and an empty set sends nothing.
				if(receivers.size() != 0){
					sendSystemMessage(summary, receivers);
				}
				if(sendReceivers.size() != 0){
					sendSystemMessage(summary, sendReceivers);
				}
				//End
				return true;
			}
		}
		return false;
	}

	public void setWapi(WorkflowApiManager wapi) {
		this.wapi = wapi;
	}

	public void setProcessLogManager(ProcessLogManager processLogManager) {
		this.processLogManager = processLogManager;
	}

	public void setColManager(ColManager colManager) {
		this.colManager = colManager;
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
	 * The message text is the summary subject plus a fixed suffix. It is sent under the
	 * collaboration category with the starter as sender and no extra parameters.
	 */
	private void sendSystemMessage(ColSummary summary, Set<MessageReceiver> receivers) throws BusinessException{
		userMessageManager.sendSystemMessage(
                MessageContent.get(summary.getSubject() + "由NC自动终止"),
                ApplicationCategoryEnum.collaboration,
                summary.getStartMemberId(),
                receivers, 
                new Object[] {});
	}
}

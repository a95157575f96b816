/*
 * Contract for the user messages sent during the info report workflow. It covers gathering
 * receivers and sending, overdue processes, finished work items, step back, competition and
 * termination cancels, repeal, magazine cancels, and deal-trace notices. getReceiver returns
 * nothing and fills the two caller-supplied receiver lists, which is the same pair of lists that
 * sendMessage and transSendMsg4ProcessOverTime accept. Several methods take AffairManager,
 * OrgManager and UserMessageManager as arguments instead of holding them, and report their outcome
 * as a Boolean.
 */
package com.rentedex.apps.info.manager;

import com.rentedex.apps.info.bo.InfoSummaryBO;
import com.rentedex.apps.info.po.InfoOpinion;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.ctp.common.content.affair.AffairData;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.track.CtpTrackMember;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.Date;
import java.util.List;

import net.joinwork.bpm.engine.wapi.WorkItem;

public interface InfoMessageManager {

	/**
	 * 获取当前待办事项的节点接收人和当前节点的协同已办人
	 */
	public void getReceiver(boolean send, CtpAffair affair, int nodePolicyName,
			List<MessageReceiver> receiverlist, List<MessageReceiver> wfReceiverList);

	/**
	 * Unlike getReceiver, this declares BusinessException. planStartDate is passed in alongside
	 * the affair data.
	 */
	public void sendMessage(AffairData data,List<MessageReceiver> receiverlist, List<MessageReceiver> wfReceiverList,Date planStartDate)throws BusinessException;
	
	/**
	 * Declares no checked exception, so failures inside it cannot reach the caller as
	 * BusinessException.
	 */
	public void transSendMsg4ProcessOverTime(CtpAffair affair, List<MessageReceiver> receiverlist, List<MessageReceiver> wfReceiverList);
	
	/**
	 * The caller passes in every manager it needs. isEndTrack and webUserId come from the caller's
	 * context.
	 */
	public Boolean workitemFinishedMessage(AffairManager affairManager,OrgManager orgManager,InfoManager infoManager,
			UserMessageManager userMessageManager,CtpAffair affair,Long webUserId,boolean isEndTrack);
	
	/**
	 * 信息报不同操作类型之间的消息发送:通知，回复，训示反馈要求消息发送
	 * @param type
	 * @param infoSummary
	 * @param curAffair
	 */
	public void sendOperationTypeMessage(String type,InfoSummary infoSummary, CtpAffair curAffair);
	
	/**
	 * This overload takes the whole summary BO in place of an operation type, a summary and a
	 * current affair.
	 */
	public void sendOperationTypeMessage(InfoSummaryBO summaryBO);
	
	/**
	 * The message subject is passed in separately from the summary.
	 */
	public void transColPendingSpecialBackedMsg(InfoSummary summary,String subject) throws BusinessException;
	
	/**
	 * isTrack comes from the caller. Like the other Boolean-returning message methods, it declares
	 * no checked exception.
	 */
	public Boolean zcdbMessage(UserMessageManager userMessageManager,OrgManager orgManager,AffairManager affairManager,CtpAffair affair,boolean isTrack);

	/**
	 * Returns a list of tracking affairs built from the given affairs and track members, with
	 * excludePartyId as the party to leave out.
	 */
	public List<CtpAffair> getTrackAffairExcludePart(List<CtpAffair> trackingAffairs, List<CtpTrackMember> trackMembers,Long excludePartyId) ;
	
	/**
	 * Takes the opinion and acting member along with the tracking affairs and the current affair.
	 */
	public Boolean stepBackMessage(AffairManager affairManager, OrgManager orgManager, 
			UserMessageManager userMessageManager, List<CtpAffair> trackAffairs, CtpAffair currentAffair, 
			Long memberId, InfoOpinion opinion);
	
	/**
	 * Uses the workflow engine's WorkItem to identify the item that was withdrawn.
	 */
	public Boolean competitionCancel(AffairManager affairManager,OrgManager orgManager,UserMessageManager userMessageManager,WorkItem workitem,List<CtpAffair> trackingAffairs);

	/**
	 * Declares BusinessException. The subject is passed in rather than read from the affair.
	 */
	public void sendMessage4Repeal(List<CtpAffair> trackingAffairs, CtpAffair affair, String subject)throws BusinessException;

	/**
	 * Takes both the WorkItem and the affair, together with the tracking affairs, for the
	 * terminated flow.
	 */
	public Boolean terminateCancel(AffairManager affairManager, OrgManager orgManager, UserMessageManager userMessageManager,
			WorkItem workitem, CtpAffair affair, List<CtpAffair> trackingAffairs);
	
	/**
	 * affairId is a String here, and the receivers are chosen by the caller.
	 */
	public void sendMagazineCancelMsg(String subject,String affairId,List<MessageReceiver> receivers)throws BusinessException;
	
	/**
	 * Same inputs as the magazine cancel message above, used for the published-magazine cancel
	 * notice.
	 */
	public void sendMagazinePublishCancelMsg(String subject,String affairId,List<MessageReceiver> receivers)throws BusinessException;
	
	/**
	 * 发送信息经办消息
	 * @param summary
	 * @param affair
	 * @param deleteType
	 * @param messageType
	 */
	public boolean sendSummaryDealTraceMessage(InfoSummary summary, CtpAffair affair,int deleteType,int messageType);
}

/*
 * Dotted string keys for info-module messages, grouped by prefix. The message.link.* keys label
 * quick links for send, draft, pending, done, magazine audit and statistics. The col.agent* keys
 * cover sending by or for an agent. The infosend.* keys cover workflow actions such as add or
 * remove signers, send, deal, step back, terminate, cancel, and the magazine audit and publish
 * outcomes. The keys are plain literals, so renaming one means changing wherever that same text is
 * looked up.
 */
package com.rentedex.apps.info.constants;

/**
 * 信息管理的消息常量类
 */
public class InfoMessageConstant {
	
	/** 正文快捷消息--发送中使用 **/
	public static final String MessageLink_InfoSend = "message.link.info.send";
	/** 正文快捷消息--草稿中使用 **/
	public static final String MessageLink_InfoDraft = "message.link.info.draft";
	/**
	 * Pending and done join the send and draft links above, giving one link key per list state.
	 */
	public static final String MessageLink_InfoPending = "message.link.info.pending";
	public static final String MessageLink_InfoDone = "message.link.info.done";
	/** 正文快捷消息--期刊 **/
	public static final String MessageLink_InfoMagazine_AuditPending = "message.link.info.magazine.auditPending";
	/**
	 * Link key for the statistics view, outside the magazine group despite its position.
	 */
	public static final String MessageLink_InfoStatView = "message.link.info.stat.view";
	
	/**代理人发送*/
	public final static String ColAgentDeal = "col.agent.deal";
	
	/**被代理人发送*/
	public final static String ColAgent = "col.agent";
	
	/**加签*/
	public final static String InfoAddSign = "infosend.addAssign";
	
	/**减签*/
	public final static String InfoDecreaseAssign = "infosend.decreaseAssign";
	
	/**
	 * Shares the infosend. prefix with the add-sign and decrease-sign keys but stands for a
	 * separate action.
	 */
	public final static String InfoColAssign = "infosend.colAssign";
	
	/**知会*/
	public final static String InfoAddMoreAssign = "infosend.addMoreAssign";
	
	/**便笺*/
	public final static String InfoAddNote = "infosend.addnote";
	
	/**发送*/
	public final static String InfoSend = "infosend.send";
	
	/**处理*/
	public final static String InfoDeal = "infosend.deal";
	
	/**保存待发*/
	public final static String InfoSaveDraft = "infosend.saveDraft";

	/**期限提醒*/
	public final static String ProcessSummaryOverTerm = "infosend.process.summary.overTerm.info";
	
	/**
	 * This key sits under infosend.message., while the group below uses infosend.appointStepBack.;
	 * the two prefixes are distinct keys.
	 */
	public final static String InfoMessageAppointStepBack = "infosend.message.appointStepBack";

	/**
	 * Step-back-to-a-chosen-node outcomes: resend, submit, notices to the sender and to done
	 * handlers, and a notice when the flow goes back to the sender.
	 */
	public final static String InfoMessageAppointStepBackResend = "infosend.appointStepBack.resend";
	public final static String InfoMessageAppointStepBackSubmit = "infosend.appointStepBack.submit";
	public final static String InfoMessageAppointStepBackToSend = "infosend.appointStepBack.msgToSend";
	public final static String InfoMessageAppointStepBackToDone = "infosend.appointStepBack.msgToDone";
	public final static String InfoMessageAppointStepBack_BackSenderToSend = "infosend.appointStepBack.backSendermsgToSend";
	
	/**
	 * This differs from InfoStepback only in the "message." segment and the capital B; keys are
	 * case-sensitive strings, so they are not interchangeable.
	 */
	public final static String InfoMessageStepback = "infosend.message.stepBack";
	
	/**流程终止消息提醒*/
	public final static String InfoTerminate  = "infosend.terminate";
	
	public final static String InfoStepback  = "infosend.stepback";
	/**
	 * A second step-back variant, marked by the ".1" suffix.
	 */
	public final static String InfoStepback1  = "infosend.stepback.1";
	
	/**
	 * Key for competition handling, with no doc comment of its own.
	 */
	public final static String InfoCompetition = "infosend.competition";
	
	/**待发时-消息提醒*/
	public final static String InfoSummaryCancel = "infosend.summary.cancel";
	/**待办时-消息提醒*/
	public final static String InfoSummaryCancelPending = "infosend.summary.cancelPending";
	
	/**期刊审核通过发布时--消息提醒--UF_APPLY *****/
	public final static String InfoMagazinePublish = "infosend.magazine.publish";
	/**
	 * Magazine step-back, listed with the publish, pass and no-pass outcomes of a magazine audit.
	 */
	public final static String InfoMagazineStepback = "infosend.magazine.stepBack";
	/**审核通过不发布时--消息提醒--UF_APPLY *****/
	public final static String InfoMagazinePass = "infosend.magazine.pass";
	/**审核不通过时--消息提醒--UF_APPLY *****/
	public final static String InfoMessageNotpass = "infosend.magazine.noPass";
	/**期刊发布中时--消息提醒--UF_ INFO_MAGAZINE_CANCEL*****/
	public final static String InfoMagazineAudit = "infosend.magazine.audit";
	/**
	 * Cancel while the magazine is being published, paired with InfoMagazinePublishCancel for one
	 * that is already published.
	 */
	public final static String InfoMagazineCancel = "infosend.magazine.cancel";
	/**期刊已发布时--消息提醒--UF_ INFO_MAGAZINE_CANCEL*****/
	public final static String InfoMagazinePublishCancel = "infosend.magazine.publish.cancel";
}

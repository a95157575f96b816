/*
 * Forwards events from the organization, news, bulletin, collaboration, forum, document, plan and
 * meeting modules to the binding logic inherited from AbstractEventListenerHandler. Each public
 * method is registered through @ListenEvent for one event class, with async = true and the
 * afterCommit trigger mode, and passes the event on unchanged to super.getEventBinding. The
 * news-add and bulletin-add handlers are the only ones that do more: they may pause before
 * forwarding. Handlers keep no per-event state, and a BusinessException from binding is not
 * caught, so it leaves the handler.
 */
package com.rentedex.apps.cip.event.listener;

import com.rentedex.apps.bbs.event.BbsAddEvent;
import com.rentedex.apps.bulletin.event.BulletinAddEvent;
import com.rentedex.apps.collaboration.event.CollaborationStartEvent;
import com.rentedex.apps.collaboration.event.CollaborationStopEvent;
import com.rentedex.apps.doc.event.DocAddEvent;
import com.rentedex.apps.doc.event.DocCommentEvent;
import com.rentedex.apps.doc.event.DocUpdateEvent;
import com.rentedex.apps.meeting.event.MeetingEvent;
import com.rentedex.apps.meeting.event.MeetingFinishEvent;
import com.rentedex.apps.meeting.event.MeetingSendEvent;
import com.rentedex.apps.news.event.NewsAddEvent;
import com.rentedex.apps.news.event.NewsAuditEvent;
import com.rentedex.apps.news.event.NewsDeleteEvent;
import com.rentedex.apps.plan.event.PlanAddEvent;
import com.rentedex.apps.plan.event.PlanDeleteEvent;
import com.rentedex.apps.plan.event.PlanReplyEvent;
import com.rentedex.apps.plan.event.PlanSummaryEvent;
import com.rentedex.apps.plan.event.PlanUpdateEvent;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.event.EventTriggerMode;
import com.rentedex.ctp.organization.event.AddAccountEvent;
import com.rentedex.ctp.organization.event.AddBatchMemberEvent;
import com.rentedex.ctp.organization.event.AddDepartmentEvent;
import com.rentedex.ctp.organization.event.AddLevelEvent;
import com.rentedex.ctp.organization.event.AddMemberEvent;
import com.rentedex.ctp.organization.event.AddPostEvent;
import com.rentedex.ctp.organization.event.AddTeamEvent;
import com.rentedex.ctp.organization.event.ChangePwdEvent;
import com.rentedex.ctp.organization.event.DeleteAccountEvent;
import com.rentedex.ctp.organization.event.DeleteDepartmentEvent;
import com.rentedex.ctp.organization.event.DeleteLevelEvent;
import com.rentedex.ctp.organization.event.DeleteMemberEvent;
import com.rentedex.ctp.organization.event.DeletePostEvent;
import com.rentedex.ctp.organization.event.DeleteTeamEvent;
import com.rentedex.ctp.organization.event.MemberAccountChangeEvent;
import com.rentedex.ctp.organization.event.MoveDepartmentEvent;
import com.rentedex.ctp.organization.event.UpdateAccountEvent;
import com.rentedex.ctp.organization.event.UpdateDepartmentEvent;
import com.rentedex.ctp.organization.event.UpdateLevelEvent;
import com.rentedex.ctp.organization.event.UpdateMemberEvent;
import com.rentedex.ctp.organization.event.UpdatePostEvent;
import com.rentedex.ctp.organization.event.UpdateTeamEvent;
import com.rentedex.ctp.util.annotation.ListenEvent;

import org.apache.commons.logging.Log;

/**
 * Every handler delegates to the inherited getEventBinding. Supporting a new event type means
 * adding a method of the same shape, whose parameter type matches the event class named in its
 * annotation.
 */
public class EventListenerHandler extends AbstractEventListenerHandler {

	private static final Log LOGGER = CtpLogFactory.getLog(EventListenerHandler.class);

	/**
	 * Member handlers come first. Like every handler below, this one adds no filtering or
	 * transformation, so what happens for the event is decided entirely inside getEventBinding.
	 */
	@ListenEvent(event = UpdateMemberEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void updateMemberEvent(UpdateMemberEvent event) throws BusinessException {
		// The event object is passed as received, and the inherited method has to work out which
		// concrete event type it holds.
		super.getEventBinding(event);
	}

	@ListenEvent(event = AddMemberEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void addMemberEvent(AddMemberEvent event) throws BusinessException {
		super.getEventBinding(event);
	}

	@ListenEvent(event = DeleteMemberEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void deleteMemberEvent(DeleteMemberEvent event) throws BusinessException {
		super.getEventBinding(event);
	}

	/**
	 * Department add, update and delete are handled the same way. Moving a department has a
	 * separate handler further down.
	 */
	@ListenEvent(event = AddDepartmentEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void addDepartmentEvent(AddDepartmentEvent event) throws BusinessException {
		super.getEventBinding(event);
	}

	@ListenEvent(event = UpdateDepartmentEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void updateDepartmentEvent(UpdateDepartmentEvent event) throws BusinessException {
		super.getEventBinding(event);
	}

	@ListenEvent(event = DeleteDepartmentEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void deleteDepartmentEvent(DeleteDepartmentEvent event) throws BusinessException {
		super.getEventBinding(event);
	}

	@ListenEvent(event = AddPostEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void addPost(AddPostEvent event) throws BusinessException {
		super.getEventBinding(event);
	}

	/**
	 * This method shares the name addPost with the handler above. Java tells them apart only by
	 * parameter type, so any rename or signature change must keep the two parameter types
	 * distinct.
	 */
	@ListenEvent(event = UpdatePostEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void addPost(UpdatePostEvent event) throws BusinessException {
		super.getEventBinding(event);
	}

	/**
	 * Post deletion ends the add/update/delete set for posts. The name deletPost is used as it
	 * stands.
	 */
	@ListenEvent(event = DeletePostEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void deletPost(DeletePostEvent event) throws BusinessException {
		super.getEventBinding(event);
	}

	/**
	 * Level handlers use the method names addLevele, updateLevele and deleteLevele as they stand.
	 * Each one forwards the event with no extra step.
	 */
	@ListenEvent(event = AddLevelEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void addLevele(AddLevelEvent event) throws BusinessException {
		super.getEventBinding(event);
	}

	@ListenEvent(event = UpdateLevelEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void updateLevele(UpdateLevelEvent event) throws BusinessException {
		super.getEventBinding(event);
	}

	@ListenEvent(event = DeleteLevelEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void deleteLevele(DeleteLevelEvent event) throws BusinessException {
		super.getEventBinding(event);
	}

	/**
	 * Account add, update and delete events are forwarded unchanged. The member/account link
	 * change has its own handler below.
	 */
	@ListenEvent(event = AddAccountEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void addAccountEvent(AddAccountEvent event) throws BusinessException {
		super.getEventBinding(event);
	}

	@ListenEvent(event = UpdateAccountEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void updateAccountEvent(UpdateAccountEvent event) throws BusinessException {
		super.getEventBinding(event);
	}

	@ListenEvent(event = DeleteAccountEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void deleteAccountEvent(DeleteAccountEvent event) throws BusinessException {
		super.getEventBinding(event);
	}

	/**
	 * Team add, update and delete handlers follow the same pure-forwarding pattern as the other
	 * organization handlers.
	 */
	@ListenEvent(event = AddTeamEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void addTeamEvent(AddTeamEvent event) throws BusinessException {
		super.getEventBinding(event);
	}

	@ListenEvent(event = UpdateTeamEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void updateTeamEvent(UpdateTeamEvent event) throws BusinessException {
		super.getEventBinding(event);
	}

	@ListenEvent(event = DeleteTeamEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void deleteTeamEvent(DeleteTeamEvent event) throws BusinessException {
		super.getEventBinding(event);
	}

	/**
	 * Precondition: getNewsDataBO() must return an object, because getExt4() is called on it
	 * before any binding happens.
	 */
	@ListenEvent(event = NewsAddEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void addNewsEvent(NewsAddEvent event) throws BusinessException {
		// 如果是系统表单，延迟15秒
		if ("form".equals(event.getNewsDataBO().getExt4())) {
			// When ext4 is "form" the handler holds this listener thread for 15000 ms (15 seconds)
			// before binding. A null ext4 never matches, because the comparison is called on the
			// literal, so it simply skips the wait. An interrupt ends the wait early and the
			// interrupt flag is restored, and binding still runs.
			try { Thread.sleep(15000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
		}
		
		// Binding runs on both paths. For example, a news item whose ext4 is "form" reaches
		// getEventBinding about 15000 ms after the handler starts, while any other news item
		// reaches it at once.
		super.getEventBinding(event);
	}
	
	/**
	 * Precondition: getBulDataBO() must return an object, because ext4 is read from it before
	 * binding.
	 */
	@ListenEvent(event = BulletinAddEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void bulletinAddEvent(BulletinAddEvent event) throws BusinessException {
		// 如果是系统表单，延迟15秒
		if ("form".equals(event.getBulDataBO().getExt4())) {
			// This is the same rule as the news handler: a "form" ext4 on the bulletin data causes
			// a 15000 ms wait first. An interrupt cuts the wait short without failing the event, and
			// the flag is re-set. Any other or null ext4 proceeds at once. Keep the two delays in
			// step if either changes.
			try { Thread.sleep(15000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
		}
		// Binding runs whether or not the wait took place, so bulletin events are never dropped by
		// the ext4 check; at most they are delayed.
		super.getEventBinding(event);
	}
	
	/**
	 * Password change events are forwarded without inspecting the event's contents.
	 */
	@ListenEvent(event = ChangePwdEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void changePwdEvent(ChangePwdEvent event) throws BusinessException {
		super.getEventBinding(event);
	}

	/**
	 * Member/account change events are handled separately from the plain account add, update and
	 * delete handlers above.
	 */
	@ListenEvent(event = MemberAccountChangeEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void memberAccountChangeEvent(MemberAccountChangeEvent event) throws BusinessException {
		super.getEventBinding(event);
	}
	
	/**
	 * Department moves have their own handler, separate from department updates, and go through
	 * the same single forwarding call.
	 */
	@ListenEvent(event = MoveDepartmentEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void moveDepartmentEvent(MoveDepartmentEvent event) throws BusinessException {
		super.getEventBinding(event);
	}
	
	/**
	 * A batch of members arrives as one event, so getEventBinding is called once for the whole
	 * batch and not once per member.
	 */
	@ListenEvent(event = AddBatchMemberEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void addBatchMemberEvent(AddBatchMemberEvent event) throws BusinessException {
		super.getEventBinding(event);
	}
	
	/**
	 * 协同启动
	 * @param event
	 * @throws BusinessException
	 */
	@ListenEvent(event = CollaborationStartEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void addCollaborationStartEvent(CollaborationStartEvent event) throws BusinessException{
		// Collaboration start is forwarded as is. Start and stop are two separate event classes,
		// each with its own handler.
		super.getEventBinding(event);
	}
	
	/**
	 * 协同结束
	 * @param event
	 * @throws BusinessException
	 */
	@ListenEvent(event = CollaborationStopEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void addCollaborationStopEvent(CollaborationStopEvent event) throws BusinessException{
		// Collaboration stop events use the same delegation as start events.
		super.getEventBinding(event);
	}
	
	/**
	 * 论坛发帖
	 * @param event
	 * @throws BusinessException
	 */
	@ListenEvent(event = BbsAddEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void bbsAddEvent(BbsAddEvent event) throws BusinessException{
		// Forum post events are forwarded with no check of their content.
		super.getEventBinding(event);
	}	
	

	/**
	 * 知识添加
	 * @param event
	 * @throws BusinessException
	 */
	@ListenEvent(event = DocAddEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void docAddEvent(DocAddEvent event) throws BusinessException{
		// Document add events are forwarded directly.
		super.getEventBinding(event);
	}	

	/**
	 * 知识评论
	 * @param event
	 * @throws BusinessException
	 */
	@ListenEvent(event = DocCommentEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void docCommentEvent(DocCommentEvent event) throws BusinessException{
		// Document comment events go through the same single forwarding call as document adds.
		super.getEventBinding(event);
	}	

	/**
	 * 知识更新
	 * @param event
	 * @throws BusinessException
	 */
	@ListenEvent(event = DocUpdateEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void docUpdateEvent(DocUpdateEvent event) throws BusinessException{
		// Document update events are forwarded unchanged.
		super.getEventBinding(event);
	}	
	
	// 新闻审核
	@ListenEvent(event = NewsAuditEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void newsAuditEvent(NewsAuditEvent event) throws BusinessException{
		// Unlike news add, the news audit handler does not look at ext4 and never waits before
		// binding.
		super.getEventBinding(event);
	}	
	
	// 新闻删除
	@ListenEvent(event = NewsDeleteEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void newsDeleteEvent(NewsDeleteEvent event) throws BusinessException{
		// News delete events are forwarded at once, with no ext4 check.
		super.getEventBinding(event);
	}

	// 计划新建
	@ListenEvent(event = PlanAddEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void planAddEvent(PlanAddEvent event) throws BusinessException{
		// Plan add events are forwarded directly. The plan handlers that follow each take a
		// different plan event class.
		super.getEventBinding(event);
	}
	
	// 计划删除
	@ListenEvent(event = PlanDeleteEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void planDeleteEvent(PlanDeleteEvent event) throws BusinessException{
		// Plan delete events are forwarded unchanged.
		super.getEventBinding(event);
	}
		
	// 计划总结
	@ListenEvent(event = PlanSummaryEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void planSummaryEvent(PlanSummaryEvent event) throws BusinessException{
		// Plan summary events are forwarded unchanged.
		super.getEventBinding(event);
	}
		
	// 计划批复
	@ListenEvent(event = PlanReplyEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void planReplyEvent(PlanReplyEvent event) throws BusinessException{
		// Plan reply events are forwarded unchanged.
		super.getEventBinding(event);
	}	
	
	// 计划更新
	@ListenEvent(event = PlanUpdateEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void planUpdateEvent(PlanUpdateEvent event) throws BusinessException{
		// Plan update events are forwarded, which completes the set of five plan handlers.
		super.getEventBinding(event);
	}	

	// 会议新建
	@ListenEvent(event = MeetingEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void addMeetingEvent(MeetingEvent event) throws BusinessException{
		// The MeetingEvent class is registered under the name addMeetingEvent. Its finish and send
		// events are distinct classes with their own handlers.
		super.getEventBinding(event);
	}	
	
	// 会议结束
	@ListenEvent(event = MeetingFinishEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void addMeetingFinishEvent(MeetingFinishEvent event) throws BusinessException{
		// Meeting finish events are forwarded directly.
		super.getEventBinding(event);
	}
	
	// 会议发送
	@ListenEvent(event = MeetingSendEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void addMeetingSendEvent(MeetingSendEvent event) throws BusinessException{
		// Meeting send events are forwarded with the same single call as every other handler in
		// the class.
		super.getEventBinding(event);
	}
}

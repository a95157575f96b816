/*
 * Listens for organization, workflow and affair events and turns them into AI-side records and
 * queue entries; every handler is registered as asynchronous and runs only after the triggering
 * transaction commits. Updates to a member's account, department, post or level, and renames of
 * departments, posts and levels, are saved as change-history rows. Affair-assignment events are
 * wrapped with a first-node count and put on the shared sort-weight queue. Pending form affairs
 * that have a template go on the AI deal queue. Collaboration actions reset remind click counters
 * and, for body type "20", save deal-condition rows. Managers are injected through setters and
 * must be set before events arrive.
 */
package com.rentedex.apps.ai.listener;

import com.rentedex.apps.ai.bo.SortWeightBO;
import com.rentedex.apps.ai.event.AIDealEvent;
import com.rentedex.apps.ai.event.AIRemindEvent;
import com.rentedex.apps.ai.event.CalculateWeightEvent;
import com.rentedex.apps.ai.manager.AIOrgChangeRecordManager;
import com.rentedex.apps.ai.manager.AIOrgMemberChangeManager;
import com.rentedex.apps.ai.manager.AIProcessingConditionManager;
import com.rentedex.apps.ai.manager.AIRemindManager;
import com.rentedex.apps.ai.manager.ProcessMonitorManager;
import com.rentedex.apps.ai.pipeline.AIDealQueue;
import com.rentedex.apps.ai.pipeline.SortWeightCalculateQueue;
import com.rentedex.apps.ai.po.AIDealCondition;
import com.rentedex.apps.ai.po.AIDealCondition.TYPE;
import com.rentedex.apps.ai.po.AIOrgChangeRecord;
import com.rentedex.apps.ai.po.AIOrgChangeRecord.ORG_TYPE;
import com.rentedex.apps.ai.po.AIOrgMemberChange;
import com.rentedex.apps.collaboration.enums.ColOpenFrom;
import com.rentedex.apps.collaboration.event.CollaborationAddTrackMemberEvent;
import com.rentedex.apps.collaboration.event.CollaborationAffairsAssignedEvent;
import com.rentedex.apps.collaboration.event.CollaborationAppointStepBackEvent;
import com.rentedex.apps.collaboration.event.CollaborationCancelEvent;
import com.rentedex.apps.collaboration.event.CollaborationCancelTrackEvent;
import com.rentedex.apps.collaboration.event.CollaborationProcessEvent;
import com.rentedex.apps.collaboration.event.CollaborationReceivetimeChangeEvent;
import com.rentedex.apps.collaboration.event.CollaborationStepBackEvent;
import com.rentedex.apps.collaboration.event.CollaborationStopEvent;
import com.rentedex.apps.edoc.event.EdocAffairsAssignedEvent;
import com.rentedex.apps.inquiry.event.InquiryAffairsAssignedEvent;
import com.rentedex.apps.meeting.event.MeetingAffairsAssignedEvent;
import com.rentedex.apps.office.event.OfficeAffairsAssignedEvent;
import com.rentedex.apps.personalaffair.event.PersonalInfoUpdateEvent;
import com.rentedex.cdp.CDPAgent;
import com.rentedex.cdp.CDPEnums;
import com.rentedex.cdp.CDPUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.config.PropertiesLoader;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.track.CtpTrackMember;
import com.rentedex.ctp.common.template.event.TemplateDeleteEvent;
import com.rentedex.ctp.common.track.manager.CtpTrackMemberManager;
import com.rentedex.ctp.event.EventTriggerMode;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.event.UpdateDepartmentEvent;
import com.rentedex.ctp.organization.event.UpdateLevelEvent;
import com.rentedex.ctp.organization.event.UpdateMemberEvent;
import com.rentedex.ctp.organization.event.UpdatePostEvent;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;

/**
 * @Description: AI事件监听
 * 
 */

public class AITriggerEventListener {

	/**
	 * General logger, used for the errors caught inside the handlers.
	 */
	private static Log logger = CtpLogFactory.getLog(AITriggerEventListener.class);
	/**
	 * Separate log category "ai", used only for the timing line written by the remind handler.
	 */
	private static Log aiLog = CtpLogFactory.getLog("ai");
	/**
	 * Loaded once, when the class is initialised, from the plugin config directory. doRemindNew
	 * later parses ai_remind_click_count from it, so that key must hold an integer or
	 * Integer.parseInt throws NumberFormatException on every remind. An edit to the file takes
	 * effect only after the class is loaded again.
	 */
	private static Properties properties = PropertiesLoader
			.load(new File(AppContext.getCfgHome().getPath() + "/plugin/ai/ai_processing.properties"));
	/**
	 * Used only to delete monitor data when a template is removed.
	 */
	private ProcessMonitorManager processMonitorManager;
	private AffairManager affairManager;
	private AIRemindManager aiRemindManager;
	private OrgManager orgManager;
	private AIOrgChangeRecordManager aiOrgChangeRecordManager;
	private AIOrgMemberChangeManager aiOrgMemberChangeManager;
	private AIProcessingConditionManager aiProcessingConditionManager;

	/**
	 * 用户基础信息变更，记录用户变更历史
	 * 
	 * @param evt
	 */
	@ListenEvent(event = UpdateMemberEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void onUpdateMemberEvent(UpdateMemberEvent evt) {
		// The event carries a snapshot from before the update and one from after it; the two are
		// compared field by field.
		V3xOrgMember oldMember = evt.getOldMember();
		V3xOrgMember newMember = evt.getMember();

		long oldAccountId = oldMember.getOrgAccountId();
		long oldDeptId = oldMember.getOrgDepartmentId();
		long oldPostId = oldMember.getOrgPostId();
		long oldLevelId = oldMember.getOrgLevelId();

		long newAccountId = newMember.getOrgAccountId();
		long newDeptId = newMember.getOrgDepartmentId();
		long newPostId = newMember.getOrgPostId();
		long newLevelId = newMember.getOrgLevelId();

		// Only these four organizational fields count as a change. An update that touches nothing
		// else, such as a name change, writes no row. Example: moving from one department to
		// another with the same post and level writes one row that holds the old and new values of
		// all four fields.
		if (oldAccountId != newAccountId || oldDeptId != newDeptId || oldPostId != newPostId
				|| oldLevelId != newLevelId) {
			AIOrgMemberChange memberChange = new AIOrgMemberChange();
			memberChange.setIdIfNew();
			// The id is taken from the old snapshot; both snapshots describe the same member.
			memberChange.setMemberId(oldMember.getId());

			memberChange.setOldAccountId(oldMember.getOrgAccountId());
			memberChange.setNewAccountId(newMember.getOrgAccountId());

			memberChange.setOldDeptId(oldMember.getOrgDepartmentId());
			memberChange.setNewDeptId(newMember.getOrgDepartmentId());

			memberChange.setOldPostId(oldMember.getOrgPostId());
			memberChange.setNewPostId(newMember.getOrgPostId());

			memberChange.setOldLevelId(oldMember.getOrgLevelId());
			memberChange.setNewLevelId(newMember.getOrgLevelId());

			memberChange.setCreateTime(new Date());
			this.aiOrgMemberChangeManager.save(memberChange);

		}

	}

	/**
	 * 部门变更，记录变更历史
	 * 
	 * @param evt
	 */
	@ListenEvent(event = UpdateDepartmentEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void onUpdateDepartmentEvent(UpdateDepartmentEvent evt) {
		// saveOrgChangeRecord compares only names. A department update that keeps its name writes
		// no history row.
		V3xOrgDepartment newDept = evt.getDept();// 更新后的对象
		V3xOrgDepartment oldDept = evt.getOldDept();// 更新前的对象

		// The account id is taken from the updated object, so a record is filed under the
		// department's current account.
		this.saveOrgChangeRecord(newDept.getOrgAccountId(), newDept.getId(), newDept.getName(), oldDept.getId(),
				oldDept.getName(), ORG_TYPE.DEPARTMENT);

	}

	/**
	 * 岗位变更，记录变更历史
	 * 
	 * @param evt
	 */
	@ListenEvent(event = UpdatePostEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void onUpdatePostEvent(UpdatePostEvent evt) {

		V3xOrgPost newPost = evt.getPost();// 更新后的对象
		V3xOrgPost oldPost = evt.getOldPost();// 更新前的对象

		// Same name-only comparison as for departments, stored with the POST org type.
		this.saveOrgChangeRecord(newPost.getOrgAccountId(), newPost.getId(), newPost.getName(), oldPost.getId(),
				oldPost.getName(), ORG_TYPE.POST);
	}

	/**
	 * 职务级别变更，记录变更历史
	 * 
	 * @param evt
	 */
	@ListenEvent(event = UpdateLevelEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void onUpdateLevelEvent(UpdateLevelEvent evt) {
		V3xOrgLevel newLevel = evt.getLevel();// 更新后的对象
		V3xOrgLevel oldLevel = evt.getOldLevel();// 更新前的对象

		// Same name-only comparison, stored with the LEVEL org type.
		this.saveOrgChangeRecord(newLevel.getOrgAccountId(), newLevel.getId(), newLevel.getName(), oldLevel.getId(),
				oldLevel.getName(), ORG_TYPE.LEVEL);
	}

	/**
	 * Unlike the assignment handlers, this event supplies its own first-node count, which is
	 * passed through unchanged.
	 */
	@ListenEvent(event = CalculateWeightEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void onCalculateWeightEvent(CalculateWeightEvent evt) {
		this.doCalculateWeight(evt.getAffairList(), evt.getNodeCount());
	}

	@ListenEvent(event = TemplateDeleteEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void onTemplateDelete(TemplateDeleteEvent event) {
		// Removes process-monitor data tied to the deleted template id.
		this.processMonitorManager.deleteByTemplateId(event.getTemplateId());
	}

	@ListenEvent(event = CollaborationCancelEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void onCollaborationWorkitemCanceledEvent(CollaborationCancelEvent evt) {

		// Resets the remind counter of every affair in the withdrawn summary whose app is
		// collaboration; affairs from other apps are skipped. A BusinessException is only logged,
		// and the withdraw condition below is still saved because it sits outside the try.
		try {
			List<CtpAffair> affairList = affairManager.getAffairs(evt.getSummaryId());
			for (CtpAffair affair : affairList) {
				if (ApplicationCategoryEnum.collaboration.getKey() == affair.getApp()) {
					aiRemindManager.resetRemindClickCount(affair.getId());
				}
			}

		} catch (BusinessException e) {
			logger.error("重置催办点击次数异常：", e);
		}
		Long templateId = evt.getTemplateId();
		// Only templated flows whose body type is the string "20" record a WITHDRAW condition. It
		// has no view period, so null is passed.
		if (templateId != null && "20".equals(evt.getBodyType())) {// 文单类型的模板（表单模板）才可以
			this.saveDealCondition(evt.getSenderId(), evt.getUserId(), templateId, null, TYPE.WITHDRAW);
		}

	}

	@ListenEvent(event = OfficeAffairsAssignedEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void onOfficeAffairsAssignedEvent(OfficeAffairsAssignedEvent evt) {

		// Office, inquiry and meeting assignments pass a first-node count of 0, so none of them is
		// treated as a flow's first step.
		this.doCalculateWeight(evt.getAffairs(), 0);// 计算权重
	}

	@ListenEvent(event = InquiryAffairsAssignedEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void onInquiryAffairsAssignedEvent(InquiryAffairsAssignedEvent evt) {

		this.doCalculateWeight(evt.getAffairs(), 0);// 计算权重
	}

	@ListenEvent(event = MeetingAffairsAssignedEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void onMeetingAffairsAssignedEvent(MeetingAffairsAssignedEvent evt) {

		this.doCalculateWeight(evt.getAffairs(), 0);// 计算权重
	}

	@ListenEvent(event = EdocAffairsAssignedEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void onEdocAffairsAssignedEvent(EdocAffairsAssignedEvent evt) {

		List<CtpAffair> affairList = evt.getAffairs();
		// When the event marks the start of a flow, the whole assigned list is the first step.
		// Example: starting a document flow with 3 recipients gives firstNodeCount 3; any later
		// step gives 0.
		int firstNodeCount = 0;
		if (evt.isStart()) {
			firstNodeCount = affairList.size();
		}
		this.doCalculateWeight(affairList, firstNodeCount);// 计算权重
	}
	
	
	
	@ListenEvent(event = CollaborationAffairsAssignedEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void onCollaborationAffairsAssignedEvent(CollaborationAffairsAssignedEvent evt) {
		List<CtpAffair> affairList = evt.getAffairs();
		CtpAffair currentAffair = evt.getCurrentAffair();
		int firstNodeCount = 0;
		// Integer.valueOf(...).equals is used so that a null state compares as false instead of
		// being unboxed. A current affair in the sent state means the sender has just launched the
		// flow. Example: sending to 4 people gives firstNodeCount 4.
		if (currentAffair != null && Integer.valueOf(StateEnum.col_sent.getKey()).equals(currentAffair.getState())) {
			// 是发起节点，第一个环节数据量
			firstNodeCount = affairList.size();
		}
		this.doCalculateWeight(affairList, firstNodeCount);// 计算权重
		
		// After the weight entry is queued, each assigned affair that is pending and has a FORM or
		// CAP4FORM body is offered to the AI deal queue; addToAIDealQueue still drops affairs that
		// have no template.
		for (CtpAffair affair : affairList) {
			if ((MainbodyType.FORM.getValue().equals(affair.getBodyType())
					|| MainbodyType.CAP4FORM.getValue().equals(affair.getBodyType()))
					&& affair.getState().intValue() == StateEnum.col_pending.getKey()) {// 待办、表单（包括电子表单）
				this.addToAIDealQueue(affair);
			
			}
		}
	}

	@ListenEvent(event = PersonalInfoUpdateEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void onPersonalInfoUpdateEvent(PersonalInfoUpdateEvent evt) {
		
		// Compared against the literal "true", so a null or any other value skips the rescan. When
		// the setting is on, the member's existing pending form affairs are queued.
		if("true".equals(evt.getAiProcessingVal())) {//如果开启智能督办，则查看是否有符合条件的数据，放到队列中去生成。
			this.findAIDealAffair(evt.getMemberId());
		}
	
	}
	
	/**
	 * Loads all pending FORM and CAP4FORM affairs of one member and queues those that have a
	 * template. If the lookup throws BusinessException, it is logged and nothing is queued for
	 * that member.
	 */
	private void findAIDealAffair(Long userId) {
		List<String> bodyTypeList = new ArrayList<String>();
		bodyTypeList.add(MainbodyType.FORM.getValue());
		bodyTypeList.add(MainbodyType.CAP4FORM.getValue());
		
		try {
			List<CtpAffair> affairList = affairManager.getAffairListByMemberIdBodyTypeAndState(userId, bodyTypeList, StateEnum.col_pending);
			for (CtpAffair affair : affairList) {
				this.addToAIDealQueue(affair);
			}
		} catch(BusinessException e){
			logger.error("",e);
		}
		
	}
	
	/**
	 * Affairs without a template id are never queued; the queue is a process-wide singleton shared
	 * with other callers.
	 */
	private void addToAIDealQueue(CtpAffair affair) {
		if(affair.getTempleteId() != null) {
			AIDealQueue.getInstance().add(affair);
		}
	}
	
	@ListenEvent(event = AIDealEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void onAIDealEvent(AIDealEvent evt) {
		// Each member id in the set gets its own full rescan of pending form affairs, so a set of
		// n members causes n affair queries.
		Set<Long> idSet = evt.getMemberIdSet();
		if(!idSet.isEmpty()) {
			for (Long userId : idSet) {
				this.findAIDealAffair(userId);
			}
			
		}
		
	}
	

	@ListenEvent(event = AIRemindEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void onAIRemindEvent(AIRemindEvent evt) {
		// Start time for the duration written to the "ai" log at the end.
		long begin = System.currentTimeMillis();
		String openFrom = evt.getOpenFrom();
		Long affairId = evt.getAffairId();
		Long objectId = evt.getObjectId();
		Long memberId = evt.getMemberId();
		String subject = evt.getSubject();
		int state = evt.getState();
		int track = evt.getTrack();
		// The click is sent to CDP before the state check, so it is logged even when no reminder
		// follows.
		this.saveCDPLog(affairId, memberId, subject, state, openFrom);

		// Because && binds tighter than ||, a reminder runs only when opened from the sent list in
		// the sent state, or from the done list in the done state. Example: opening from the sent
		// list while the state is done sends only the CDP log.
		if (ColOpenFrom.listSent.name().equals(openFrom) &&  StateEnum.col_sent.getKey() == state || ColOpenFrom.listDone.name().equals(openFrom) && StateEnum.col_done.getKey() == state) {
			this.doRemindNew(memberId, affairId, objectId, subject, state, track);
		}
		long finish = System.currentTimeMillis();
		aiLog.debug(
				"智能催办计数,开始时间=" + Datetimes.format(new Date(begin), "yyyy-MM-dd HH:mm:ss") + ",结束时间="
						+ Datetimes.format(new Date(finish), "yyyy-MM-dd HH:mm:ss") + ",耗时=" + (finish - begin) + "毫秒");
		
	}

	/**
	 * 记录权重值
	 * 
	 * @param affairList
	 * @param firstNodeCount
	 *            流程第一个环节人数量
	 */
	private void doCalculateWeight(List<CtpAffair> affairList, int firstNodeCount) {

		// No weight is computed here; the affair list and first-node count are bundled and handed
		// to the shared SortWeightCalculateQueue singleton.
		SortWeightCalculateQueue.getInstance().add(new SortWeightBO(affairList, firstNodeCount));

	}

	/**
	 * 按配置的点击次数阈值执行催办
	 * 
	 * @param state
	 */
	private void doRemindNew(Long memberId, Long affairId, Long objectId, String subject, int state, int track) {
		// The click-count threshold is read from the properties each time; the manager receives it
		// together with the affair, tracking flag and state.
		aiRemindManager.doRemind(memberId, affairId, objectId, subject, state, track,
				Integer.parseInt(properties.getProperty("ai_remind_click_count")));
	}

	/**
	 * 记录组织变更历史
	 */
	private void saveOrgChangeRecord(Long orgAccountId, Long newId, String newValue, Long oldId, String oldValue,
			ORG_TYPE orgType) {

		// Records only when the name differs. oldValue must not be null, because equals is called
		// on it.
		if (!oldValue.equals(newValue)) {// 值变了，才记录
			AIOrgChangeRecord record = new AIOrgChangeRecord();
			record.setIdIfNew();
			record.setCreateTime(new Date());
			record.setNewId(newId);
			record.setNewValue(newValue);
			record.setOldId(oldId);
			record.setOldValue(oldValue);
			// The enum ordinal is stored, so reordering ORG_TYPE constants would change the
			// meaning of existing rows.
			record.setOrgType(orgType.ordinal());
			record.setOrgAccountId(orgAccountId);
			aiOrgChangeRecordManager.save(record);
		}

	}

	private void saveCDPLog(Long affairId, Long memberId, String subject, int state, String openFrom) {
		try {
			// Returns before any organization lookup when the CDP agent is disabled.
			if (!CDPAgent.isEnabled()) {
				return;
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("affairId", affairId);
			map.put("subject", subject);
			map.put("userId", memberId);
			V3xOrgMember member = this.orgManager.getMemberById(memberId);

			// If the member cannot be found, userName, unitId and unitName are left out of the
			// payload; unitName is also left out when the account is missing.
			if (member != null) {
				map.put("userName", member.getName());
				Long unitId = member.getOrgAccountId();
				map.put("unitId", unitId);
				V3xOrgAccount unit = this.orgManager.getAccountById(unitId);
				if (unit != null) {
					map.put("unitName", unit.getName());
				}

			}

			// Only the sent and done states get a label; any other state sends an empty string.
			String stateType = "";
			if ((StateEnum.col_sent.getKey() == state)) {
				stateType = "已发";
			} else if ((StateEnum.col_done.getKey() == state)) {
				stateType = "已办";
			}
			map.put("stateType", stateType);
			map.put("openFrom", openFrom);
			map.put("clickTime", Datetimes.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
			// Any exception from the lookups or the send is caught and logged, so CDP problems
			// never reach the event dispatcher.
			CDPUtil.sendCDP(CDPEnums.actionType.processPressRecord.getKey(), map);
		} catch (Exception e) {
			logger.error("记录操作日志到CDP报错：", e);
		}
	}
	
	@ListenEvent(event = CollaborationProcessEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void onCollaborationProcessEvent(CollaborationProcessEvent evt) throws BusinessException {

		Long summaryId = evt.getSummaryId();
		CtpAffair affair = evt.getAffair();
		try {
			// 重置已发事项的催办点击次数
			List<CtpAffair> affairList = affairManager.getAffairs(summaryId, StateEnum.col_sent);
			if (affairList != null && !affairList.isEmpty()) {
				aiRemindManager.resetRemindClickCount(affairList.get(0).getId());
			}
			
			// The track manager is fetched by bean name from AppContext on each event instead of
			// being injected through a setter.
			CtpTrackMemberManager trackManager = (CtpTrackMemberManager) AppContext.getBean("trackManager");
			// Resets the counters on tracking records matched by this summary and the processing
			// affair's member id.
			List<CtpTrackMember> tracks = trackManager.getTrackMembersByObjectIdAndTrackMemberId(summaryId,affair.getMemberId());	
			for(CtpTrackMember track:tracks){
				aiRemindManager.resetRemindClickCount(track.getAffairId());
			}

		} catch (BusinessException e) {
			logger.error("",e);
		}

		Long templateId = evt.getTemplateId();
		// The condition rows below are written only for templated flows with body type "20"; the
		// counter resets above happen for every flow.
		if (templateId != null && "20".equals(evt.getBodyType())) {// 文单类型的模板（表单模板）才可以
			Long senderId = evt.getSenderId();
			Long userId = evt.getUserId();
			List<AIDealCondition> conditionList = new ArrayList<AIDealCondition>();
			Comment comment = evt.getComment();
			// A disagree attitude on the comment adds a DISAGREE condition first. The VIEW_PERIOD
			// condition is always added, so the list holds one or two rows and is saved in a
			// single call.
			if(comment != null && "collaboration.dealAttitude.disagree".equals(comment.getExtAtt1())) {//不同意
				conditionList.add(this.transToDealCondition(senderId, userId, templateId, null,TYPE.DISAGREE));
			}
			// The view period comes from the processed affair and may be null; it is stored as
			// given.
			Long viewTime = affair.getSignleViewPeriod();
			conditionList.add(this.transToDealCondition(senderId, userId, templateId, viewTime,TYPE.VIEW_PERIOD));
			
			try {
				this.aiProcessingConditionManager.saveDealCondition(conditionList);
			}catch(BusinessException e) {
				logger.error("保存处理信息异常",e);
			}
			
		}

	}

	/**
	 * Builds a condition row without saving it; callers either save it alone or collect several
	 * into one list.
	 */
	private AIDealCondition transToDealCondition(Long senderId, Long userId, Long templateId, Long viewTime,TYPE type) {
		AIDealCondition dealCondition = new AIDealCondition();
		dealCondition.setIdIfNew();
		dealCondition.setSenderId(senderId);
		dealCondition.setUserId(userId);
		dealCondition.setTemplateId(templateId);
		// Stored as the TYPE ordinal, so the order of the TYPE constants is part of the persisted
		// format.
		dealCondition.setType(type.ordinal());
		dealCondition.setSignleViewPeriod(viewTime);
		dealCondition.setCreateTime(new Date());
		return dealCondition;
	}
	
	
	@ListenEvent(event = CollaborationCancelTrackEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void onCollaborationCancelTrackEvent(CollaborationCancelTrackEvent evt) {
		// Cancelling tracking resets the remind counter of that single affair.
		aiRemindManager.resetRemindClickCount(evt.getAffairId());
	}
	
	@ListenEvent(event = CollaborationReceivetimeChangeEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void onCollaborationReceivetimeChangeEvent(CollaborationReceivetimeChangeEvent evt) {
		// A change of receive time restarts click counting for the affair.
		aiRemindManager.resetRemindClickCount(evt.getAffairId());
	}
	
	@ListenEvent(event = CollaborationAddTrackMemberEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void onCollaborationAddTrackMemberEvent(CollaborationAddTrackMemberEvent evt) {
		// Adding a track member also restarts counting for that affair.
		aiRemindManager.resetRemindClickCount(evt.getAffairId());
	}
	
	
	@ListenEvent(event = CollaborationStepBackEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void onCollaborationStepBackEvent(CollaborationStepBackEvent evt) {
		
		Long templateId = evt.getTemplateId();
		if (templateId != null && "20".equals(evt.getBodyType())) {// 文单类型的模板（表单模板）才可以
			// A step-back on a body type "20" template records a STEPBACK condition with no view
			// period.
			this.saveDealCondition(evt.getSenderId(), evt.getUserId(), templateId, null, TYPE.STEPBACK);
		}
	}
	
	@ListenEvent(event = CollaborationAppointStepBackEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void onCollaborationAppointStepBackEvent(CollaborationAppointStepBackEvent evt) {
		
		Long templateId = evt.getTemplateId();
		if (templateId != null && "20".equals(evt.getBodyType())) {// 文单类型的模板（表单模板）才可以
			// An appointed step-back records its own APPOINT_STEPBACK type, separate from an
			// ordinary step-back.
			this.saveDealCondition(evt.getSenderId(), evt.getUserId(), templateId, null, TYPE.APPOINT_STEPBACK);
		}
	}
	
	@ListenEvent(event = CollaborationStopEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void onCollaborationStopEvent(CollaborationStopEvent evt) {
		
		Long templateId = evt.getTemplateId();
		if (templateId != null && "20".equals(evt.getBodyType())) {// 文单类型的模板（表单模板）才可以
			// Stopping the flow records a TERMINATE condition under the same template and
			// body-type check.
			this.saveDealCondition(evt.getSenderId(), evt.getUserId(), templateId, null, TYPE.TERMINATE);
		}
	}
	
	/**
	 * Saves one condition row. A BusinessException is logged and swallowed, so the calling handler
	 * always finishes normally.
	 */
	private void saveDealCondition(Long senderId, Long userId, Long templateId, Long viewTime,TYPE type) {
		
		try {
			AIDealCondition dealCondition = this.transToDealCondition(senderId, userId, templateId, viewTime, type);
			this.aiProcessingConditionManager.saveDealCondition(dealCondition);
		} catch(BusinessException e) {
			logger.error("",e);
		}
	}

	/**
	 * Setter injection of the managers; each one must be set before events are delivered, or the
	 * handlers that use it fail.
	 */
	public void setProcessMonitorManager(ProcessMonitorManager processMonitorManager) {
		this.processMonitorManager = processMonitorManager;
	}

	/**
	 * affairManager is the only injected manager that also has a getter.
	 */
	public AffairManager getAffairManager() {
		return affairManager;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public void setAiRemindManager(AIRemindManager aiRemindManager) {
		this.aiRemindManager = aiRemindManager;
	}

	public void setAiOrgChangeRecordManager(AIOrgChangeRecordManager aiOrgChangeRecordManager) {
		this.aiOrgChangeRecordManager = aiOrgChangeRecordManager;
	}

	public void setAiOrgMemberChangeManager(AIOrgMemberChangeManager aiOrgMemberChangeManager) {
		this.aiOrgMemberChangeManager = aiOrgMemberChangeManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setAiProcessingConditionManager(AIProcessingConditionManager aiProcessingConditionManager) {
		this.aiProcessingConditionManager = aiProcessingConditionManager;
	}

}

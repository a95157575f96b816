/*
 * Assigns a pending-list sort weight to one affair by testing it against an ordered list of
 * weighted rules loaded once from a properties file. The affair id is recorded under the winning
 * weight in a caller-supplied map from weight to affair ids. doCalculateWeight delegates to
 * doCalcute, which chooses rules by app type: collaboration and edoc affairs go through
 * sender-level, importance, urgency, subject and deadline rules, while meeting and the other
 * listed apps have rules of their own. The sender-level checks query the organization and
 * people-relation services and share a static result cache. Affairs that match nothing, or that
 * carry the listed notification policies, are filed under weight 0.
 */
package com.rentedex.apps.ai.manager;

import com.rentedex.apps.ai.bo.PendingSortWeight;
import com.rentedex.apps.ai.util.ReadFile;
import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.edoc.api.EdocApi;
import com.rentedex.apps.edoc.bo.EdocSummaryBO;
import com.rentedex.apps.meeting.api.MeetingApi;
import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.peoplerelate.domain.PeopleRelate;
import com.rentedex.v3x.peoplerelate.manager.PeopleRelateManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;

public class AISortManagerImpl implements AISortManager {
	
	private static Log logger = CtpLogFactory.getLog(AISortManagerImpl.class);

	/**
	 * Read once when the class loads; list order is rule priority, because doCalcute stops at the
	 * first rule that matches.
	 */
	private static List<PendingSortWeight> weightList = ReadFile.getIntelligenceProperties();

	/**
	 * App keys treated as edoc here: send, receive and sign.
	 */
	private static Set<Integer> edocEnum = new HashSet<Integer>();

	/**
	 * App keys that meetingroomOfficeCulturalEdoc accepts with no further check.
	 */
	private static Set<Integer> moceApps = new HashSet<Integer>();

	private OrgManager orgManager;

	private PeopleRelateManager peopleRelateManager;

	private EdocApi edocApi;

	private CollaborationApi collaborationApi;

	private MeetingApi meetingApi;

	/**
	 * Sender-level results keyed by sender id, the letter A or B, and receiver id, for example
	 * 12A34. It is static, so results persist across calls and instances, and no code here removes
	 * entries.
	 */
	private static Map<String, Boolean> levelMap = new HashMap<String, Boolean>();
	
	static {
		edocEnum.add(ApplicationCategoryEnum.edocSend.getKey());
        edocEnum.add(ApplicationCategoryEnum.edocRec.getKey());
        edocEnum.add(ApplicationCategoryEnum.edocSign.getKey());
        
        moceApps.add(ApplicationCategoryEnum.meetingroom.getKey());
        moceApps.add(ApplicationCategoryEnum.office.getKey());
        moceApps.add(ApplicationCategoryEnum.news.getKey());
        moceApps.add(ApplicationCategoryEnum.inquiry.getKey());
        moceApps.add(ApplicationCategoryEnum.bulletin.getKey());
        moceApps.add(ApplicationCategoryEnum.exSend.getKey());
        moceApps.add(ApplicationCategoryEnum.exSign.getKey());
        moceApps.add(ApplicationCategoryEnum.edocRegister.getKey());
	}
	
	/**
	 * The injected services must be set before doCalculateWeight runs, because the rules call them
	 * without null checks.
	 */
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setPeopleRelateManager(PeopleRelateManager peopleRelateManager) {
		this.peopleRelateManager = peopleRelateManager;
	}

	public void setEdocApi(EdocApi edocApi) {
		this.edocApi = edocApi;
	}

	public void setCollaborationApi(CollaborationApi collaborationApi) {
		this.collaborationApi = collaborationApi;
	}

	public void setMeetingApi(MeetingApi meetingApi) {
		this.meetingApi = meetingApi;
	}
	
	/**
	 * updateMap is filled in place. nodeCount is the receiver count that the receiver-count rule
	 * compares against its configured threshold.
	 */
	@Override
	public void doCalculateWeight(CtpAffair affair,int nodeCount, Map<Integer, List<Long>> updateMap) {
		doCalcute(weightList, affair, nodeCount, updateMap);
	}
	
	/**
	 * Creates the list for a weight on first use. Putting it back is harmless when the list
	 * already existed.
	 */
	private void addToUpdate(Long affairId, Integer key, Map<Integer, List<Long>> updateMap){
		List<Long> affairList = updateMap.get(key);
		if(affairList == null){
			affairList = new ArrayList<Long>();
		}
		affairList.add(affairId);
		updateMap.put(key, affairList);
	}
	
	/**
	 * Records exactly one weight per call: either the early weight-0 exit, the first rule in
	 * weightList that returns true, or the weight-0 fallback at the end.
	 */
	private void doCalcute(List<PendingSortWeight> weightList,
			CtpAffair affair,int nodeCount, Map<Integer, List<Long>> updateMap) {

		boolean isColl = ApplicationCategoryEnum.collaboration.getKey() == affair.getApp().intValue();
		boolean isEdoc = edocEnum.contains(affair.getApp());
		boolean isColOREdoc = isColl || isEdoc;
		String nodePolicy = affair.getNodePolicy();
		
		// Because && binds tighter than ||, the inform and zhihui policies short-circuit only
		// collaboration and edoc affairs, while yuedu sends an affair of any app straight to
		// weight 0.
		if(isColOREdoc && ("inform".equals(nodePolicy) || "zhihui".equals(nodePolicy)) || "yuedu".equals(nodePolicy)){
			addToUpdate(affair.getId(), 0, updateMap);
			return;
		}

		// Set by the first rule that returns true. The check at the top of the next pass then ends
		// the loop, so later rules cannot add a second weight.
		boolean isOK = false;
		for (PendingSortWeight sortWeight : weightList) {
			if (isOK) {
				break;
			}
			
			String key = sortWeight.getKey();
			int weight = sortWeight.getSortWeight();
			// Rule keys that match none of the branches below are passed over without effect.
			if(isColOREdoc){
				// The extra-urgent rule runs before the level lookups and only for edoc;
				// collaborations reach continue and skip it.
				if("teti_extra_urgent_edoc".equals(key)){
					if(isEdoc){
						isOK = tetiExtraUrgentEdoc(affair, weight, updateMap);
					}
					continue;
				}
				
				// The level flags are recomputed on every pass, and levelMap makes the repeats
				// cheap. The from flags also accept the affair's fromId as the sender, while the
				// sender flags look only at senderId.
				boolean isSenderLevelA = isSenderLevelA(affair.getSenderId(), affair.getMemberId());
				boolean isFromLevelA = isSenderLevelA || isLevelAAddNode(affair.getMemberId(), affair.getFromId(), affair.getNodePolicy())
						? true : false;
				// Level B is only tested when level A fails, so a level A sender is never also
				// level B here.
				boolean isSenderLevelB = isSenderLevelA? false : isSenderLevelB(affair.getSenderId(), affair.getMemberId());
				boolean isFromLevelB = isSenderLevelB || isLevelBAddNode(affair.getMemberId(), affair.getFromId(), affair.getNodePolicy())
						? true : false;
						
				// This rule also needs a collaboration with no template. Otherwise the key matches
				// none of the later checks and the loop moves on.
				if("sender_not_levelA_not_levelB_receiver_less_20_col".equals(key)
					&& affair.getTempleteId() == null
					&& isColl){
					// The configured nodeCount of the rule is the threshold, and the caller's
					// nodeCount is the value tested.
					isOK = senderNotLevelANotLevelBReceiverLess20Col(affair, weight, sortWeight.getNodeCount(), nodeCount, updateMap, isSenderLevelA, isSenderLevelB);
					continue;
				}
				if("sender_not_levelA_not_levelB_title_special_col_form_edoc".equals(key)){
					isOK = senderNotLevelANotLevelBTitleSpecialColFormEdoc(affair, weight, updateMap, isSenderLevelA, isSenderLevelB);
					continue;
				}
				if("sender_levelB_col_form_edoc".equals(key)){
					isOK = senderLevelBColFormEdoc(affair, weight, updateMap, isFromLevelB);
					continue;
				}
				if("sender_levelA_col_form_edoc".equals(key)){
					isOK = senderLevelAColFormEdoc(affair, weight, updateMap, isFromLevelA);
					continue;
				}
				if("sender_not_levelA_not_levelB_important_col_form_flat_urgent_edoc".equals(key)){
					isOK = senderNotLevelANotLevelBImportantColFormFlatUrgentEdoc(affair, weight, updateMap, isSenderLevelA, isSenderLevelB);
					continue;
				}
				if("deadline_today_col_form_edoc".equals(key)){
					isOK = deadlineTodayColFormEdoc(affair, weight, updateMap);
					continue;
				}
				if("sender_levelB_important_col_form_edoc".equals(key)){
					isOK = senderLevelBImportantColFormEdoc(affair, weight, updateMap, isFromLevelB);
					continue;
				}
				if("sender_levelA_important_col_form_edoc".equals(key)){
					isOK = senderLevelAImportantColFormEdoc(affair, weight, updateMap, isFromLevelA);
					continue;
				}
				if("sender_not_levelA_not_levelB_important_col_form_urgent_edoc".equals(key)){
					isOK = senderNotLevelANotLevelBImportantColFormUrgentEdoc(affair, weight, updateMap, isSenderLevelA, isSenderLevelB);
					continue;
				}
				if("sender_levelB_not_important_col_form_edoc".equals(key)){
					isOK = senderLevelBNotImportantColFormEdoc(affair, weight, updateMap, isFromLevelB);
					continue;
				}
				if("sender_levelA_very_important_col_form_edoc".equals(key)){
					isOK = senderLevelAVeryImportantColFormEdoc(affair, weight, updateMap, isFromLevelA);
					continue;
				}
			}else{
				// Apps other than collaboration and edoc have only these two rules; a meeting
				// needs its begin date to be today.
				if("today_meeting".equals(key)
					&& ApplicationCategoryEnum.meeting.getKey() == affair.getApp().intValue()){
					isOK = todayMeeting(affair, weight, updateMap);
					continue;
				}
				if("meetingroom_office_cultural_edoc".equals(key) && moceApps.contains(affair.getApp())){
					isOK = meetingroomOfficeCulturalEdoc(affair, weight, updateMap);
					continue;
				}
			}
		}
		
		// No rule matched, so the affair goes into the same weight-0 bucket as the notification
		// policies above.
		if(!isOK){
			addToUpdate(affair.getId(), 0, updateMap);
		}
	}

	/**
	 * Matches an edoc whose urgent level is "4" or "5". A missing summary, or a BusinessException
	 * (which is logged), gives false, and the loop tries the next rule.
	 */
	private boolean tetiExtraUrgentEdoc(CtpAffair affair, int weight, Map<Integer, List<Long>> updateMap) {
		//特急
		try {
			EdocSummaryBO edocSummary = edocApi.getEdocSummary(affair.getObjectId());
			if(edocSummary == null){
				return false;
			}
			String urgentLevel = edocSummary.getUrgentLevel();
			if("4".equals(urgentLevel) || "5".equals(urgentLevel)){
				addToUpdate(affair.getId(), weight, updateMap);
				return true;
			}
		} catch (BusinessException e) {
			logger.error("查询公文异常：", e);
		}
		return false;
	}

	private boolean senderLevelAVeryImportantColFormEdoc(CtpAffair affair, int weight,
			Map<Integer, List<Long>> updateMap, boolean isFromLevelA) {
		if(isFromLevelA){
			//一类人员发送（发起人），非常重要协同，急件公文
			return colImportantAndEdocUrgent(affair, weight, 3, "3", updateMap);
		}
		return false;
	}

	/**
	 * Checks the same levels, 3 and "3", as senderLevelAVeryImportantColFormEdoc; it differs only
	 * in testing the level B flag.
	 */
	private boolean senderLevelBNotImportantColFormEdoc(CtpAffair affair, int weight,
			Map<Integer, List<Long>> updateMap, boolean fromLevelB) {
		if(fromLevelB){
			//二类人员发送（发起人），重要协同，急件公文
			return colImportantAndEdocUrgent(affair, weight, 3, "3", updateMap);
		}
		return false;
	}

	/**
	 * Shared matcher for the importance and urgency rules. For a collaboration it compares the
	 * summary's important level with colImportantLevel; for an edoc it compares the urgent level
	 * string with edocUrgentLevel. Other apps, missing summaries and logged BusinessExceptions
	 * return false. Only a match records the weight.
	 */
	private boolean colImportantAndEdocUrgent(CtpAffair affair, int weight, int colImportantLevel, 
			String edocUrgentLevel, Map<Integer, List<Long>> updateMap) {
		if(ApplicationCategoryEnum.collaboration.getKey() == affair.getApp().intValue()){
			try {
				ColSummary summary = collaborationApi.getColSummary(affair.getObjectId());
				if(summary == null){
					return false;
				}
				Integer importantLevel = summary.getImportantLevel();
				if(importantLevel == null){
					// A missing level becomes 0, which equals none of the 1, 2 or 3 passed by the
					// callers here, so such collaborations fail every importance rule.
					importantLevel = 0;
				}
				if(importantLevel.intValue() != colImportantLevel){
					return false;
				}else{
					addToUpdate(affair.getId(), weight, updateMap);
					return true;
				}
			} catch (BusinessException e) {
				logger.error("查询协同信息异常：", e);
			}
		}else if(edocEnum.contains(affair.getApp())){
			try {
				EdocSummaryBO edocSummary = edocApi.getEdocSummary(affair.getObjectId());
				if(edocSummary == null){
					return false;
				}
				String urgentLevel = edocSummary.getUrgentLevel();
				// A blank level counts as "1" only when "1" is expected. With "1" expected and a
				// null urgentLevel the affair matches; with "2" expected, a blank level fails.
				if("1".equals(edocUrgentLevel) && Strings.isBlank(urgentLevel)){
					urgentLevel = "1";
				}
				if(!edocUrgentLevel.equals(urgentLevel)){
					return false;
				}else{
					addToUpdate(affair.getId(), weight, updateMap);
					return true;
				}
			} catch (BusinessException e) {
				logger.error("查询公文信息异常：", e);
			}
		}
		return false;
	}

	private boolean senderNotLevelANotLevelBImportantColFormUrgentEdoc(CtpAffair affair,
			int weight, Map<Integer, List<Long>> updateMap, boolean isSenderLevelA, boolean isSenderLevelB) {
		if(!isSenderLevelB && !isSenderLevelA){
			//非一、二类人员（发起人），重要协同，急件公文
			return colImportantAndEdocUrgent(affair, weight, 3, "3", updateMap);
		}
		return false;
	}

	private boolean senderLevelAImportantColFormEdoc(CtpAffair affair, int weight,
			Map<Integer, List<Long>> updateMap, boolean isFromLevelA) {
		if(isFromLevelA){
			//一类人员发送（发起人），重要协同，急件公文
			return colImportantAndEdocUrgent(affair, weight, 2, "2", updateMap);
		}
		return false;
	}

	/**
	 * Runs the level A test with fromId in the sender's place.
	 */
	private boolean isLevelAAddNode(Long memberId, Long fromId, String nodePolicy) {
		if(isSenderLevelA(fromId, memberId)){
			return true;
		}
		return false;
	}

	private boolean senderLevelBImportantColFormEdoc(CtpAffair affair, int weight,
			Map<Integer, List<Long>> updateMap, boolean isFromLevelB) {
		if(isFromLevelB){
			//二类人员发送（发起人），重要协同，急件公文
			return colImportantAndEdocUrgent(affair, weight, 2, "2", updateMap);
		}
		return false;
	}

	private boolean isLevelBAddNode(Long memberId, Long fromId, String nodePolicy) {
		if(isSenderLevelB(fromId, memberId)){
			return true;
		}
		return false;
	}

	/**
	 * Matches when the node deadline falls on today's date, and otherwise falls back to the flow
	 * deadline from the collaboration or edoc summary. A missing summary returns false at once. A
	 * logged BusinessException leaves the flow deadline null, so the result is false.
	 */
	private boolean deadlineTodayColFormEdoc(CtpAffair affair, int weight, Map<Integer, List<Long>> updateMap) {
		Date today = new Date();
		Date nodeDeadlineDate = affair.getExpectedProcessTime();
		if(nodeDeadlineDate != null){	
			boolean isSameDate = isSameDate(nodeDeadlineDate, today);
			if(isSameDate){
				addToUpdate(affair.getId(), weight, updateMap);
				return true;
			}
		}
		//节点期限为空，或者不是今天；接着判断流程期限
		Date flowDeadlinDate = null;
		if(ApplicationCategoryEnum.collaboration.getKey() == affair.getApp().intValue()){
			try {
				ColSummary summary = collaborationApi.getColSummary(affair.getObjectId());
				if(summary == null){
					return false;
				}
				flowDeadlinDate = summary.getDeadlineDatetime();
			} catch (BusinessException e) {
				logger.error("查询协同信息异常：", e);
			}
		}else if(edocEnum.contains(affair.getApp())){
			try {
				EdocSummaryBO edocSummary = edocApi.getEdocSummary(affair.getObjectId());
				if(edocSummary == null){
					return false;
				}
				flowDeadlinDate = edocSummary.getDeadlineDatetime();
			} catch (BusinessException e) {
				logger.error("查询公文信息异常：", e);
			}
		}
		if(flowDeadlinDate != null){
			boolean isSameDate = isSameDate(flowDeadlinDate, today);
			if(isSameDate){
				addToUpdate(affair.getId(), weight, updateMap);
				return true;
			}
		}
		return false;
	}

	/**
	 * Every affair from the moceApps set matches unconditionally, so this rule's weight applies as
	 * soon as the loop reaches it.
	 */
	private boolean meetingroomOfficeCulturalEdoc(CtpAffair affair, int weight, Map<Integer, List<Long>> updateMap) {
		addToUpdate(affair.getId(), weight, updateMap);
		return true;
	}

	/**
	 * Matches when the meeting's begin date is today's calendar date. A missing meeting, or a
	 * BusinessException (which is logged), returns false.
	 */
	private boolean todayMeeting(CtpAffair affair, int weight, Map<Integer, List<Long>> updateMap) {
		//今天的会议，会议日期值是当天
		try {
			MeetingBO meeting = meetingApi.getMeeting(affair.getObjectId());
			if(meeting == null){
				return false;
			}
			Date beginDate = meeting.getBeginDate();
			boolean isToday = isSameDate(beginDate, new Date());
			if(!isToday){
				return false;
			}
			addToUpdate(affair.getId(), weight, updateMap);
			return true;
		} catch (BusinessException e) {
			logger.error("查询会议信息异常", e);
		}	
		return false;
	}

	private boolean senderNotLevelANotLevelBImportantColFormFlatUrgentEdoc(CtpAffair affair, int weight,
			Map<Integer, List<Long>> updateMap, boolean isSenderLevelA, boolean isSenderLevelB) {
		//非一、二类人员（发起人），重要协同，平件公文
		if(!isSenderLevelA && !isSenderLevelB){
			// Gated on a sender of neither level, this matches the same 2 and "2" levels as the
			// level A and level B important rules.
			return colImportantAndEdocUrgent(affair, weight, 2, "2", updateMap);
		}
		return false;
	}

	private boolean senderLevelAColFormEdoc(CtpAffair affair, int weight, Map<Integer, List<Long>> updateMap, boolean isFromLevelA) {
		//一类人员发送（发起人），协同，公文
		if(isFromLevelA){
			return colImportantAndEdocUrgent(affair, weight, 1, "1", updateMap);
		}
		return false;
	}

	private boolean senderLevelBColFormEdoc(CtpAffair affair, int weight, Map<Integer, List<Long>> updateMap, boolean isFromLevelB) {
		//二类人员发送（发起人），协同，公文
		if(isFromLevelB){
			return colImportantAndEdocUrgent(affair, weight, 1, "1", updateMap);
		}
		return false;
	}

	private boolean senderNotLevelANotLevelBTitleSpecialColFormEdoc(CtpAffair affair, int weight,
			Map<Integer, List<Long>> updateMap, boolean isSenderLevelA, boolean isSenderLevelB) {
		//非一、二类人员（发起人），标题特殊协同，公文
		if(!isSenderLevelA && !isSenderLevelB){
			// The subject must contain at least one of the listed keywords. Even then, the affair
			// must still pass the level 1 check in colImportantAndEdocUrgent.
			String subject = affair.getSubject();
			if(
				subject.indexOf("火急")!=-1||
				subject.indexOf("危急")!=-1||
				subject.indexOf("告急")!=-1||
				subject.indexOf("急迫")!=-1||
				subject.indexOf("紧迫")!=-1||
				subject.indexOf("急切")!=-1||
				subject.indexOf("火速")!=-1||
				subject.indexOf("迫切")!=-1||
				subject.indexOf("乞请")!=-1||
				subject.indexOf("哀求")!=-1||
				subject.indexOf("央求")!=-1||
				subject.indexOf("乞求")!=-1||
				subject.indexOf("跪求")!=-1
			){
				return colImportantAndEdocUrgent(affair, weight, 1, "1", updateMap);
			}
		}
		return false;
	}

	/**
	 * value is the rule's configured count and nodeCount is the caller's. For example, value 20
	 * with nodeCount 15 matches, while nodeCount 20 does not.
	 */
	private boolean senderNotLevelANotLevelBReceiverLess20Col(CtpAffair affair, int weight, int value, int nodeCount,
			Map<Integer, List<Long>> updateMap, boolean isSenderLevelA, boolean isSenderLevelB) {
		//非一、二类人员（发起人），协同，文单接收人数<xxx
		if(!isSenderLevelA && !isSenderLevelB){
			if(nodeCount < value){
				addToUpdate(affair.getId(), weight, updateMap);
				return true;
			}
		}
		return false;
	}

	/**
	 * Level A means the sender holds the department manager or department leader role in one of
	 * the receiver's departments, or is a related member in the receiver's people-relation list
	 * fetched with argument 1. The first department that matches caches true, and a full miss
	 * caches false. A null sender returns false uncached. Any exception is logged and returns
	 * false without caching, so the lookup runs again next time.
	 */
	private boolean isSenderLevelA(Long senderId, Long receiverId) {
		// true：发送者是接收者所在部门的主管、分管领导或其关联领导
		String key = senderId + "A" + receiverId;
		try {
			if (senderId == null) {
				return false;
			}
			
			Boolean valueA = levelMap.get(key);
			if(valueA != null){
				return valueA.booleanValue();
			}
			
			V3xOrgMember receiver = orgManager.getMemberById(receiverId);
			if (receiver != null) {
				Set<Long> deptIdSet = new HashSet<Long>();
				getDeptId(deptIdSet, receiver);
				for (Long deptId : deptIdSet) {
					boolean isDepManger = orgManager.isRole(senderId, deptId, OrgConstants.Role_NAME.DepManager.name(),
							new OrgConstants.MemberPostType[] {});
					boolean isDepLeader = orgManager.isRole(senderId, deptId, OrgConstants.Role_NAME.DepLeader.name(),
							new OrgConstants.MemberPostType[] {});

					boolean isRelateLeader = false;
					List<PeopleRelate> prList = peopleRelateManager.getPeopleRelateList(receiverId, 1);
					if (prList != null) {
						for (PeopleRelate pr : prList) {
							if (senderId.equals(pr.getRelateMemberId())) {
								isRelateLeader = true;
							}
						}
					}

					if (isDepManger || isDepLeader || isRelateLeader) {
						levelMap.put(key, true);
						return true;
					}
				}
			}
		} catch (Exception e) {
			logger.error("判断一类人员异常：", e);
			return false;
		}
		
		// Reached when nothing matched, and false is cached.
		levelMap.put(key, false);
		return false;
	}

	/**
	 * Collects the receiver's main department plus the departments of the second and concurrent
	 * posts. The set drops duplicates, so a post in the main department adds nothing.
	 */
	private void getDeptId(Set<Long> deptIdSet, V3xOrgMember receiver) {
		deptIdSet.add(receiver.getOrgDepartmentId());
		List<MemberPost> postList = new ArrayList<MemberPost>();
		postList.addAll(receiver.getSecond_post());
		postList.addAll(receiver.getConcurrent_post());
		for (MemberPost memberPost : postList) {
			deptIdSet.add(memberPost.getDepId());
		}
	}

	/**
	 * Level B means the sender is a department manager or leader of the direct superior department
	 * of one of the receiver's departments. Caching follows isSenderLevelA: hits and full misses
	 * are cached, while null senders and exceptions are not.
	 */
	private boolean isSenderLevelB(Long senderId, Long receiverId) {
		String key = senderId + "B" + receiverId;
		try {
			if (senderId == null) {
				return false;
			}
			
			Boolean valueB = levelMap.get(key);
			if(valueB != null){
				return valueB.booleanValue();
			}

			V3xOrgMember receiver = orgManager.getMemberById(receiverId);
			if (receiver != null) {
				Set<Long> deptIdSet = new HashSet<Long>();
				getDeptId(deptIdSet, receiver);
				for (Long deptId : deptIdSet) {
					V3xOrgDepartment department = orgManager.getDepartmentById(deptId);
					if (department != null) {
						// Only one level up is checked. A department whose superior id resolves to
						// no department is skipped.
						V3xOrgDepartment superiorDepartment = orgManager.getDepartmentById(department.getSuperior());
						if (superiorDepartment != null) {
							boolean isB = isDepManager(senderId, superiorDepartment) || isDepLeader(senderId, superiorDepartment);
							
							if(isB){
								levelMap.put(key, true);
								return isB;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			logger.error("判断二类人员异常：", e);
			return false;
		}
		
		levelMap.put(key, false);
		return false;
	}

	/**
	 * Scans every member holding the department leader role in the given department for the sender
	 * id; a null list counts as no match.
	 */
	private boolean isDepLeader(Long senderId, V3xOrgDepartment superiorDepartment)
			throws BusinessException {
		List<V3xOrgMember> depLeaders = orgManager.getMembersByDepartmentRoleOfAll(superiorDepartment.getId(),
				OrgConstants.Role_NAME.DepLeader.name());
		if (depLeaders != null) {
			for (V3xOrgMember member : depLeaders) {
				if (senderId.equals(member.getId())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same scan as isDepLeader, but over holders of the department manager role.
	 */
	private boolean isDepManager(Long senderId, V3xOrgDepartment superiorDepartment)
			throws BusinessException {
		List<V3xOrgMember> depMangers = orgManager.getMembersByDepartmentRoleOfAll(superiorDepartment.getId(),
				OrgConstants.Role_NAME.DepManager.name());
		if (depMangers != null) {
			for (V3xOrgMember member : depMangers) {
				if (senderId.equals(member.getId())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Compares calendar year, month and day in the default time zone and ignores time of day. For
	 * example, 09:00 and 23:59 on one day match, but the same day number in different months does
	 * not.
	 */
	private boolean isSameDate(Date date1, Date date2) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
		boolean isSameMonth = isSameYear && (cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH));
		return isSameMonth && (cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH));
	}
}

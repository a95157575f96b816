/*
 * Exposes meeting operations to other modules as a facade over the meeting, reply, affair,
 * attachment and organization managers injected through the setters at the bottom. Read paths load
 * persisted MtMeeting, MeetingSummary and MtReply records and copy them into BO objects with
 * BeanUtils, then add room names, attachment lists and view flags. getMeetingByAffairId finds the
 * viewer's affair directly, by meeting, or through an agent's principal. It then runs a chain of
 * access checks; each failing check returns the BO with an error map rather than throwing. Reply
 * statistics are tallied either from per-member reply records or from affair lists grouped by join
 * state.
 */
package com.rentedex.apps.meeting.api;

import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.apps.agent.bo.MemberAgentBean;
import com.rentedex.apps.collaboration.enums.ColOpenFrom;
import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.meeting.bo.MtCommentBO;
import com.rentedex.apps.meeting.bo.MtReplyBO;
import com.rentedex.apps.meeting.bo.MtSummaryBO;
import com.rentedex.apps.meeting.bo.MtTemplateBO;
import com.rentedex.apps.meeting.constants.MeetingCondition;
import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.enums.MeetingEnums;
import com.rentedex.apps.meeting.manager.MeetingListManager;
import com.rentedex.apps.meeting.manager.MeetingManager;
import com.rentedex.apps.meeting.outer.MeetingOuterManager;
import com.rentedex.apps.meeting.po.MeetingSummary;
import com.rentedex.apps.meeting.po.MeetingTemplate;
import com.rentedex.apps.meeting.util.MeetingHelper;
import com.rentedex.apps.meeting.util.MeetingUtil;
import com.rentedex.apps.meeting.vo.MeetingMemberVO;
import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.Constants;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.portlet.MeetingPortlet;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.security.SecurityCheck;
import com.rentedex.v3x.common.security.SecurityCheckParam;
import com.rentedex.v3x.meeting.domain.MtComment;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.domain.MtReply;
import com.rentedex.v3x.meeting.domain.MtReplyWithAgentInfo;
import com.rentedex.v3x.meeting.manager.MtMeetingManager;
import com.rentedex.v3x.meeting.manager.MtReplyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps no per-call state; its only instance fields are the collaborators wired in through the
 * setters, plus the shared static logger.
 */
public class MeetingApiImpl extends AbstractMeetingApi implements MeetingApi {
	private static final Log LOGGER = LogFactory.getLog(MeetingApiImpl.class);
	/**
	 * Each collaborator below stays null until its setter runs, so every API method needs the
	 * wiring done first.
	 */
	private MtMeetingManager mtMeetingManager;
	private MeetingOuterManager meetingOuterManager;
	private MtReplyManager replyManager;
	private AffairManager affairManager;
	private AttachmentManager attachmentManager;
	private OrgManager orgManager;
	private MeetingManager meetingManager;
	private MeetingPortlet meetingPortlet;
	private MeetingListManager meetingListManager;

	/**
	 * Records a user's feedback on the meeting behind an affair by mapping the flag to a process
	 * code and handing it to the meeting manager. An unknown affair id ends the call quietly, with
	 * no reply and no error.
	 */
	public void replayMeeting(Long userId, Long affairId, String feedbackContent, MeetingEnums.MeetingFeedbackFlagEnum feedbackFlag,
			List<Attachment> atts) throws BusinessException {
		// These checks sit before the try block, so their exception reaches the caller as thrown
		// rather than rewrapped.
		if (userId == null || affairId == null) {
			throw new BusinessException(ResourceUtil.getString("meeting.reply.noParams"));
		}

		try {
			CtpAffair affair = affairManager.get(affairId);
			if (affair != null) {
				Long objectId = affair.getObjectId();

				// Maps the enum to the string code the manager takes: ATTEND gives "1", HOLD gives
				// "-1", and any other value, null included, gives "0".
				String process = "";
				if (feedbackFlag == MeetingEnums.MeetingFeedbackFlagEnum.FEEDBACK_FLAG_ATTEND) {
					process = "1";
				} else if (feedbackFlag == MeetingEnums.MeetingFeedbackFlagEnum.FEEDBACK_FLAG_HOLD) {
					process = "-1";
				} else {
					process = "0";
				}

				MtMeeting bean = meetingOuterManager.getMeetingById(objectId);
				// Builds the replying User from the organization record for userId rather than
				// from the session, so the reply is attributed to the given id.
				User user = new User();
				V3xOrgMember m = orgManager.getMemberById(userId);
				user.setId(m.getId());
				user.setName(m.getName());
				user.setAccountId(m.getOrgAccountId());

				String proxy = null;
				String proxyId = null;

				// Replying on someone else's affair counts as a proxy reply; e.g. user 7 answering
				// member 5's affair sends proxy "1" and proxyId "5".
				if (!affair.getMemberId().equals(userId)) {
					proxy = "1";
					proxyId = String.valueOf(affair.getMemberId());
				}

				this.mtMeetingManager.replyMeetingFeedBackNew(bean, feedbackContent, process, user, proxy, proxyId, atts);
			}
		} catch (Exception e) {
			// Every failure, including a BusinessException from the managers, is logged and
			// rewrapped in a new BusinessException that keeps the message and cause.
			LOGGER.error("回执会议异常", e);
			throw new BusinessException(e.getMessage(), e);
		}
	}

	/**
	 * Lists the meetings of a project page by page; userId and projectId are required, while a
	 * null phaseId is passed on unchanged in the condition map.
	 */
	public List<MeetingBO> findProjectMeetingPagination(Long userId, Long projectId, Long phaseId, FlipInfo flipInfo)
			throws BusinessException {
		if (userId == null || projectId == null) {
			throw new BusinessException(ResourceUtil.getString("meeting.params.empty0"));
		}

		Map<String, Object> conditionMap = new HashMap<String, Object>();
		conditionMap.put("currentUserId", userId);
		conditionMap.put("projectId", projectId);
		conditionMap.put("phaseId", phaseId);

		List<MeetingBO> meetingList = meetingOuterManager.findProjectMeetingListForApi(conditionMap, flipInfo);
		return meetingList;
	}

	/**
	 * The manager fills fi's data with MtMeeting rows; this method converts them and replaces fi's
	 * data with the MeetingBO list. Callers can read the result from either the return value or
	 * fi.
	 */
	public List<MeetingBO> findPendingMeetings(FlipInfo fi, Map<String, Object> params) throws BusinessException {
		List<MeetingBO> meetingList = new ArrayList<MeetingBO>();
		meetingOuterManager.findPendingMeetingListForApi(params, fi);
		// Unchecked cast; it relies on the preceding manager call having stored a list of
		// MtMeeting in fi.
		List<MtMeeting> result = (List<MtMeeting>) fi.getData();
		if (Strings.isNotEmpty(result)) {
			// Room ids are gathered first so that all rooms come back in one getRoomMap call
			// instead of one lookup per meeting.
			List<Long> roomIdList = new ArrayList<Long>();
			for (MtMeeting meeting : result) {
				if (meeting.getRoom() != null) {
					roomIdList.add(meeting.getRoom());
				}
			}

			Map<Long, MeetingRoom> roomMap = meetingOuterManager.getRoomMap(roomIdList);
			try {
				for (MtMeeting meeting : result) {
					MeetingBO bo = new MeetingBO();
					BeanUtils.copyProperties(bo, meeting);
					bo.setHasAttsFlag(meeting.isHasAttachments());
					bo.setBodyType(meeting.getDataFormat());
					if (!MeetingUtil.isIdNull(meeting.getRoom())) {
						MeetingRoom room = roomMap.get(meeting.getRoom());
						// Prefers the booked room's name and falls back to the meeting's own
						// meetPlace text when the room id is not in the map.
						bo.setMeetPlace(room == null ? meeting.getMeetPlace() : room.getName());
					}

					meetingList.add(bo);
				}
			} catch (Exception e) {
				// A conversion failure is only logged; meetings converted before it stay in the
				// list, and later ones are dropped.
				LOGGER.error("获取会议数据出错", e);
			}
		}

		// Overwrites the MtMeeting data with BOs. When the query returned nothing, fi ends up with
		// an empty list.
		fi.setData(meetingList);
		return meetingList;
	}

	/**
	 * Returns calendar meetings with a canView flag worked out in stages: direct role, conferee
	 * entry, a positive in-meeting count for the user, then a positive count for any principal who
	 * delegated meeting work to the user. conditionMap must hold a Long under "currentUserID",
	 * because the comparisons below unbox it. All failures are rethrown as BusinessException.
	 */
	@Override
	public List<MeetingBO> findMeetings(ApplicationCategoryEnum category, Map<String, Object> conditionMap)
			throws BusinessException {
		List<MeetingBO> meetingList = new ArrayList<MeetingBO>();
		try {
			Long userId = (Long) conditionMap.get("currentUserID");
			// Writes the category key into the caller's own map, so the caller sees the added
			// "app" entry after the call.
			conditionMap.put("app", category.key());
			List<MtMeeting> result = meetingOuterManager.findCalendarMeetingListForApi(conditionMap);
			if (Strings.isNotEmpty(result)) {
				List<Long> roomIdList = new ArrayList<Long>();
				for (MtMeeting meeting : result) {
					if (meeting.getRoom() != null) {
						roomIdList.add(meeting.getRoom());
					}
				}
				Map<Long, MeetingRoom> roomMap = meetingOuterManager.getRoomMap(roomIdList);

				List<Long> meetingIdList = new ArrayList<Long>();

				// 权限控制，判断是否有查看权限，创建人 主持人 会议纪要记录人有查看权限，自己有回执也有查看权限
				for (MtMeeting bean : result) {
					MeetingBO bo = new MeetingBO();
					BeanUtils.copyProperties(bo, bean);
					bo.setHasAttsFlag(bean.isHasAttachments());
					bo.setBodyType(bean.getDataFormat());
					if (bean.getRoom() != null) {
						MeetingRoom room = roomMap.get(bean.getRoom());
						bo.setMeetPlace(room == null ? bean.getMeetPlace() : room.getName());
					}

					// Creator, emcee and recorder can always view; e.g. userId 9 with emceeId 9
					// gives canView true. The recorder test is null-guarded; creator and emcee ids
					// are unboxed directly.
					boolean canView = userId.longValue() == bean.getCreateUser().longValue()
							|| userId.longValue() == bean.getEmceeId().longValue()
							|| (bean.getRecorderId() != null && userId.longValue() == bean.getRecorderId().longValue());
					// conferees is a comma-separated list of "type|id" entries, and only an exact
					// "Member|<userId>" entry matches; a group entry containing the user does not.
					if (!canView && Strings.isNotBlank(bean.getConferees())
							&& Arrays.asList(bean.getConferees().split(",")).contains("Member|" + userId)) {
						canView = true;
					}

					bo.setCanView(canView);
					// Meetings still hidden are collected so that a single count query can cover
					// them all.
					if (!canView) {
						meetingIdList.add(bean.getId());
					}

					meetingList.add(bo);
				}

				if (Strings.isNotEmpty(meetingIdList)) {
					List<Long> otherMeetingList = new ArrayList<Long>();
					// The loop runs over every meeting, not just the hidden ones, so any meeting
					// without a positive count lands in otherMeetingList for the agent pass,
					// whatever its current flag.
					Map<Long, Integer> countMap = meetingOuterManager.getInMeetingCountMap(userId, meetingIdList);
					for (MeetingBO meeting : meetingList) {
						Integer count = countMap.get(meeting.getId());
						if (count != null && count > 0) {
							meeting.setCanView(true);
						} else {
							otherMeetingList.add(meeting.getId());
						}
					}

					if (Strings.isNotEmpty(otherMeetingList)) {
						// Agent models list the people this user acts for; only those with meeting
						// rights contribute their agentToId to the second count query.
						List<AgentModel> agentList = MemberAgentBean.getInstance().getAgentModelList(userId);
						if (Strings.isNotEmpty(agentList)) {

							List<Long> memberIds = new ArrayList<Long>();
							for (int i = 0; i < agentList.size(); i++) {
								AgentModel model = agentList.get(i);
								if (model.isHasMeeting()) {
									// 将具有委托会议权限的id放入memberIds
									memberIds.add(model.getAgentToId());
								}
							}
							if (Strings.isNotEmpty(memberIds)) {
								Map<Long, Integer> otherCountMap = new HashMap<Long, Integer>();
								if (memberIds.size() > 0) {
									// One batched count across all collected principals; a
									// positive count for a meeting id grants view.
									otherCountMap = meetingOuterManager.getInMeetingCountMap(memberIds, otherMeetingList);
								} else {
									otherCountMap = meetingOuterManager.getInMeetingCountMap(memberIds.get(0),
											otherMeetingList);
								}

								for (MeetingBO meeting : meetingList) {
									Integer count = otherCountMap.get(meeting.getId());
									if (count != null && count > 0) {
										meeting.setCanView(true);
										meeting.setTitle(meeting.getTitle());
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			LOGGER.error("查找会议异常", e);
			throw new BusinessException(e.getMessage(), e);
		}

		return meetingList;
	}

	@Override
	public MeetingBO getMeeting(Long id) throws BusinessException {
		// Returns null when the id is unknown; allowOpen is set only when the room application is
		// still in the wait state.
		MtMeeting mt = meetingOuterManager.getMeetingById(id);
		MeetingBO meetingBO = convertToMeetingBO(mt);
		if (meetingBO == null)
			return null;
		if (mt.getRoomState() == MeetingConstant.RoomAppStateEnum.wait.key()) {
			meetingBO.setAllowOpen(true);
		}
		return meetingBO;
	}

	/**
	 * Converts meetings in the order the manager returns them. If a conversion yields null, the
	 * whole result becomes an empty list rather than the meetings done so far.
	 */
	public List<MeetingBO> getMeetings(List<Long> ids) throws BusinessException {
		List<MeetingBO> meetingBOs = new ArrayList<MeetingBO>();
		List<MtMeeting> mts = meetingOuterManager.getMeetingByIds(ids);
		for (MtMeeting mt : mts) {
			MeetingBO meetingBO = convertToMeetingBO(mt);
			if (meetingBO == null)
				return new ArrayList<MeetingBO>();
			if (mt.getRoomState() == MeetingConstant.RoomAppStateEnum.wait.key()) {
				meetingBO.setAllowOpen(true);
			}
			meetingBOs.add(meetingBO);
		}
		return meetingBOs;
	}

	/**
	 * Keys the converted meetings by id, so two BOs with the same id keep only the later one.
	 */
	public Map<Long, MeetingBO> getMeetingsMap(List<Long> ids) throws BusinessException {
		Map<Long, MeetingBO> meetingBOMaps = new HashMap<Long, MeetingBO>();
		List<MeetingBO> meetingBOs = getMeetings(ids);
		for (MeetingBO meetingBO : meetingBOs) {
			meetingBOMaps.put(meetingBO.getId(), meetingBO);
		}
		return meetingBOMaps;
	}

	/**
	 * Shortcut with meetingId -1 and openFrom "pending"; the meetingId is only used when affairId
	 * is empty.
	 */
	public MeetingBO getMeetingByAffairId(Long affairId, Long userId) throws BusinessException {
		return getMeetingByAffairId(affairId, userId, -1L, "pending");
	}

	@Override
	public MeetingBO getMeetingByAffairId(Long affairId, Long userId, Long meetingId, String openFrom) throws BusinessException {
		MeetingBO meetingBO = null;
		CtpAffair affair = null;

		// Without an affair id the meeting is loaded by meetingId, and the first affair on that
		// meeting owned by userId is taken.
		if (MeetingUtil.isIdNull(affairId)) {
			meetingBO = getMeeting(meetingId);
			if (meetingBO != null) {
				// 先取待办
				List<CtpAffair> list = affairManager.getAffairs(ApplicationCategoryEnum.meeting, meetingId);
				if (Strings.isNotEmpty(list)) {
					for (CtpAffair _ctpAffair : list) {
						if (userId != null && userId.equals(_ctpAffair.getMemberId())) {
							affair = _ctpAffair;
							break;
						}
					}
				}

				// 再检测代理人
				if (affair == null) {
					// Fallback when the user has no affair of their own: use the affair of a
					// principal who delegated meeting work to the user over a period overlapping
					// the meeting.
					List<AgentModel> agentToList = MemberAgentBean.getInstance().getAgentModelList(userId); // 代理给用户的代理待办
					if (Strings.isNotEmpty(agentToList)) {
						List<CtpAffair> listAgent = affairManager.getAffairs(ApplicationCategoryEnum.meeting, meetingId);
						Map<Long, CtpAffair> memberToAffair = new HashMap<Long, CtpAffair>();
						for (CtpAffair agentAffair : listAgent) {
							memberToAffair.put(agentAffair.getMemberId(), agentAffair); // 被代理人的待办
						}

						for (AgentModel agent : agentToList) {
							// The four tests accept an overlap: meeting inside the agency,
							// beginning inside it, ending inside it, or enclosing it. All
							// comparisons are strict, e.g. agency 1st–10th and meeting 9th–12th
							// matches because it begins inside. A meeting whose begin and end
							// equal the agency bounds matches none of the four.
							if (agent.isHasMeeting()) {
								// 开始结束时间范围内
								if ((meetingBO.getBeginDate().after(agent.getStartDate())
										&& meetingBO.getEndDate().before(agent.getEndDate()))
										|| (meetingBO.getBeginDate().after(agent.getStartDate())
												&& meetingBO.getBeginDate().before(agent.getEndDate()))
										|| (meetingBO.getEndDate().after(agent.getStartDate())
												&& meetingBO.getEndDate().before(agent.getEndDate()))
										|| (meetingBO.getBeginDate().before(agent.getStartDate())
												&& meetingBO.getEndDate().after(agent.getEndDate()))) {
									// The first qualifying agent in list order that has an affair
									// on this meeting wins.
									CtpAffair agentAffair = memberToAffair.get(agent.getAgentToId());
									if (agentAffair != null) {
										affair = agentAffair;
										break;
									}
								}
							}
						}
					}
				}
			}
		} else {
			// With an affair id, only the affair is loaded here; the meeting comes from its
			// objectId just below.
			affair = affairManager.get(affairId);
		}
		if (affair != null) {
			if (meetingBO == null) {
				meetingBO = getMeeting(affair.getObjectId());
			}
			if (meetingBO != null) {
				meetingBO.setAffairId(affair.getId());
				meetingBO.setAffairState(affair.getState());
				// An affair whose node policy is "inform" marks the BO with the impart business
				// type.
				if ("inform".equals(affair.getNodePolicy())) {
					meetingBO.setBusinessType(MeetingConstant.SummaryBusinessTypeEnum.impart.key());
				}
			}
		}

		// A missing meeting yields a fresh BO carrying only errorRet under the "errorMsg" key,
		// never a null return.
		if (meetingBO == null) {
			meetingBO = new MeetingBO();
			Map<String, String> retMap = new HashMap<String, String>();
			retMap.put("errorMsg", ResourceUtil.getString("meeting.isDelete"));
			meetingBO.setErrorRet(retMap);
			return meetingBO;
		}

		// The security check uses the session user and is skipped when there is no session user or
		// no affair.
		User user = AppContext.getCurrentUser();

		if (user != null && affair != null) {
			SecurityCheckParam param = new SecurityCheckParam(ApplicationCategoryEnum.meeting, user, affair.getId());
			param.setAffair(affair);
			SecurityCheck.isLicit(param);
			if (!param.getCheckRet()) {
				String errorMsg = param.getCheckMsg();

				// A failed check with no message of its own falls back to the generic no-access
				// text.
				if (Strings.isBlank(errorMsg)) {
					errorMsg = ResourceUtil.getString("meeting.view.noAccess");
				}

				Map<String, String> retMap = new HashMap<String, String>();
				retMap.put("errorMsg", errorMsg);

				meetingBO.setErrorRet(retMap);

				return meetingBO;
			}
		}

		// Member resolution gets a temporary MtMeeting built from the BO's participant fields, not
		// the stored record.
		MeetingMemberVO memberVo = meetingManager.getAllTypeMember(meetingBO.getId(), trans2Meeting4Member(meetingBO));

		List<Long> allMember = memberVo.getAllMembers();

		// Invitation is allowed only while the meeting is sent or started and still pending, and
		// while its room is neither waiting nor rejected. The affair owner, or the session user
		// when there is no affair, must also be among all members.
		if ((meetingBO.getState() == MeetingConstant.MeetingStateEnum.send.key() || meetingBO.getState() == MeetingConstant.MeetingStateEnum.start.key()) && meetingBO.getRoomState() != MeetingConstant.RoomAppStateEnum.wait.key()
				&& meetingBO.getRoomState() != MeetingConstant.RoomAppStateEnum.notpass.key() && allMember != null
				&& (affair != null || user != null)
				&& allMember.contains(affair == null ? user.getId() : affair.getMemberId()) && MeetingHelper.isPending(meetingBO.getState())) {
			meetingBO.setCanInvite(true);
		}

		// Non-creators of meetings that are not allowOpen go through checkAffairMember. Its errors
		// use the key "error_msg", unlike the "errorMsg" used elsewhere in this method.
		if (!meetingBO.isAllowOpen() && !userId.equals(meetingBO.getCreateUser())) {
			Map<String, String> errorRet = checkAffairMember(userId, meetingBO, affair, openFrom);
			if (errorRet.size() > 0) {
				meetingBO.setErrorRet(errorRet);
				return meetingBO;
			}
		}

		// Creators always pass. Anyone else is stopped when the meeting is still in save state or
		// its room is in wait state; e.g. a non-creator opening a saved draft gets the
		// deleted-meeting message.
		if (meetingBO != null && !((userId.longValue() == meetingBO.getCreateUser() || meetingBO.getState() != MeetingConstant.MeetingStateEnum.save.key())
				&& (userId.longValue() == meetingBO.getCreateUser() || meetingBO.getRoomState() != MeetingConstant.RoomAppStateEnum.wait.key()))) {
			Map<String, String> retMap = new HashMap<String, String>();
			retMap.put("errorMsg", ResourceUtil.getString("meeting.cmp.detail.tip.meeting.delete"));
			meetingBO.setErrorRet(retMap);
			return meetingBO;
		}

		try {
			// When the viewer is acting on another member's affair, that member's id is exposed as
			// proxyId.
			if (meetingBO != null && affair != null && !affair.getMemberId().equals(userId)) {
				meetingBO.setProxyId(affair.getMemberId());
			}
		} catch (Exception e) {
			LOGGER.debug("", e);
		}
		return meetingBO;
	}

	// 检测当前用户是否有权查看
	private Map<String, String> checkAffairMember(Long currentUserId, MeetingBO meeting, CtpAffair affair, String openFrom) {
		Map<String, String> errorRet = new HashMap<String, String>();
		try {
			// Opening from the document library or glwd sources skips every check below.
			if (ColOpenFrom.docLib.name().equals(openFrom) || ColOpenFrom.glwd.name().equals(openFrom)) {
				return errorRet;
			}
			// Someone else's unsent draft is reported as deleted.
			if (meeting == null || (currentUserId.longValue() != meeting.getCreateUser() && meeting.getState() == MeetingConstant.MeetingStateEnum.save.key())) {
				errorRet.put("error_msg", ResourceUtil.getString("meeting.cmp.detail.tip.meeting.delete"));
				return errorRet;
			}

			// A deleted affair, or a periodicity meeting viewed by someone other than its creator,
			// cannot be read.
			if ((affair != null && affair.isDelete()) || (meeting != null && (currentUserId.longValue() != meeting.getCreateUser()
					&& meeting.getState() == MeetingConstant.MeetingStateEnum.periodicity.key()))) {
				errorRet.put("error_msg", ResourceUtil.getString("meeting.cmp.detail.tip.can.not.read"));
				return errorRet;
			}

			// The candidate ids are the user plus every principal whose meeting delegation
			// overlaps the meeting, using the same four strict overlap tests as
			// getMeetingByAffairId.
			List<Long> memberIdList = new ArrayList<Long>();
			memberIdList.add(currentUserId);
			List<AgentModel> agentToList = MemberAgentBean.getInstance().getAgentModelList(currentUserId); // 代理给用户的代理待办
			if (Strings.isNotEmpty(agentToList)) {
				for (AgentModel agent : agentToList) {
					if (agent.isHasMeeting()) {
						// 开始结束时间范围内
						if ((meeting.getBeginDate().after(agent.getStartDate()) && meeting.getEndDate().before(agent.getEndDate()))
								|| (meeting.getBeginDate().after(agent.getStartDate()) && meeting.getBeginDate().before(agent.getEndDate()))
								|| (meeting.getEndDate().after(agent.getStartDate()) && meeting.getEndDate().before(agent.getEndDate()))
								|| (meeting.getBeginDate().before(agent.getStartDate()) && meeting.getEndDate().after(agent.getEndDate()))) {
							memberIdList.add(agent.getAgentToId());
						}
					}
				}
			}

			boolean isInMeeting = false;

			if (meeting != null) {
				// Access needs any one candidate id to be among all members of the meeting.
				List<Long> allMemberIdList = meetingManager.getAllTypeMember(meeting.getId(), trans2Meeting4Member(meeting)).getAllMembers();
				if (Strings.isNotEmpty(allMemberIdList)) {
					for (Long memberId : memberIdList) {
						if (allMemberIdList.contains(memberId)) {
							isInMeeting = true;
							break;
						}
					}
				}
			}

			if (isInMeeting) {
				return errorRet;
			} else {
				errorRet.put("error_msg", ResourceUtil.getString("meeting.cmp.detail.tip.can.not.read"));
				return errorRet;
			}
		} catch (BusinessException e) {
			LOGGER.error("", e);
		}

		return errorRet;
	}

	public MtSummaryBO getMtSummary(Long id) throws BusinessException {
		// Looks the summary up by meeting id; with no summary, the result is null.
		MeetingSummary summary = meetingOuterManager.getSummaryByMeetingId(id);
		return convertToSummaryBO(summary);
	}

	/**
	 * Lists only the session user's personal templates in the given account; the result keeps the
	 * manager's order.
	 */
	public List<MtTemplateBO> findTemplates(Long accountId) throws BusinessException {
		List<MtTemplateBO> templateList = new ArrayList<MtTemplateBO>();

		List<MeetingTemplate> personTemplateList = meetingOuterManager.getMyTemplateList(AppContext.currentUserId(),
				accountId);
		for (MeetingTemplate template : personTemplateList) {
			templateList.add(MeetingHelper.convertToTemplateBO(template));
		}

		return templateList;
	}

	public MtTemplateBO getTemplate(Long templateId) throws BusinessException {
		try {
			MeetingTemplate template = meetingOuterManager.getTemplateById(templateId);
			return MeetingHelper.convertToTemplateBO(template);
		} catch (Exception e) {
			LOGGER.error("获取模版异常", e);
			throw new BusinessException(e.getMessage(), e);
		}
	}

	public void deleteTemplate(Long userId, Long templateId) throws BusinessException {
		// Both ids are required before the template is loaded.
		if (userId == null || templateId == null) {
			throw new BusinessException(ResourceUtil.getString("meeting.params.empty1"));
		}

		MeetingTemplate template = meetingOuterManager.getTemplateById(templateId);
		// Deletion is allowed only when the template's creator equals the given userId; the
		// session user is not consulted.
		if (!template.getCreateUser().equals(userId)) {
			throw new BusinessException(ResourceUtil.getString("meeting.permission.no"));
		}

		meetingOuterManager.deleteTemplate(template);
	}

	/**
	 * Passes the column map straight to the manager as the changes for templateId; any failure is
	 * logged and rewrapped.
	 */
	public void updateTemplate(Long userId, Long templateId, Map<String, Object> columns) throws BusinessException {
		try {
			meetingOuterManager.updateTemplate(templateId, columns);
		} catch (Exception e) {
			LOGGER.error("更新会议模板异常", e);
			throw new BusinessException(e.getMessage(), e);
		}
	}

	@Override
	public List<MtReplyBO> findReplyList(Long meetingId) throws BusinessException {

		List<MtReply> replyList = replyManager.getReceiptOpinion(meetingId, null);
		List<MtComment> mtComments = mtMeetingManager.getAllCommentByMeetingId(meetingId);
		Map<Long, List<MtComment>> commentsMap = new HashMap<Long, List<MtComment>>();
		MeetingHelper.modulateCommentOpinion(commentsMap, replyList, mtComments);

		List<MtReplyBO> mtReplyList = new ArrayList<MtReplyBO>();
		try {
			for (MtReply mtReply : replyList) {
				MtReplyBO reply = new MtReplyBO();
				BeanUtils.copyProperties(reply, mtReply);
				// The BO is added before its attachments and comments are set; later setters
				// change the same object, so the list sees them.
				mtReplyList.add(reply);
				reply.setAttachmentList(attachmentManager.getByReference(meetingId, mtReply.getId()));

				List<MtComment> commentList = commentsMap.get(reply.getId());
				if (commentList != null) {
					for (MtComment mtComment : commentList) {
						MtCommentBO commentBo = new MtCommentBO();
						BeanUtils.copyProperties(commentBo, mtComment);
						commentBo.setProxyId(mtComment.getProxyId());
						commentBo.setMtReplyBO(reply);
						commentBo.setAttachmentList(attachmentManager.getByReference(meetingId, mtComment.getId()));
						// Names and avatar URLs are resolved per comment, so a long thread costs
						// one lookup per comment and proxy.
						commentBo.setCreateUserName(Functions.showMemberName(commentBo.getCreateUserId())); // 评论人姓名
						commentBo.setCreateUserImgUrl(Functions.getAvatarImageUrl(commentBo.getCreateUserId())); // 评论人头像
						commentBo.setMyAgentId(Functions.getMyAgentId(0)); // 获取登陆人代理人ID
						if (commentBo.getProxyId() != null) {
							commentBo.setProxyName(Functions.showMemberName(commentBo.getProxyId())); // 代理人姓名
							commentBo.setProxyImgUrl(Functions.getAvatarImageUrl(commentBo.getProxyId())); // 代理人头像

						}
						reply.addComment(commentBo);
					}
				}
			}
		} catch (Exception e) {
			throw new BusinessException(e);
		}

		return mtReplyList;
	}

	@Override
	public Map<String, List<Long>> findMtReplyUsers(Long meetingId) throws BusinessException {

		List<Long> pending = new ArrayList<Long>();
		List<Long> noFeedback = new ArrayList<Long>();
		List<Long> join = new ArrayList<Long>();
		List<Long> noJoin = new ArrayList<Long>();
		List<Long> noFeedbackStateList = new ArrayList<Long>();
		List<Long> impart = new ArrayList<Long>();
		MtMeeting mtMeeting = meetingOuterManager.getMeetingById(meetingId);
		List<MtReplyWithAgentInfo> replyExList = mtMeetingManager.getMtReplyInfo(mtMeeting, "isImpart");
		List<MtReply> replyList = replyManager.findByProperty("meetingId", mtMeeting.getId());
		// Maps each user to their reply flag; a later reply for the same user overwrites an
		// earlier one.
		Map<Long, Integer> map = new HashMap<Long, Integer>();
		if (Strings.isNotEmpty(replyList)) {
			for (MtReply reply : replyList) {
				map.put(reply.getUserId(), reply.getFeedbackFlag());
			}
		}
		for (MtReplyWithAgentInfo info : replyExList) {
			// 定义feedbackFlag（不参加：0参加：1待定：-1
			switch (info.getFeedbackFlag()) {
				case -1:
					pending.add(info.getReplyUserId());
					break;
				case 0:
					noJoin.add(info.getReplyUserId());
					break;
				case 1:
					join.add(info.getReplyUserId());
					break;
				case 3:
					impart.add(info.getReplyUserId());
					break;
				default:
					if (mtMeeting.getCreateUser().longValue() != info.getReplyUserId().longValue()) {
						noFeedback.add(info.getReplyUserId());
						Integer lState = info.getLookState();
						if (lState == null) {
							lState = 0;
						}
						// The look state, with null read as 0, is added only in this loop, so it
						// lines up index by index with the noFeedback entries added here.
						noFeedbackStateList.add(lState.longValue());
					}
					break;
			}
		}

		String typeAndIds = mtMeeting.getLeader();
		if (StringUtils.isNotBlank(typeAndIds)) {
			String[] type2Ids = typeAndIds.split(",");
			for (int i = 0; i < type2Ids.length; i++) {
				String item = type2Ids[i];
				// Splits on a literal pipe; "[|]" is needed because a bare "|" in a regex is an
				// alternation and would split between characters.
				String[] type2Id = item.split("[|]");
				Long memberId = Long.valueOf(type2Id[1]);
				Long createUserId = mtMeeting.getCreateUser();
				// A leader entry whose id equals the creator is skipped whatever its type.
				if (!createUserId.equals(memberId)) {
					List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>(orgManager.getMembersByType(type2Id[0], memberId));
					for (V3xOrgMember member : memberList) {
						if (map.get(member.getId()) != null) {
							Integer feedback = map.get(member.getId());
							// Only flags -100, 1, 0 and -1 are sorted; members without a reply
							// record, or with another flag, are left out.
							switch (feedback) {
								case -100:
									noFeedback.add(member.getId());
									break;
								case 1:
									join.add(member.getId());
									break;
								case 0:
									noJoin.add(member.getId());
									break;
								case -1:
									pending.add(member.getId());
									break;
							}
						}
					}
				}
			}
		}

		Map<String, List<Long>> returenMap = new HashMap<String, List<Long>>();
		returenMap.put("join", join);
		returenMap.put("noJoin", noJoin);
		returenMap.put("pending", pending);
		returenMap.put("noFeedback", noFeedback);
		returenMap.put("noFeedbackStateList", noFeedbackStateList);
		returenMap.put("impart", impart);
		return returenMap;

	}

	@Override
	public List<MtReplyBO> findReplyByMeetingIdAndUserId(Long meetingId, Long userId) throws BusinessException {
		if (meetingId == null || userId == null) {
			throw new BusinessException(ResourceUtil.getString("meeting.params.empty2"));
		}

		List<MtReplyBO> mtReplyBO = new ArrayList<MtReplyBO>();
		try {
			List<MtReply> replyList = replyManager.findByMeetingIdAndUserId(meetingId, userId);
			for (MtReply r : replyList) {
				MtReplyBO replyBO = new MtReplyBO();
				BeanUtils.copyProperties(replyBO,r);
				mtReplyBO.add(replyBO);
			}
		} catch (Exception e) {
			LOGGER.info("获取回执出错",e);
		}
		return mtReplyBO;
	}

	/**
	 * Any failure is logged and reported as 0 processed.
	 */
	public int getProcessedNumberByObjectId(Long objectId) throws BusinessException {
		int l = 0;
		try {
			l = meetingOuterManager.getProcessedNumberByObjectId(objectId);
		} catch (Exception e) {
			LOGGER.info("根据objectId查询 会议 已处理人数", e);
		}
		return l;
	}

	public int getTotalNumberByObjectId(Long objectId) throws BusinessException {

		// Counts every affair on the object, whatever its state.
		List<CtpAffair> affairs = affairManager.getAffairs(objectId.longValue());
		return affairs.size();
	}

	/**
	 * Counts attend, decline and undecided replies among all attendees, and adds the reply flag of
	 * the proxy or of the current user. An unknown meeting yields an empty map. The counts come
	 * from getMMeetingSortMember flags, so "-200" (no reply) and "-100" (reply without a flag) are
	 * counted nowhere.
	 */
	public Map<String, String> getMeetingItemValue(long meetingId) throws BusinessException {
		MtMeeting mtMeeting = meetingOuterManager.getMeetingById(meetingId);

		Map<String, String> result = new HashMap<String, String>();
		if (null == mtMeeting) {
			return result;
		}
		V3xOrgMember createMember = orgManager.getMemberById(mtMeeting.getCreateUser());
		V3xOrgMember emceeMember = orgManager.getMemberById(mtMeeting.getEmceeId());
		V3xOrgMember recorderMember = orgManager.getMemberById(mtMeeting.getRecorderId());

		String typeAndIds = "";
		// Leader entries are appended to the conferee entries, so both go through the same
		// parsing.
		if (null != mtMeeting.getLeader() && !"".equals(mtMeeting.getLeader().trim())) {
			typeAndIds = mtMeeting.getConferees() + "," + mtMeeting.getLeader();
		} else {
			typeAndIds = mtMeeting.getConferees();
		}

		List<Map<String, String>> sortMember = getMMeetingSortMember(typeAndIds, replyManager, createMember, emceeMember, recorderMember, mtMeeting,
				orgManager);
		int flag_attend = 0;// 参加
		int fiag_dont_attend = 0;// 不参加
		int flag_undetermined = 0;// 待定

		if (null != sortMember && !sortMember.isEmpty()) {
			for (Map<String, String> mMeetingReplySate : sortMember) {
				String flag = mMeetingReplySate.get("flag");
				// 不参加：0 ，参加：1 ，待定：-1

				if ("1".equals(flag)) {
					flag_attend++;
				} else if ("0".equals(flag)) {
					fiag_dont_attend++;
				} else if ("-1".equals(flag)) {
					flag_undetermined++;
				}
			}
		}

		int feedback = 0;

		if (null != mtMeeting) {
			Long proxyId = mtMeeting.getProxyId();
			// A proxyId of -1 means no proxy, and the session user's own reply is used instead.
			if (null != proxyId && !"-1".equals(proxyId.toString())) {

				List<MtReply> mtReplyList = replyManager.findByMeetingIdAndUserId(mtMeeting.getId(), proxyId);
				if (null != mtReplyList && !mtReplyList.isEmpty()) {
					// Only the first reply is read; with none, or with a null flag, feedback stays
					// 0.
					MtReply mtReply = mtReplyList.get(0);
					if (null != mtReply && null != mtReply.getFeedbackFlag()) {
						feedback = mtReply.getFeedbackFlag();
					}

				}
			} else {
				User user = AppContext.getCurrentUser();
				if (null != user) {
					List<MtReply> mtReplyList = replyManager.findByMeetingIdAndUserId(mtMeeting.getId(), user.getId());
					if (null != mtReplyList && !mtReplyList.isEmpty()) {
						MtReply mtReply = mtReplyList.get(0);
						if (null != mtReply && null != mtReply.getFeedbackFlag()) {
							feedback = mtReply.getFeedbackFlag();
						}

					}
				}
			}
		}

		result.put("reply_yes", String.valueOf(flag_attend));// 参加
		result.put("reply_no", String.valueOf(fiag_dont_attend));// 不参加
		result.put("reply_hold", String.valueOf(flag_undetermined));// 待定
		result.put("feedback", String.valueOf(feedback));// 当前用户回执状态

		return result;
	}

	// 根据affair状态获取会议回执统计和当前用户回执状态
	public Map<String, String> getMeetingItemValue(Long meetingId, Long affairId) throws BusinessException {

		Map<String, String> result = new HashMap<String, String>();
		String joinCount = "0";
		String notJoinCount = "0";
		String waitJoinCount = "0";
		// The default state is the not-feedback enum's string form; "inform" affairs override it
		// with an empty string.
		String joinState = MeetingEnums.MeetingFeedbackFlagEnum.FEEDBACK_FLAG_NOT_FEEDBACK + "";
		try {
			Map<String, List<CtpAffair>> affairMap = meetingOuterManager.getJoinMeetingMap(meetingId);
			joinCount = String.valueOf(affairMap.get("joinList").size());
			notJoinCount = String.valueOf(affairMap.get("notJoinList").size());
			waitJoinCount = String.valueOf(affairMap.get("waitJoinList").size());
			CtpAffair affair = affairManager.get(affairId);
			if (affair != null) {
				if (Strings.isNotEmpty(affair.getNodePolicy()) && "inform".equals(affair.getNodePolicy())) {
					joinState = "";
				} else {
					if (affair.getState() != null) {
						// An attend state or a pending-join sub-state both count as attending; the
						// pause and un-join sub-states map to hold and not-attend.
						if (affair.getState() == StateEnum.mt_attend.key()
								|| affair.getSubState() == SubStateEnum.meeting_pending_join.key()) {
							joinState = MeetingEnums.MeetingFeedbackFlagEnum.FEEDBACK_FLAG_ATTEND + "";
						} else if (affair.getSubState() == SubStateEnum.meeting_pending_pause.key()) {
							joinState = MeetingEnums.MeetingFeedbackFlagEnum.FEEDBACK_FLAG_HOLD + "";
						} else if (affair.getSubState() == SubStateEnum.meeting_pending_unJoin.key()) {
							joinState = MeetingEnums.MeetingFeedbackFlagEnum.FEEDBACK_FLAG_NOT_ATTEND + "";
						}
					}
				}
			}

		} catch (Exception e) {
			LOGGER.info("m3首页获取会议状态出错", e);
		}

		result.put("reply_yes", joinCount);// 参加
		result.put("reply_no", notJoinCount);// 不参加
		result.put("reply_hold", waitJoinCount);// 待定
		result.put("feedback", joinState);// 当前用户回执状态

		return result;
	}

	/**
	 * Builds one flag map per attendee in order: conferee and leader entries, then emcee, then
	 * recorder, then an extra entry per impart member. Duplicates are filtered by display name
	 * through the comma-joined attenders string, so two different people with the same name count
	 * once.
	 */
	public List<Map<String, String>> getMMeetingSortMember(String typeAndIds, MtReplyManager replyManager, V3xOrgMember createMember,
			V3xOrgMember emceeMember, V3xOrgMember recorderMember, MtMeeting bean, OrgManager orgManager) throws BusinessException {
		List<Map<String, String>> replyStates = new ArrayList<Map<String, String>>();
		List<Map<String, String>> replyStates1 = new ArrayList<Map<String, String>>();

		String attenders = "";
		// n records whether attenders is still empty, so the first name goes in without a leading
		// comma.
		int n = 0;

		if (StringUtils.isNotBlank(typeAndIds)) {
			String[] items = typeAndIds.split(",");

			for (int i = 0; i < items.length; i++) {

				String item = items[i];

				String[] data = item.split("[|]");
				// Only a lowercase "member" type is loaded directly; any other type, including
				// "Member", is expanded through getMembersByType.
				if ("member".equals(data[0])) {
					V3xOrgMember member = orgManager.getMemberById(Long.parseLong(data[1]));
					Map<String, String> replyState = new HashMap<String, String>();
					replyState = getMReplyState(replyManager, bean.getId(), member);
					// 判断是不是有兼职问题，避免重复添加
					if (!("," + attenders + ",").contains("," + member.getName() + ",")) {
						replyStates.add(replyState);
					}
					// The name is appended even when it was a duplicate, which only repeats it in
					// attenders.
					if (n == 0) {
						attenders += member.getName();
						n++;
					} else {
						attenders += ("," + member.getName());
					}
				} else {
					List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>(orgManager.getMembersByType(data[0], Long.valueOf(data[1])));
					for (V3xOrgMember mem : memberList) {
						// The creator is excluded from group expansions but not from direct member
						// entries.
						if (!mem.getId().equals(createMember.getId())) {
							Map<String, String> replyState = new HashMap<String, String>();
							replyState = getMReplyState(replyManager, bean.getId(), mem);
							// 判断是不是有兼职问题，避免重复添加
							if (!("," + attenders + ",").contains("," + mem.getName() + ",")) {
								replyStates.add(replyState);
							}
							if (n == 0) {
								attenders += mem.getName();
								n++;
							} else {
								attenders += ("," + mem.getName());
							}
						}
					}
				}
			}
		}
		// 主持人与发起人重复时不重复添加
		if (emceeMember != null && !emceeMember.getId().equals(createMember.getId()) && !emceeMember.getIsDeleted()) {
			Map<String, String> replyState = new HashMap<String, String>();
			replyState = getMReplyState(replyManager, bean.getId(), emceeMember);
			if (!("," + attenders + ",").contains("," + emceeMember.getName() + ",")) {
				replyStates.add(replyState);
			}
			if (n == 0) {
				attenders += emceeMember.getName();
				n++;
			} else {
				attenders += ("," + emceeMember.getName());
			}
		}

		// The recorder is added only when it is not the creator, not the global null id, not the
		// emcee and not deleted.
		if (recorderMember != null && !recorderMember.getId().equals(createMember.getId())
				&& recorderMember.getId().longValue() != Constants.GLOBAL_NULL_ID.longValue()
				&& (emceeMember == null || !recorderMember.getId().equals(emceeMember.getId()))
				&& recorderMember != null && !recorderMember.getIsDeleted()) {
			Map<String, String> replyState = new HashMap<String, String>();
			replyState = getMReplyState(replyManager, bean.getId(), recorderMember);
			if (!("," + attenders + ",").contains("," + recorderMember.getName() + ",")) {
				replyStates.add(replyState);
			}
			if (n == 0) {
				attenders += recorderMember.getName();
				n++;
			} else {
				attenders += ("," + recorderMember.getName());
			}
		}

		// Impart entries are appended without any name check, one per member entry.
		replyStates1 = getImpartState(bean);

		if (replyStates1.size() > 0) {
			replyStates.addAll(replyStates1);
		}
		return replyStates;
	}

	/**
	 * Returns "-200" when the member has no reply, "-100" when the first reply has no flag, and
	 * otherwise the first reply's flag as text.
	 */
	private Map<String, String> getMReplyState(MtReplyManager replyManager, long meetingID, V3xOrgMember member) {
		List<MtReply> li = replyManager.findByMeetingIdAndUserId(meetingID, member.getId());
		Map<String, String> replyState = new HashMap<String, String>();
		if (li == null || li.size() == 0) {
			replyState.put("flag", "-200");
		} else {
			if (null != li.get(0).getFeedbackFlag()) {
				replyState.put("flag", li.get(0).getFeedbackFlag().toString());
			} else {
				replyState.put("flag", "-100");
			}
		}
		return replyState;
	}

	/**
	 * 获取列席人员的回执状态
	 */
	public List<Map<String, String>> getImpartState(MtMeeting bean) throws NumberFormatException, BusinessException {
		List<Map<String, String>> replyStates = new ArrayList<Map<String, String>>();
		// 列席处理
		String impartID = bean.getImpart();

		if (StringUtils.isNotBlank(impartID)) {
			String[] items = impartID.split(",");
			for (int i = 0; i < items.length; i++) {
				Map<String, String> replyState = new HashMap<String, String>();
				String item = items[i];
				String[] data = item.split("[|]");
				if ("Member".equals(data[0])) {
					replyState.put("flag", "-100");
					replyStates.add(replyState);
				}
			}
		}

		return replyStates;
	}

	/**
	 * Returns null only for a null input. If copying throws, the exception is logged at debug
	 * level and the partly filled BO is still returned. The room is looked up per meeting, which
	 * overrides meetPlace and sets roomId only when the room exists.
	 */
	private MeetingBO convertToMeetingBO(MtMeeting mt) {
		MeetingBO m = null;
		try {
			if (mt != null) {
				m = new MeetingBO();
				BeanUtils.copyProperties(m, mt);
				m.setHasAttsFlag(mt.isHasAttachments());
				m.setBodyType(mt.getDataFormat());
				m.setRoomState(mt.getRoomState());
				if (!MeetingUtil.isIdNull(mt.getRoom())) {
					MeetingRoom room = meetingOuterManager.getRoomById(mt.getRoom());
					if (room != null) {
						m.setMeetPlace(room.getName());
						m.setRoomId(room.getId());
					}
				}
			}
		} catch (Exception e) {
			LOGGER.debug("", e);
		}
		return m;
	}

	/**
	 * 转换纪要对象
	 */
	public MtSummaryBO convertToSummaryBO(MeetingSummary summary) {
		MtSummaryBO summaryBO = null;
		if (summary != null) {
			summaryBO = new MtSummaryBO();
			try {
				BeanUtils.copyProperties(summaryBO, summary);
				summaryBO.setBodyType(summary.getDataFormat());
				summaryBO.setContent(summary.getContent());

			} catch (Exception e) {
				LOGGER.debug("", e);
			}
		}
		return summaryBO;

	}

	public List<Map<String, Object>> findArrangeMeetingByMembers(List<Long> memberIds, Date beginDate, Date endDate, List<Integer> meetingStateList)
			throws BusinessException {
		return meetingManager.findArrangeMeetingByMembers(memberIds, beginDate, endDate, meetingStateList);
	}

	public List<Map<String, Object>> findMeetingsByMembers(Date startDate, Date endDate, List<Long> memberIds, List<Integer> status)
			throws BusinessException {
		// The argument order differs from the manager's: the member ids move to the front.
		return meetingManager.findMeetingsByMembers(memberIds, startDate, endDate, status);
	}

	public List<Map<String, Object>> findOtherMeetingsByMembers(Date startDate, Date endDate, List<Long> memberIds, List<Integer> mtStates) {
		return meetingManager.findOtherMeetingsByMembers(memberIds, startDate, endDate, mtStates);
	}

	public void repairMeeting(Long meetingId) throws BusinessException {
		meetingManager.repairMeeting(meetingId);
	}

	public int getPortleMeetingDataCount() {
		return meetingPortlet.getDataCount("");
	}

	public List<MeetingBO> findMeetingsByParam(FlipInfo flipInfo, Map<String, Object> params) {
		List<MeetingBO> result = new ArrayList<MeetingBO>();
		List<MtMeeting> meetings = meetingListManager.findCommonMeetingList(params, flipInfo);
		for (MtMeeting meeting : meetings) {
			MeetingBO meetingBO = this.convertToMeetingBO(meeting);
			result.add(meetingBO);
		}
		return result;
	}

	/**
	 * Queries by source id alone; the FlipInfo passed on is null.
	 */
	public List<MeetingBO> findMeetingsBySourceId(Long sourceId) {
		Map<String, Object> queryParams = new HashMap<String, Object>(16);
		queryParams.put(MeetingCondition.sourceId.name(), sourceId);
		return findMeetingsByParam(null, queryParams);
	}

	/**
	 * Builds a transient MtMeeting holding only the participant fields copied from the BO; every
	 * other field keeps its default.
	 */
	private MtMeeting trans2Meeting4Member(MeetingBO meetingBo) {
		MtMeeting meeting = new MtMeeting();
		meeting.setConferees(meetingBo.getConferees());
		meeting.setCreateUser(meetingBo.getCreateUser());
		meeting.setEmceeId(meetingBo.getEmceeId());
		meeting.setRecorderId(meetingBo.getRecorderId());
		meeting.setLeader(meetingBo.getLeader());
		meeting.setConferees(meetingBo.getConferees());
		meeting.setImpart(meetingBo.getImpart());
		return meeting;
	}

	/**
	 * The setters below are the injection points for the collaborator fields and must all run
	 * before the API is used.
	 */
	public void setMtMeetingManager(MtMeetingManager mtMeetingManager) {
		this.mtMeetingManager = mtMeetingManager;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public void setReplyManager(MtReplyManager replyManager) {
		this.replyManager = replyManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setMeetingOuterManager(MeetingOuterManager meetingOuterManager) {
		this.meetingOuterManager = meetingOuterManager;
	}

	public void setMeetingManager(MeetingManager meetingManager) {
		this.meetingManager = meetingManager;
	}

	public void setMeetingPortlet(MeetingPortlet meetingPortlet) {
		this.meetingPortlet = meetingPortlet;
	}

	public void setMeetingListManager(MeetingListManager meetingListManager) {
		this.meetingListManager = meetingListManager;
	}

}

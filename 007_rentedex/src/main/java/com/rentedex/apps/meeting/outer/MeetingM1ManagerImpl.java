/*
 * Exposes meeting operations to an external caller by delegating to injected meeting, reply,
 * summary, list, room, message, affair and organization managers, and converting persistence
 * objects into BO objects with BeanUtils property copying. Saving a comment writes it through the
 * meeting manager and then builds a parameter map for a comment message. Several lookups act for a
 * proxy member when a proxy ID is given, and otherwise for the current user from AppContext. Many
 * methods catch exceptions and then return null, a partial result or nothing instead of throwing.
 * The collaborators are set through setters, and they must be set before any method is called.
 */
package com.rentedex.apps.meeting.outer;

import com.rentedex.apps.agent.bo.MemberAgentBean;
import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.meeting.bo.MtCommentBO;
import com.rentedex.apps.meeting.bo.MtReplyBO;
import com.rentedex.apps.meeting.bo.MtSummaryBO;
import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.manager.MeetingListManager;
import com.rentedex.apps.meeting.manager.MeetingManager;
import com.rentedex.apps.meeting.manager.MeetingMessageManager;
import com.rentedex.apps.meeting.manager.MeetingSummaryManager;
import com.rentedex.apps.meeting.po.MeetingSummary;
import com.rentedex.apps.meeting.util.MeetingUtil;
import com.rentedex.apps.meeting.vo.MeetingListVO;
import com.rentedex.apps.meetingroom.manager.MeetingRoomManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.organization.bo.V3xOrgTeam;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.taglibs.functions.Functions;
import com.rentedex.v3x.meeting.domain.MtComment;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.domain.MtReply;
import com.rentedex.v3x.meeting.manager.MtMeetingManager;
import com.rentedex.v3x.meeting.manager.MtReplyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * M1 接口实现
 */
public class MeetingM1ManagerImpl implements MeetingM1Manager{
	private static final Log LOGGER = LogFactory.getLog(MeetingM1ManagerImpl.class);
	private MeetingManager meetingManager;
	private MtReplyManager replyManager;
	/**
	 * Used for saving and listing comments; getReplyFlag declares a local variable of the same
	 * name, fetched from AppContext, and that local hides this field there.
	 */
	private MtMeetingManager mtMeetingManager;
	private MeetingRoomManager meetingRoomManager;
	private MeetingListManager meetingListManager;
	private MeetingSummaryManager meetingSummaryManager;
	private MeetingMessageManager meetingMessageManager;
	private AffairManager affairManager;
	/**
	 * Used by getAllReplyByMeetingId; getReplyFlag fetches its own OrgManager bean instead.
	 */
	private OrgManager orgManager;
	
	/**
	 * 保存回执信息
	 */
	public void saveReply(MtReply reply) throws BusinessException {
		// Any exception from the lookup or the saves is logged and swallowed, so the caller sees
		// no failure even when the reply count was already updated but the save did not happen.
		try {
			MtMeeting meeting = meetingManager.getMeetingById(reply.getMeetingId());
			MtReplyBO replyBO = new MtReplyBO();
			replyBO.setOldFeedbackFlag(reply.getOldFeedbackFlag());
			replyBO.setFeedbackFlag(reply.getFeedbackFlag());
			// The reply count is updated before the reply is saved, and it receives both the
			// previous and the new feedback flag together with the meeting.
			meetingManager.updateReplyCount(replyBO, meeting);
			replyManager.save(reply);
			
			// The affair update runs only after the reply is saved, so it works on the stored
			// reply.
			replyManager.updateAffair4Reply(reply);
		} catch(Exception e) {
			LOGGER.error("回执出错", e);
		}
	}
	
	/**
	 * 保存会议回复信息
	 */
	public void saveComment(MtCommentBO bo) throws BusinessException {
		try {
			//评论init
			MtComment mtComment = new MtComment();
			// The commons-beanutils argument order is destination first, so properties flow from
			// the BO into the new MtComment; the id is then set explicitly from the BO.
			BeanUtils.copyProperties(mtComment, bo);
			mtComment.setId(bo.getId());
			//会议
			MtMeeting meeting = meetingManager.getMeetingById(mtComment.getMeetingId());
			// A missing meeting or reply ends the method silently: nothing is saved and no message
			// is sent.
			if(meeting == null){
				return;
			}
			//回执
			MtReply reply = replyManager.getById(mtComment.getReplyId());
			if(reply == null){
				return;
			}
			mtMeetingManager.saveComment(mtComment);
			
			User currentUser = AppContext.getCurrentUser();
			List<Long> memberIdList = new ArrayList<Long>();
			List<Long> hiddenIdList = new ArrayList<Long>();
			
			// Recipients start with the reply author, and the meeting creator is added only if
			// different; e.g. author 5 and creator 5 give [5], while author 5 and creator 9 give
			// [5, 9].
			memberIdList.add(reply.getUserId());
			//回执人不是会议创建人时，将创建人也加进来
			if (!memberIdList.contains(meeting.getCreateUser())) {
				memberIdList.add(meeting.getCreateUser());
			}
			//设置了隐藏
			if (mtComment.getIsHidden() != null && mtComment.getIsHidden()
					&& Strings.isNotBlank(mtComment.getShowToId())) {
				//不是回复人
				String[] arr = mtComment.getShowToId().split(",");
				// showToId is a comma-separated ID list; IDs already among the recipients are
				// skipped, e.g. "5,7" with recipients [5, 9] gives hidden [7]. A non-numeric entry
				// throws NumberFormatException, which the outer catch logs after the comment has
				// already been saved, so no message is sent.
				for(String id : arr) {
					if (!memberIdList.contains(Long.parseLong(id))) {
						hiddenIdList.add(Long.parseLong(id));
					}
				}
			}
			// The commenter is taken out of both lists so they are not notified of their own
			// comment.
			if (memberIdList.contains(currentUser.getId())) {
				memberIdList.remove(currentUser.getId());
			}
			//隐藏可见人员中如果有当前登录人则去掉
			if (hiddenIdList.contains(currentUser.getId())) {
				hiddenIdList.remove(currentUser.getId());
			}
			
			// These keys are what sendCommentMessage reads; the recipient lists, meeting identity,
			// comment text and both the reply author and the commenter are passed.
			Map<String, Object> parameterMap = new HashMap<String, Object>();
			parameterMap.put("memberIdList", memberIdList);
			parameterMap.put("hiddenIdList", hiddenIdList);
			parameterMap.put("meetingId", meeting.getId());
			parameterMap.put("title", meeting.getTitle());
			parameterMap.put("commentContent", mtComment.getContent());
			parameterMap.put("replyUserId", reply.getUserId());
			parameterMap.put("userId", currentUser.getId());
			parameterMap.put("userName", currentUser.getName());
			meetingMessageManager.sendCommentMessage(parameterMap);
		} catch(Exception e) {
			LOGGER.error("获取会议震荡回复数据出错", e);
		}
	}
	
	/**
	 * 获取回执标记
	 * @param bean
	 * @param user
	 * @param proxyId 代办人
	 * @return
	 * @throws BusinessException
	 */
	public String getReplyFlag(MeetingBO bean, User user, String proxyId) throws BusinessException {
		//当前用户ID
		Long userId = user.getId();
		//回执人
		Long memberId = MeetingUtil.isIdBlank(proxyId) ? userId : Long.parseLong(proxyId);
		// The result is the string "true" or "false", not a boolean, and it stays "false" unless
		// one of the checks below sets it.
		String replyFlag = "false";
		//会议参会人员（部门,个人,单位,密级,岗位等）
		MtMeetingManager mtMeetingManager = (MtMeetingManager)AppContext.getBean("mtMeetingManager");
		List<Long> conferees = mtMeetingManager.getConfereeIds(bean.getConferees(), bean.getCreateUser(), bean.getEmceeId(), bean.getRecorderId());
		// Only meetings in the send or start state with a resolved conferee list are checked; any
		// other state returns "false" at once.
		if ((bean.getState() == MeetingConstant.MeetingStateEnum.send.key() || bean.getState() == MeetingConstant.MeetingStateEnum.start.key()) && conferees != null) {
			// 会议创建人不用回执
			if (!userId.equals(bean.getCreateUser())) {
				// 您是主持人或是记录人（不需回执,自动插工作提醒）
				if (userId.longValue() == bean.getEmceeId().longValue() || userId.longValue() == bean.getRecorderId().longValue()) {
					// The emcee and the recorder may always reply, unless they are also the
					// creator.
					replyFlag = "true";
				} else {
					Map<String,Object> parameterMap=new HashMap<String,Object>();
					parameterMap.put("objectId", bean.getId());
					parameterMap.put("memberId", memberId);
					// Looks up the affair for this meeting and the acting member (proxy or user);
					// only the first affair is checked, and it grants the right unless it is
					// deleted or its node policy is "inform".
					List<CtpAffair> affairList = affairManager.getByConditions(null, parameterMap);
					if(Strings.isNotEmpty(affairList)) {
						CtpAffair currentAffair = affairList.get(0);
						if(!currentAffair.isDelete() && !"inform".equals(currentAffair.getNodePolicy())) {
							replyFlag = "true";
						}
					}
				}
			}
			//如果是代办人,则判断代办人的代办人是否为创建人,给代办人加此权限
			if (!"-1".equals(proxyId) && NumberUtils.isNumber(proxyId) && "false".equals(replyFlag) && userId.equals(bean.getCreateUser())) {
				Long agent = MemberAgentBean.getInstance().getAgentMemberId(ApplicationCategoryEnum.meeting.key(), Long
						.parseLong(proxyId));
				if (null != agent && agent.equals(userId)) {
					replyFlag = "true";
				}
			//判断该代办人是否为记录人
			}else if (!"-1".equals(proxyId) && NumberUtils.isNumber(proxyId) && Long.parseLong(proxyId) == bean.getRecorderId() && !bean.getRecorderId().equals(bean.getCreateUser())) {
				replyFlag = "true";
			//判断该代办人是否为主持人
			}else if (!"-1".equals(proxyId) && NumberUtils.isNumber(proxyId) && Long.parseLong(proxyId) == bean.getEmceeId() && !bean.getEmceeId().equals(bean.getCreateUser())) {
				replyFlag = "true";
			}
			//判断该代办人是否为出席人员
			if (!"-1".equals(proxyId) && NumberUtils.isNumber(proxyId) && "true".equals(replyFlag) && bean.getCreateUser() == Long.parseLong(proxyId) && !conferees.contains(Long.parseLong(proxyId))) {
				replyFlag = "false";
			}
			//以上都不满足,判断是否为抄送人或抄送部门或部门整体抄送时候在会议中的授权人,如果不为抄送人,无权回执
			if ("false".equals(replyFlag)) {
				// impart is matched with String.contains, a substring test, so an ID counts as
				// present if its digits occur anywhere in the string; e.g. "1234" contains "23".
				String impartID = bean.getImpart();
				if (StringUtils.isNotBlank(impartID)) {
					//判断此人是否在抄送范围之内
					if ((impartID.contains(user.getId().toString())
							|| impartID.contains(user.getAccountId().toString())
							|| impartID.contains(user.getDepartmentId().toString())
							|| impartID.contains(user.getPostId().toString()) || impartID.contains(user
							.getLevelId().toString()))
							&& "-1".equals(proxyId) && bean.getCreateUser() != AppContext.currentUserId()) {
						// The direct user match applies only with no proxy ("-1") and when the
						// current user is not the creator; a proxy ID found in impart grants the
						// right on its own.
						replyFlag = "true";
					}
					//判断代理人是否在抄送人范围之内
					if (!"-1".equals(proxyId) && impartID.contains(proxyId)) {
						replyFlag = "true";
					}
				}
				// 判断此人是否为抄送部门对应班子成员
				if ("false".equals(replyFlag)) {
					if (Strings.isNotBlank(impartID)) {
						// As a last fallback, the user gets the right if any team they belong to
						// in their account appears in impart; the loop stops at the first match.
						OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
						List<V3xOrgTeam> team = orgManager.getTeamsByMember(user.getId(), user
								.getAccountId());
						if (!team.isEmpty()) {
							for (V3xOrgTeam memberTeam : team) {
								if (memberTeam != null && memberTeam.getId() != null && impartID != null
										&& impartID.contains(memberTeam.getId().toString())) {
									replyFlag = "true";
									break;
								}
							}
						}
					}
				}
			}
		}
		return replyFlag;
	}
	
	/**
	 * 获取当前用户（有代理人时为代理人）的回执状态，没有回执记录时返回-2
	 */
	public int getMeetingFeedbackFlag(Long id) throws BusinessException {
		MtMeeting meeting = meetingManager.getMeetingById(id);
	    // The proxy is taken from the meeting record itself, not passed in; with a proxy, the
	    // proxy's reply is read, and otherwise the current user's reply is read.
	    Long proxyId = meeting.getProxyId();
	    if (!MeetingUtil.isIdNull(proxyId)) {
	      List<MtReply> mtReplyList = this.replyManager.findByMeetingIdAndUserId(meeting.getId(), proxyId);
	      if (null != mtReplyList && !mtReplyList.isEmpty()) {
	        MtReply mtReply = mtReplyList.get(0);
	        if (null != mtReply) {
	        	 return mtReply.getFeedbackFlag();
	        }
	      }
	    } else {
	      User user = AppContext.getCurrentUser();
	      if (null != user) {
	        List<MtReply> mtReplyList = this.replyManager.findByMeetingIdAndUserId(meeting.getId(), user.getId());
	        if (null != mtReplyList && !mtReplyList.isEmpty()) {
	          MtReply mtReply = mtReplyList.get(0);
	          if (null != mtReply) {
	            return mtReply.getFeedbackFlag();
	          }
	        }
	      }
	    }
	    // -2 means no reply was found, and it is also returned when there is no proxy and no
	    // current user.
	    return -2;
	}
	
	/**
	 * 返回会议纪要状态
	 * 
	 * @param meetingId 会议ID
	 * @return
	 * @throws BusinessException
	 */
	public boolean getSummaryFlag(long meetingId) throws BusinessException {
		MtMeeting bean = meetingManager.getMeetingById(meetingId);
		// The flag is true only when the meeting's record state is yes and the linked summary
		// exists and is published.
		if (bean.getRecordState().intValue() == MeetingConstant.MeetingRecordStateEnum.yes.key()) {
			MeetingSummary summary = meetingSummaryManager.getSummaryById(bean.getRecordId());
			if (null != summary && summary.getState() == MeetingConstant.SummaryStateEnum.publish.key()) {
				return true;
			} 
		}
		return false;
	}
	
	/**
	 * 根据ID获取会议纪要
	 * 
	 * @param summaryId 会议纪要ID
	 * @return MtSummaryBO
	 */
	public MtSummaryBO getSummaryById(Long summaryId) throws BusinessException {
		MeetingSummary summary = meetingSummaryManager.getSummaryById(summaryId);
		// Unlike getSummaryByMeetingId, this conversion also copies the data format into bodyType
		// and sets the content explicitly.
		return convertToSummaryBO(summary);
	}

	/**
	 * 通过会议ID获取会议纪要
	 * 
	 * @param meetingId 会议ID
	 * @return MtSummaryBO
	 */
	public MtSummaryBO getSummaryByMeetingId(Long meetingId) throws BusinessException {
		MtSummaryBO bo = null;
		MeetingSummary summary = meetingSummaryManager.getSummaryByMeetingId(meetingId);
		if(summary != null) {
			// bo is created before the copy, so if the copy fails the exception is swallowed and a
			// partially filled BO is returned rather than null.
			try {
				bo = new MtSummaryBO();
				BeanUtils.copyProperties(bo, summary);
				bo.setId(summary.getId());
			} catch(Exception e) {
			}
		}
		return bo;
	}
	
	/**
	 * 根据ID获取会议
	 * 
	 * @param meetingId 会议ID
	 * @return
	 * @throws BusinessException
	 */
	public MeetingBO getMeetingById(Long meetingId) throws BusinessException {
		MtMeeting mt = meetingManager.getMeetingById(meetingId);
		return convertToMeetingBO(mt);
	}
	
	/**
	 * 会议代办--查看(查看回执状态改为查看状态)
	 * @param bean 会议
	 * @param proxyId 代办人ID, "-1"为没有代办人
	 * @param meetingId
	 * @throws BusinessException
	 */
	public void readMeeting(MeetingBO bean,String proxyId,Long meetingId) throws BusinessException{
		// Meetings still in the save state, and a null bean, are skipped; "-1" as proxyId means
		// the current user acts for themselves.
		if(bean!=null && bean.getState()!=MeetingConstant.MeetingStateEnum.save.key()){		
			List<MtReply> mList = null;
			if (!"-1".equals(proxyId)) {
				mList = replyManager.findByMeetingIdAndUserId(meetingId, Long.parseLong(proxyId));
			} else {
				mList = replyManager.findByMeetingIdAndUserId(meetingId, AppContext.getCurrentUser().getId());
			}
			// An initial reply is created only when the lookup returns an empty list, so calling
			// this again for the same member does not add a second record.
			if (mList!=null && mList.size()==0){
				/*
				 * 会议初始回执
				 */
				MtReply mtReply = new MtReply();
				// The new reply uses the bean's ID, while the lookup above used the meetingId
				// argument.
				mtReply.setMeetingId(bean.getId());
				if (!"-1".equals(proxyId)) {
					mtReply.setUserId(Long.parseLong(proxyId));
				} else {
					mtReply.setUserId(AppContext.getCurrentUser().getId());
				}
				// The reply starts with feedback flag -100 and look state 2, and it is stamped
				// with the current time.
				mtReply.setFeedbackFlag(-100);
				mtReply.setLookState(2);
				mtReply.setLookTime(DateUtil.currentTimestamp());
				replyManager.save(mtReply);
			}
		}
	}
	
	/**
	 * 通过会议ID获取MtReply列表
	 * 
	 * @param meetingId 会议ID
	 * @return MtReplyBO的列表
	 * @throws BusinessException
	 */
	public List<MtReplyBO> getAllReplyByMeetingId(Long meetingId) throws BusinessException {
		List<MtReplyBO> boList = new ArrayList<MtReplyBO>();
		MtMeeting meeting = meetingManager.getMeetingById(meetingId);
		Map<Long, MtReply> result = replyManager.findAllByMeetingId(meetingId);
		//所有出席人员
        List<Long> list = OrgHelper.getMemberIdsByTypeAndId(meeting.getConferees(), orgManager);
        // An exception ends the loop and is swallowed, so only the rows built up to that point are
        // returned.
        try {
	        for (Long conferee : list) {
	        	MtReplyBO bo = new MtReplyBO();
				if(result.get(conferee) != null) {
					bo.setUserId(conferee);
					bo.setUserName(Functions.showMemberName(conferee));
					bo.setFeedbackFlag(result.get(conferee).getFeedbackFlag());
				} else {
					bo.setUserId(conferee);
					bo.setUserName(Functions.showMemberName(conferee));
					// -200 marks a conferee who has no reply record, which keeps it apart from the
					// flags stored on real replies.
					bo.setFeedbackFlag(-200);
				}
				boList.add(bo);
			}
        } catch(Exception e) {
        }
		return boList;
	}
	
	/**
	 * 通过会议ID获取MeetingComment列表
	 * 
	 * @param meetingId 会议ID
	 * @return MtCommentBO的列表
	 * @throws BusinessException
	 */
	public List<MtCommentBO> getAllCommentByMeetingId(Long meetingId) throws BusinessException {
		List<MtCommentBO> boList = new ArrayList<MtCommentBO>();
		List<MtComment> result = mtMeetingManager.getAllCommentByMeetingId(meetingId);
		if(Strings.isNotEmpty(result)) {
			MtCommentBO bo = null;
			// The try wraps the whole loop, so a failed copy drops that comment and every comment
			// after it; a BO is added only after its copy succeeds.
			try {
				for(MtComment bean : result) {
					bo = new MtCommentBO();
					BeanUtils.copyProperties(bo, bean);
					boList.add(bo);
				}
			} catch(Exception e) {
			}
		}
		return boList;
	}
	
	/**
	 * 通过会议ID获取参加会议内部人员MeetingAffair列表
	 * 
	 * @param meetingId 会议ID
	 * @return map
	 * @throws BusinessException
	 */
	public Map<String, List<CtpAffair>> getJoinMeetingMap(Long meetingId) throws BusinessException {
		return meetingManager.getJoinMeetingMap(meetingId);
	}
	
	/**
	 * 获取待回执的数量
	 * @param meetingList
	 * @return
	 * @throws BusinessException
	 */
	public Integer getMeetingReadCount(List<MeetingBO> meetingList) throws BusinessException {
		User user = AppContext.getCurrentUser();
		Long currentUserId = user.getId();
		int count = 0;
		for(MeetingBO bean : meetingList) {
			// -2 is the "no reply yet" default, and only meetings still at -2 at the end are
			// counted.
			int replyState = -2;
			Long memberId = currentUserId;
			if(!MeetingUtil.isIdNull(bean.getProxyId())) {
				memberId = bean.getProxyId();
			}
			List<MtReply> list = replyManager.findByMeetingIdAndUserId(bean.getId(), memberId);
			if(Strings.isNotEmpty(list)) {
				replyState = list.get(0).getFeedbackFlag();
			}
			// A member who is the creator and also the emcee or recorder counts as replied, e.g.
			// member 7 with emcee 7 and creator 7 is not counted even without a reply record.
			if(((memberId.equals(bean.getEmceeId()) && memberId.equals(bean.getCreateUser())) || 
					(memberId.equals(bean.getRecorderId()) && memberId.equals(bean.getCreateUser())))) {
				replyState = 1;
			}
			if (replyState == -2) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 获取会议列表
	 * @param conditionMap
	 * @return
	 */
	@Override
	public List<MeetingBO> findMeetingList(Map<String, Object> conditionMap) {
		List<MeetingBO> meetingList = new ArrayList<MeetingBO>();
		List<Long> meetingIds = new ArrayList<Long>();
		List<Integer> state = new ArrayList<Integer>();
		// Only published summaries count when setting hasSummary.
		state.add(MeetingConstant.SummaryStateEnum.publish.key());
		MeetingBO bo = null;
		try {
			List<MeetingListVO> result = meetingListManager.findMeetingVoList(conditionMap);
			for(MeetingListVO listVo : result) {
				bo = new MeetingBO();
				BeanUtils.copyProperties(bo, listVo);
				bo.setHasAttsFlag(listVo.getHasAttachments());
				meetingList.add(bo);
				meetingIds.add(listVo.getId());
			}
			
			// Summaries are fetched in one call for all listed IDs and matched back to their
			// meeting by meetingId; the inner loop stops at the first match.
			List<MeetingSummary> sumamrys = meetingSummaryManager.getSummarysByMeetingIds(meetingIds, state);
			if(Strings.isNotEmpty(sumamrys)) {
				for(MeetingSummary summary : sumamrys) {
					for(MeetingBO meeting : meetingList) {
						if(meeting.getId().equals(summary.getMeetingId())) {
							meeting.setHasSummary(true);
							break;
						}
					}
				}
			}
		} catch(Exception e) {
		}
		return meetingList;
	}
	
	private MeetingBO convertToMeetingBO(MtMeeting mt) {
		MeetingBO m = null;
		try {
			if (mt != null) {
				m = new MeetingBO();
				BeanUtils.copyProperties(m, mt);
				// These properties are set explicitly because their names differ from the BO's:
				// hasAttachments becomes hasAttsFlag and dataFormat becomes bodyType.
				m.setHasAttsFlag(mt.isHasAttachments());
				m.setBodyType(mt.getDataFormat());
				if(mt.getRoom() != null) {
					// The room name lookup runs only when a room is set; it also receives the
					// meetPlace copied from the meeting.
					m.setMeetPlace(meetingRoomManager.getRoomNameById(mt.getRoom(), m.getMeetPlace()));
				}
			}
		} catch (Exception e1) {
			// Failures are logged at debug level only, and the method can then return a partially
			// filled BO.
			LOGGER.debug("", e1);
		}
		return m;
	}
	
	private MtSummaryBO convertToSummaryBO(MeetingSummary summary) {
		MtSummaryBO summaryBO = null;
		if(summary != null) {
			summaryBO = new MtSummaryBO();
			try {
				BeanUtils.copyProperties(summaryBO, summary);
				summaryBO.setBodyType(summary.getDataFormat());
				// The data format and content are set explicitly after the bulk copy, so these two
				// fields are filled even when the property names do not line up.
				summaryBO.setContent(summary.getContent());
			} catch(Exception e1) {
				LOGGER.debug("", e1);
			}
		}
		return summaryBO;
	}
	
	// IOC
	public void setMeetingManager(MeetingManager meetingManager) {
		this.meetingManager = meetingManager;
	}

	public void setReplyManager(MtReplyManager replyManager) {
		this.replyManager = replyManager;
	}

	public void setMeetingMessageManager(MeetingMessageManager meetingMessageManager) {
		this.meetingMessageManager = meetingMessageManager;
	}

	public void setMeetingListManager(MeetingListManager meetingListManager) {
		this.meetingListManager = meetingListManager;
	}

	public void setMeetingSummaryManager(MeetingSummaryManager meetingSummaryManager) {
		this.meetingSummaryManager = meetingSummaryManager;
	}

	public void setMtMeetingManager(MtMeetingManager mtMeetingManager) {
		this.mtMeetingManager = mtMeetingManager;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public void setMeetingRoomManager(MeetingRoomManager meetingRoomManager) {
		this.meetingRoomManager = meetingRoomManager;
	}

	/**
	 * orgManager is the only collaborator with a getter; the others have setters only.
	 */
	public OrgManager getOrgManager() {
		return orgManager;
	}
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
}

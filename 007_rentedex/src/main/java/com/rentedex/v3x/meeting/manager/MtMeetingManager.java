package com.rentedex.v3x.meeting.manager;

import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.meeting.vo.MeetingMemberVO;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.v3x.meeting.bo.Meeting;
import com.rentedex.v3x.meeting.domain.MtComment;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.domain.MtReply;
import com.rentedex.v3x.meeting.domain.MtReplyWithAgentInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Meeting ids are a primitive long in some methods and Long in others; passing a null Long where
 * long is expected throws NullPointerException on unboxing.
 */
public interface MtMeetingManager {
	
	public void pigeonhole(List<Long> meetingIds);
	
    /**
     * 取得会议的所有与会者<br>
     * 
     * 暂且包括参加会议，列席会议，缺席会议人员<br>
     *
     * @param mtTypeEnum
     * @param mtMeetingId
     * @return
     */
	public List<Long> getConfereeIds(String mtTypeEnum, Long mtMeetingId, Long memberId, Long accountId);

	/**
     * 根据用户ID，取得这些用户中在系统中真实存在的人员ID<br>
     * 主要时会议类型中过滤多余的参会人员<br>
     *
     * @param type
     * @return
     */
	public List<Long> getCurrentMemberIds(String type, List<Long> receiversIds,Map<String,String> filterMemberIds);
	
	public void saveComment(MtComment comment);
	 
	public List<MtComment> getAllCommentByMeetingId(Long meetingId);
	
	/**
	 * The overload with getAutostate and accountId; meetingId cannot be null here.
	 */
	public MtMeeting getMtMeetingById(long meetingId,Long memberId,boolean getAutostate,Long accountId) throws BusinessException;
	
	public List<MtReply> getAllReplysAndComments(Long meetingId) throws BusinessException ;
	
	public Map<String,List<String>> getMtReplyUsersByFeedback(MtMeeting meeting); 
	
	public MtMeeting getMtMeetingById(long meetingId,Long memberId) throws BusinessException;

	/** The meeting of this id, or null. */
	public MtMeeting getById(Long meetingId);

	/** The meeting of this meeting id, or null (as getById). */
	public MtMeeting getByMtId(Long meetingId);

	/**
	 * One page (Pagination's first row and size) of the member's meetings of a list type (0 waiting to be sent, 1 sent,
	 * 2 pending, 3 done, 4 with a summary), newest first; with Pagination's count flag set, the count of all of them
	 * goes to Pagination's row count. condition holds "state" (the meeting states, comma-separated; blank: any),
	 * "createUser" (the sender of lists 0 and 1) and "userId" (the member of the other lists' affairs).
	 */
	public List<Meeting> findMeetingList(int type, Map<String, Object> condition) throws BusinessException;

	/** Whether the member is one of the meeting's conferees of these conferee types (directly or through a group). */
	public boolean isMtConfereeByType(Long meetingId, Long memberId, List<Integer> types) throws BusinessException;
	
	/**
	 * 回复会议反馈
	 * */
	public String replyMeetingFeedBack(MtMeeting meeting,String mtReplyId,String replyContent,User user,String repeatContent, String mtReplyMember, HttpServletRequest request);
	
	/**
	 * 回复会议反馈 ,供OFFICE使用的代码
	 * */
	public String replyMeetingFeedBackNew(MtMeeting mtMeeting,String replyMember,String mtReplyId,User user, String mtReplyMember, String repeatContent, List<Attachment> atts);

	/**
	 * 取得会议附件大小和公文附件的大小
	 * @param mtMeetingId
	 * @return
	 */
	public String getMeetingAttSizeAndAttDocSize(long mtMeetingId);
	
	/**
	 * 保存会议回执
	 * @param formData
	 * @return
	 */
	public String savemeetingReply(Map<String,Object> formData) throws Exception;
	
	 /**
     * 判断用户是否已经从会议人员及列席人员中删除<br>
     *
     * @param userId
     * @param mt
     * @return
     */
    public boolean isStillInConferees(Long userId, MtMeeting mt) ;
   
   /**
    * 按组织模型取得会议人员信息
    * @param mtMeetingId
    * @return
    */
   public List<V3xOrgMember> getMtMembersByStrValue(Long mtMeetingId, Long memberId, String relCalculateMethodEnum);
   
   /**
	 * 根据被代理人ID  从回执中抽取 .
	 * @param leaderIds
	 * @param meeting
	 * @return
	 */
	public List<MtReplyWithAgentInfo> getMtReplyInfoByLeader(MtMeeting meeting,List<Long> leaderIds) throws BusinessException;
	
	/**
	 * Same as the two-argument form, plus replyMap keyed by Long.
	 */
	public List<MtReplyWithAgentInfo> getMtReplyInfoByLeader(MtMeeting meeting,List<Long> leaderIds,Map<Long, MtReply> replyMap) throws BusinessException;
	
	 /**
	  * 
	  * @param meetingId
	  * @param meetingMemberVO
	  * @return
	 * @throws BusinessException 
	  */
	public Object[] getMeetingReplyUsers(Long meetingId,MeetingMemberVO meetingMemberVO) throws BusinessException ;
        
	/**
	 * leaderIds are plain Objects, so their types are not checked at compile time; with no extra
	 * arguments the array is empty, not null.
	 */
	public List<MtReplyWithAgentInfo> getMtReplyInfo2(MtMeeting meeting,
			boolean sender, Object... leaderIds) ;
	
	/**
	 * args follows the same untyped varargs rules as getMtReplyInfo2.
	 */
	public List<MtReplyWithAgentInfo> getMtReplyInfo(MtMeeting meeting,
			Object... args) ;
	
	/**
     * 获得回执与会的人员与领导关联
     * 
     * @param meeting
     * @return
     */
    public List<V3xOrgMember> getReplyMemberAndLeader(MtMeeting meeting);
	
	public Map<String, List<V3xOrgMember>> getMeetingMemberReply(MeetingBO bo) throws BusinessException ;
	
	/**
	 * Takes one member id as a primitive long despite the plural name.
	 */
	public boolean isOfTheMeeting(long userIds, MtMeeting mt);
	
	public List<MtMeeting> getMeetingListByPerformance(Long userId,
			Date startTime, Date endTime, String order, String orderId,
			Integer option, boolean flag);

	/**
	 * The sent meetings of the project (of its phase; phaseId null or 1: every phase) that the member has an affair of,
	 * newest first; withEnded false leaves the ended ones out.
	 */
	public List<MtMeeting> getProjectMeeting(Long projectId, Long phaseId, Long memberId, boolean withEnded);
}

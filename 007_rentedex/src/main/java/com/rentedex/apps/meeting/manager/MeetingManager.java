/*
 * Declares the meeting operations that other code calls: publishing, cancelling, deleting,
 * archiving and inviting (the trans-prefixed methods), saving and updating meetings and their
 * scope, lookups by id, list, periodicity and room, affair and reply queries, reminders, and BO
 * conversion. MeetingListManagerImpl relies on getDetailMembers to expand a record sheet's
 * conferee string into member ids and then checks whether the current user is among them. Several
 * operations come in overloads, such as transRefuseRoom for one meeting with parameters or for a
 * list of ids, and getMeetingById with or without the includeScope flag. Implementations decide
 * how the data is read and stored.
 */
package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.meeting.bo.MtReplyBO;
import com.rentedex.apps.meeting.po.MeetingTemplate;
import com.rentedex.apps.meeting.vo.MeetingMemberVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.domain.MtReply;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 会议对外功能接口。
 */
public interface MeetingManager {
    
    /**
     * 发起会议
     * 1、会议调度内容
     * 2、消息/短信/邮件提醒
     * 3、资源事件记录
     * 4、待发处理
     */
    boolean transPublishMeeting(Map<String, Object> params) throws BusinessException;
    
    /**
     * 完成提前会议。直接修改会议状态为召开/结束即可
     */
    boolean transFinishAdvanceMeeting(Map<String, Object> params) throws BusinessException;
    
    /**
     * 取消会议
     * 1、消息提醒
     * 2、邮件、短信提醒
     * 3、资源事件记录
     * 4、待办处理
     */
    boolean transCancelMeeting(Map<String, Object> params) throws BusinessException;
    
    /**
     * 删除会议
     * 1、会议相关数据
     * 2、短信、邮件提醒
     * 3、待办处理
     */
    boolean transDeleteMeeting(Map<String, Object> params) throws BusinessException;
    
    /**
     * 会议归档
     * 
     * @param params
     *          { meetings:会议对象, createDate:规档人员, operations:操作类型, page:页面title }
     */
    void transPigeonhole(Map<String, Object> params) throws BusinessException;
    
    /**
     * 会议邀请与会人员
     * 
     * @param meetingId
     * @param conferees
     * @return
     * @throws BusinessException
     */
    String transInviteConferees(Long meetingId, String conferees) throws BusinessException;
    
    /**
     * Takes a batch of meeting ids and reports the outcome as a boolean.
     */
    boolean transPassRoom(List<Long> meetingIds) throws BusinessException;
    
    /**
     * Single-meeting form of the room refusal; extra data arrives in the params map.
     */
    void transRefuseRoom(Long meetingId, Map<String, Object> params) throws BusinessException;

    /**
     * Batch form over a list of meeting ids.
     */
    void transRefuseRoom(List<Long> meetingIds)throws BusinessException;

    /**
     * Acts on a list of meeting ids; the name points to record summaries, but the behaviour is up
     * to the implementation.
     */
    void transClearSummary(List<Long> meetingIds)throws BusinessException;

    /**
     * 编辑保存会议
     * 
     * @param meeting
     * @throws BusinessException
     */
    @Deprecated
    void saveOrUpdate(MtMeeting meeting) throws BusinessException;
    
    /**
     * Separate save and update entry points, alongside the deprecated saveOrUpdate above.
     */
    void save(MtMeeting meeting) throws BusinessException;
    
    void update(MtMeeting meeting) throws BusinessException;
    
    /**
     * Receives the whole meeting object, so the reply count is taken from it or worked out by the
     * implementation.
     */
    void updateReplyNum(MtMeeting meeting) throws BusinessException;

    /**
     * Returns a list of ids; the second overload also receives project ids.
     */
    List<Long> saveMeetingScope(MtMeeting meeting) throws BusinessException;
    
    List<Long> saveMeetingScope(MtMeeting meeting, List<Long> projectIds) throws BusinessException;

    /**
     * Three overloads: a plain lookup, one whose name points to main fields only, and one whose
     * includeScope flag lets the caller ask for scope data.
     */
    MtMeeting getMeetingById(Long meetingId) throws BusinessException;
    
    MtMeeting getMeetingMainFieldsById(Long meetingId) throws BusinessException;
    
    MtMeeting getMeetingById(Long meetingId, boolean includeScope) throws BusinessException;
    
    MeetingTemplate getTemplateById(Long templateId) throws BusinessException;
    
    String getProjectNameById(Long projectId) throws BusinessException;
    
    List<MtMeeting> getMeetingList(List<Long> meetingIds) throws BusinessException;
    
    /**
     * Keyed form of getMeetingList, keyed by meeting id.
     */
    Map<Long, MtMeeting> getMeetingMap(List<Long> meetingIds) throws BusinessException;
    
    List<MtMeeting> getMeetingListByPeriodicity(Long perId) throws BusinessException;
    
    /**
     * Takes both meeting ids and project ids and returns names keyed by id.
     */
    Map<Long, String> getMeetingNameMap(List<Long> meetingIds, List<Long> projectIds) throws BusinessException;
    
    /**
     * Maps each meeting id to a list of member ids taken from affairs.
     */
    Map<Long, List<Long>> getAffairMemberMap(List<Long> meetingIds) throws BusinessException;
    
    /**
     * Groups affairs for one meeting under string keys.
     */
    Map<String, List<CtpAffair>> getJoinMeetingMap(Long meetingId) throws BusinessException;
    
    List<Long> getAffairMemberIdList(Long meetingId) throws BusinessException;
    
    List<Long> getAffairJoinMemberIdList(Long meetingId) throws BusinessException;
    
    List<CtpAffair> getAffairListByObjectId(List<Long> meetingIds) throws BusinessException;
    
    /**
     * 根据事务Id列表，物理删除事务数据
     * 
     * @param affairIdList
     * @throws BusinessException
     */
    void deleteAffairPhysical(List<Long> affairIdList) throws BusinessException;
    
    /**
     * 更新事务与会议（高级会议）关系
     * 
     * @param oldMeetingId
     * @param newMeetingId
     * @throws BusinessException
     */
    void updateAffairObjectId(Long oldMeetingId, Long newMeetingId) throws BusinessException;
    
    /**
     * Returns the MtReply records for the given meeting id.
     */
    List<MtReply> getAllMeetingPersonByMId(Long mtMeetingId) throws BusinessException;
    
    /**
     * Takes both the id and the meeting object, so a caller that already has the meeting can pass
     * it in.
     */
    MeetingMemberVO getAllTypeMember(Long meetingId, MtMeeting meeting) throws BusinessException;
    
    /**
     * Combines a reply BO with the meeting it belongs to.
     */
    void updateReplyCount(MtReplyBO replyBO, MtMeeting mt) throws BusinessException;
    
    /**
     * Declared without a checked exception, unlike most methods here.
     */
    MeetingBO getMeetingBO(MtMeeting meeting);
    
    /**
     * 会议开始通知，会议召开前X分钟
     * 
     * @param days
     * @param hours
     * @param minutes
     * @param message
     * @param email
     * @param emaillx
     * @param sms
     * @return
     * @throws BusinessException
     */
    String execMeetingReminders(String days, String hours, String minutes, String message, String email, String emaillx, String sms) throws BusinessException;
    
    /**
     * 会议审核通知
     * 
     * @param params
     * @throws BusinessException
     */
    void sendMeetingReceiptMessage(Map<String, Object> params) throws BusinessException;
    
    /**
     * 会议管理使用
     * @param memberId
     * @param beginDate
     * @param endDate
     * @param state
     * @throws BusinessException
     */
    List<Map<String, Object>> findArrangeMeetingByMembers(List<Long> memberId, Date beginDate, Date endDate, List<Integer> state) throws BusinessException;
    
    /**
     * 根据日程事件中的与会人员，及会议的时间、状态，找出他们在会议室中已经预定了的会议
     * 
     * @param meetingJoinMemberIds
     *          与会人员Id
     * @param beginDate
     *          开始时间
     * @param endDate
     *          结束时间
     * @param state
     *          状态
     * @return
     */
    List<Map<String, Object>> findMeetingsByMembers(List<Long> meetingJoinMemberIds, Date beginDate, Date endDate, List<Integer> state);

    /**
     * 根据日程事件中的与会人员，及会议的时间、状态，找出他们在会议室中已经预约了的会议
     *
     * @param meetingJoinMemberIds
     *          与会人员Id
     * @param beginDate
     *          开始时间
     * @param endDate
     *          结束时间
     * @param state
     *          状态
     * @return
     */
    List<Map<String, Object>> findOtherMeetingsByMembers(List<Long> meetingJoinMemberIds, Date beginDate, Date endDate, List<Integer> state);

    /**
     * 查找已开和评论和转发，且是自己创建和主持的会议的id
     */
    List<Long> getJoinMeetingReplyMap(Long meetingId) throws BusinessException;
    
    /**
     *修复其他处理人评论数据丢失的情况
     *@param meetingId
     *@throws BusinessException
     ***/
    void repairMeeting(Long meetingId) throws BusinessException;
    
    /**
     * 获取已结束会议的会议评论
     */
    List<Long> getJoinMeetingReplyMapExtImpart(Long meetingId, MtMeeting meeting) throws BusinessException;

    /**
     * 已开议题和会议中过滤掉无效的成员
     * @param conferees
     * @return
     * @throws BusinessException
     */
    List<Long> getDetailMembers(String conferees) throws BusinessException;

    /**
     * 根据会议室查询开始或准备中的会议
     */
	List<MtMeeting> findMeetingsByRooms(List<Long> roomId,int state);
	/**
	 * Batch counterpart of getMeetingBO, taking and returning lists; it is declared without a
	 * checked exception.
	 */
	List<MeetingBO> getMeetingBOList(List<MtMeeting> mtMeetings);
}

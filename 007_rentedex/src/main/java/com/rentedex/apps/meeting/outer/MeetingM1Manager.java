package com.rentedex.apps.meeting.outer;

import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.meeting.bo.MtCommentBO;
import com.rentedex.apps.meeting.bo.MtReplyBO;
import com.rentedex.apps.meeting.bo.MtSummaryBO;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.v3x.meeting.domain.MtReply;

import java.util.List;
import java.util.Map;

/**
 * Meeting queries and actions that return BO views. saveReply is the exception: it takes the
 * MtReply entity itself. Every method except findMeetingList throws BusinessException.
 * getSummaryFlag takes a primitive long, so a null meeting id cannot reach it, while
 * getMeetingFeedbackFlag accepts a nullable Long. The parameter of getAllCommentByMeetingId is a
 * meeting id despite its name. getJoinMeetingMap groups read-record affairs under string keys, and
 * getMeetingReadCount counts across the whole given list.
 */
public interface MeetingM1Manager {

    /**
     * 我的会议查询待开、已开会议
     * 
     * @param param 查询条件
     * @return
     */
    public List<MeetingBO> findMeetingList(Map<String, Object> param);

    /**
     * 回执会议
     * 
     * @param reply 回执内容
     * @throws BusinessException
     */
    public void saveReply(MtReply reply) throws BusinessException;

    /**
     * 保存会议评论
     * 
     * @param comment 会议评论
     * @throws BusinessException
     */
    public void saveComment(MtCommentBO comment) throws BusinessException;

    /**
     * 是否回执
     * 
     * @param meeting
     * @param user
     * @param id
     * @return
     * @throws BusinessException
     */
    public String getReplyFlag(MeetingBO meeting, User user, String id) throws BusinessException;

    /**
     * 获取是否有会议反馈
     * 
     * @param meetingId
     * @throws BusinessException
     */
    public int getMeetingFeedbackFlag(Long meetingId) throws BusinessException;

    /**
     * 获取是否有会议纪要
     * 
     * @param meetingId
     * @return
     * @throws BusinessException
     */
    public boolean getSummaryFlag(long meetingId) throws BusinessException;

    /**
     * 根据纪要id获得会议纪要
     * 
     * @param summaryId 纪要id
     * @return
     * @throws BusinessException
     */
    public MtSummaryBO getSummaryById(Long summaryId) throws BusinessException;

    /**
     * 根据会议id获得会议纪要
     * 
     * @param meetingId 会议id
     * @return
     * @throws BusinessException
     */
    public MtSummaryBO getSummaryByMeetingId(Long meetingId) throws BusinessException;

    /**
     * 根据会议id获得会议内容
     * 
     * @param meetingId 会议id
     * @return
     * @throws BusinessException
     */
    public MeetingBO getMeetingById(Long meetingId) throws BusinessException;

    /**
     * 阅读会议
     * 
     * @param meeting 会议
     * @param flag
     * @param memberId
     * @throws BusinessException
     */
    public void readMeeting(MeetingBO meeting, String flag, Long memberId) throws BusinessException;

    /**
     * 查询会议回执情况
     * 
     * @param meetingId 会议ID
     * @return
     */
    public List<MtReplyBO> getAllReplyByMeetingId(Long meetingId) throws BusinessException;

    /**
     * 查询会议评论
     * 
     * @param meeting 会议ID
     * @return
     * @throws BusinessException
     */
    public List<MtCommentBO> getAllCommentByMeetingId(Long meeting) throws BusinessException;

    /**
     * 查询会议已阅记录
     * 
     * @param meetingId 会议id
     * @return
     */
    public Map<String, List<CtpAffair>> getJoinMeetingMap(Long meetingId) throws BusinessException;

    /**
     * 查询会议已阅记录数
     * 
     * @param meetings 会议列表
     * @return
     */
    public Integer getMeetingReadCount(List<MeetingBO> meetings) throws BusinessException;

}

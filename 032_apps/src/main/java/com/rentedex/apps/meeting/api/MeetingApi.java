package com.rentedex.apps.meeting.api;

import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.meeting.bo.MtReplyBO;
import com.rentedex.apps.meeting.bo.MtSummaryBO;
import com.rentedex.apps.meeting.bo.MtTemplateBO;
import com.rentedex.apps.meeting.enums.MeetingEnums;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 会议提供的接口
 **/
public interface MeetingApi {
    /**
     * 回复会议通知
     * @param meetingId
     * @param optUserId
     * @param commentText
     * @param feedbackFlag
     * @param atts
     * @throws BusinessException
     */
    void replayMeeting(Long meetingId, Long optUserId, String commentText, MeetingEnums.MeetingFeedbackFlagEnum feedbackFlag, List<Attachment> atts) throws BusinessException;

    /**
     * 根据会议主键及回复人获取回复列表
     * @param meetingId 会议主键
     * @param optUserId 操作人
     * @return 返回一个列表
     * @throws BusinessException
     */
    List<MtReplyBO> findReplyByMeetingIdAndUserId(Long meetingId, Long optUserId) throws BusinessException;

    /**
     * 条件搜索会议
     * @param applicationCategoryEnum
     * @param conditions
     * @return 返回一个集合
     * @throws BusinessException
     */
    List<MeetingBO> findMeetings(ApplicationCategoryEnum applicationCategoryEnum, Map<String, Object> conditions) throws BusinessException;

    /**
     * 通过会议和时间段 获取会议
     * @param beginDate 开始时间
     * @param endDate 结束时间
     * @param entities 实体
     * @param states
     * @return 返回一个数组
     * @throws BusinessException
     */
    List<Map<String, Object>> findMeetingsByMembers(Date beginDate, Date endDate, List<Long> entities, List<Integer> states) throws BusinessException;

    /**
     * 根据id查找会议
     * @param meetingId 会议主键
     * @return 返回一个MeetingBO 如果不存在,返回一个null
     * @throws BusinessException
     */
    MeetingBO getMeeting(Long meetingId) throws BusinessException;

    /**
     * @see MeetingApi#getMeetingByAffairId(Long, Long, Long, String)
     *
     * @param meetingId 会议主键
     * @param affairId 事务ID
     * @return
     * @throws BusinessException
     */
    MeetingBO getMeetingByAffairId(Long meetingId, Long affairId) throws BusinessException;

    /**
     * 获取代办会议精简版
     * @param affairId 事务主键
     * @param status
     * @param userId
     * @param subStates
     * @return MeetingBO
     * @throws BusinessException
     */
    MeetingBO getMeetingByAffairId(Long affairId, Long userId, Long status, String subStates) throws BusinessException;

    /***
     * 获取会议纪要
     * @param meetingId
     * @return
     * @throws BusinessException
     */
    MtSummaryBO getMtSummary(Long meetingId) throws BusinessException;

    /**
     * 根据单位id 获取会议模板
     * @param accountId 单位主键
     * @return 返回一个List集合
     * @throws BusinessException
     */
    List<MtTemplateBO> findTemplates(Long accountId) throws BusinessException;

    /**
     * 根据id查找模板
     * @param appId 模板主键
     * @return 返回一个null 或者 MtTemplateBO
     * @throws BusinessException
     */
    MtTemplateBO getTemplate(Long appId) throws BusinessException;

    /**
     * 根据id删除模板
     * @param id
     * @param accountId
     * @throws BusinessException
     */
    void deleteTemplate(Long id, Long accountId) throws BusinessException;

    /**
     * 更新模板
     * @param appId 模板主键
     * @param accountId 单位主键
     * @param map 需要修改的数据
     * @throws BusinessException
     */
    void updateTemplate(Long appId, Long accountId, Map<String, Object> map) throws BusinessException;

    /***
     * 获取已撰写人数
     * @param objectId 会议主键
     * @return 返回一个int类型
     * @throws BusinessException
     */
    int getProcessedNumberByObjectId(Long objectId) throws BusinessException;

    /***
     * 获取会议回复总人数
     * @param objectId 会议主键
     * @return 返回一个int类型
     * @throws BusinessException
     */
    int getTotalNumberByObjectId(Long objectId) throws BusinessException;

    /**
     * 查询已经回复的会议
     * @param meetingId 会议主键
     * @return 返回一个list集合
     * @throws BusinessException
     */
    List<MtReplyBO> findReplyList(Long meetingId) throws BusinessException;

    /**
     * 返回一个会议状态执行人列表(key是参会人，排列人，主持人，记录人)
     * @param meetingId 会议主键
     * @return 返回一个map集合
     * @throws BusinessException
     */
    Map<String, List<Long>> findMtReplyUsers(Long meetingId) throws BusinessException;

    /**
     * 查询代办会议
     * @param flipInfo 分页
     * @param conditions 查询条件
     * @return
     * @throws BusinessException
     */
    List<MeetingBO> findPendingMeetings(FlipInfo flipInfo, Map<String, Object> conditions) throws BusinessException;

    /**
     * 查询所有未开始的会议
     * @param entities
     * @param beginDate
     * @param endDate
     * @return 返回一个集合
     * @throws BusinessException
     */
    List<Map<String, Object>> findArrangeMeetingByMembers(List<Long> entities, Date beginDate, Date endDate, List<Integer> states) throws BusinessException;

    /**
     * 获取已结束的会议,关闭和归档
     * @param beginDate 开始时间
     * @param endDate 结束时间
     * @param entities 代办人集合
     * @param states 适应状态
     * @return 返回一个集合
     */
    List<Map<String, Object>> findOtherMeetingsByMembers(Date beginDate, Date endDate, List<Long> entities, List<Integer> states);

    /**
     * 根据主键获取会议
     * @param meetingIds 会议主键集合
     * @return 返回一个集合MeetingBO
     * @throws BusinessException
     */
    List<MeetingBO> getMeetings(List<Long> meetingIds) throws BusinessException;

    /**
     * 根据ids 查询会议
     * @param meetingIds 会议Ids
     * @return 返回一个map, key为主键，value为MeetingBO实体
     */
    Map<Long, MeetingBO> getMeetingsMap(List<Long> meetingIds) throws BusinessException;

    /**
     * 修复参会人员问题
     *
     * @param meetingId 要修复的meetingId
     * @throws BusinessException
     */
    void repairMeeting(Long meetingId) throws BusinessException;

    /**
     * 获取代办会议个数
     * @return
     */
    public int getPortleMeetingDataCount();

    /**
     * 获取代办会议列表
     * @return
     */
    public List<MeetingBO> findMeetingsByParam(FlipInfo flipInfo, Map<String, Object> conditions);
    /**
     * Like getPortleMeetingDataCount and findMeetingsByParam, this declares no BusinessException,
     * unlike most lookups in this interface, so callers get no checked exception from it.
     */
    public List<MeetingBO> findMeetingsBySourceId(Long id);
}

package com.rentedex.apps.meetingroom.manager;

import com.rentedex.apps.meeting.vo.MeetingOptionListVO;
import com.rentedex.apps.meetingroom.po.MeetingRoomApp;
import com.rentedex.apps.meetingroom.vo.MeetingRoomAppVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Booking (MeetingRoomApp) operations. MeetingRoomManager declares many of the same methods with
 * identical signatures, but the two are separate types, so a signature change here does not carry
 * over. findRoomAppByParam returns void, so any result can only come back through the FlipInfo
 * passed in. getUsedRoomAppListByDate is overloaded: one form takes a single date, the other a
 * start/end range plus the isStriction flag.
 */
public interface MeetingRoomAppManager {
    /**
     * 保存申请会议室预约信息
     *
     * @param meetingRoomAppVO
     * @return
     * @throws BusinessException
     */
    boolean transApp(MeetingRoomAppVO meetingRoomAppVO) throws BusinessException;

    /**
     * 保存会中续会议室预约信息
     *
     * @param meetingRoomAppVO
     * @return
     * @throws BusinessException
     */
    boolean transAppInMeeting(MeetingRoomAppVO meetingRoomAppVO) throws BusinessException;

    /**
     * 保存加签会议室预约信息
     *
     * @param meetingRoomAppVO
     * @return
     * @throws BusinessException
     */
    boolean transAddRoomAppDesc(MeetingRoomAppVO meetingRoomAppVO) throws BusinessException;

    /**
     * 会议取消预约
     *
     * @param params
     * @return
     * @throws BusinessException
     */
    boolean transCancelRoomApp(Map<String, Object> params) throws BusinessException;

    /**
     * 会议提前结束预约
     *
     * @param params
     * @return
     * @throws BusinessException
     */
    boolean transFinishAdvanceRoomApp(Map<String, Object> params) throws BusinessException;

    /**
     * 会中续开,生成下一次会议室预约
     *
     * @param meetingRoomAppVO
     * @return
     * @throws BusinessException
     */
    MeetingRoomApp transGenerateNextRoomAppInMeeting(MeetingRoomAppVO meetingRoomAppVO) throws BusinessException;

    /**
     * 保存或者更新会议室预约信息
     *
     * @param po
     * @throws BusinessException
     */
    void saveOrUpdate(MeetingRoomApp po) throws BusinessException;

    /**
     * 更新会议室预约信息
     *
     * @param roomAppList
     * @throws BusinessException
     */
    void updateRoomApp(List<MeetingRoomApp> roomAppList) throws BusinessException;

    /**
     * 获取这个人的一个今天或以后所有预约的对应的会议室,key会议预约id,value预约的会议室名称
     *
     * @param userId
     * @return
     * @throws BusinessException
     */
    List<MeetingOptionListVO> getRoomAppedNameListByUserId(Long userId) throws BusinessException;

    /**
     * 根据预约ID获取对应的会议预约中的会议名称
     *
     * @param meetingId
     * @return
     * @throws BusinessException
     */
    List<MeetingOptionListVO> getRoomAppedNameByRoomAppId(Long meetingId) throws BusinessException;

    /**
     * 根据会议室预约id列表获取会议室预约Map,key会议室预约id,value会议室预约po.
     *
     * @param appIdList
     * @return
     * @throws BusinessException
     */
    Map<Long, MeetingRoomApp> getRoomAppMap(List<Long> appIdList) throws BusinessException;

    /**
     * 根据会议室预约id列表获取会议室预约列表
     *
     * @param appIdList
     * @return
     * @throws BusinessException
     */
    List<MeetingRoomApp> getRoomAppListById(List<Long> appIdList) throws BusinessException;

    /**
     * 根据id获取对应的会议室预约
     *
     * @param appId
     * @return
     * @throws BusinessException
     */
    MeetingRoomApp getRoomAppById(Long appId) throws BusinessException;

    /**
     * 根据meetingId获取对应的会议室预约
     *
     * @param meetingId
     * @return
     * @throws BusinessException
     */
    MeetingRoomApp getRoomAppByMeetingId(Long meetingId) throws BusinessException;

    /**
     * 根据会议室和会议id获取会议室预约信息
     *
     * @param roomId
     * @param meetingId
     * @return
     * @throws BusinessException
     */
    MeetingRoomApp getRoomAppByRoomAndMeetingId(Long roomId, Long meetingId) throws BusinessException;

    /**
     * 获取会议室上次预约的列表,处于待处理的状态
     *
     * @param periodicityId
     * @return
     * @throws BusinessException
     */
    List<MeetingRoomApp> getRoomAppWaitList(Long periodicityId) throws BusinessException;

    /**
     * 获取会议室已占用的时间段列表
     *
     * @param roomIdList
     * @return
     * @throws BusinessException
     */
    List<MeetingRoomApp> getUsedRoomAppList(List<Long> roomIdList) throws BusinessException;

    /**
     * 获取某个周期性会议对应的会议室预约
     *
     * @param periodicityId
     * @return
     * @throws BusinessException
     */
    List<MeetingRoomApp> getRoomAppListByPeriodicityId(Long periodicityId) throws BusinessException;

    /**
     * 获取某个周期性会议对应的非结束状态的会议室预约
     *
     * @param periodicityId
     * @return
     * @throws BusinessException
     */
    List<MeetingRoomApp> getWaitRoomAppListByPeriodicityId(Long periodicityId) throws BusinessException;

    /**
     * 根据周期性会议id,和指定开始时间获取周期性会议下个预约
     *
     * @param periodicityId
     * @param nowDate
     * @return
     * @throws BusinessException
     */
    MeetingRoomApp getNextRoomAppByPeriodicityId(Long periodicityId, Date nowDate) throws BusinessException;


    /**
     * 获取会议室在某个时间之后已占用的时间段
     *
     * @param date 当前时间
     * @param list 会议室id列表
     * @return
     * @throws BusinessException
     */
    List<MeetingRoomApp> getUsedRoomAppListByDate(Date date, List<Long> list) throws BusinessException;

    /**
     * 获取会议室在某个时间段已占用的预约信息
     *
     * @param startDate  开始时间
     * @param endDate    结束时间
     * @param roomIdList 会议室ID列表
     * @param isStriction 是否为强占用会议室
     * @return
     * @throws BusinessException
     */
    List<MeetingRoomApp> getUsedRoomAppListByDate(Date startDate, Date endDate, List<Long> roomIdList , boolean isStriction) throws BusinessException;

    /**
     * 根据会议室id获取所有预约信息
     *
     * @param roomId
     * @return
     * @throws BusinessException
     */
    List<MeetingRoomApp> getAllRoomAppByRoomId(Long roomId) throws BusinessException;

    /**
     * 根据参数查询预约信息
     *
     * @param params
     * @param flipInfo
     * @throws BusinessException
     */
    void findRoomAppByParam(Map<String, Object> params, FlipInfo flipInfo) throws BusinessException;

    /**
     * 获取待处理的预约
     * @param meetingRoomId
     * @return
     * @throws BusinessException
     */
    List<MeetingRoomApp> findAuditingApps(Long meetingRoomId)throws BusinessException;

    /**
     * 根据时间区间查询会议室预约信息
     * @param params
     * @return
     * @throws BusinessException
     */
    List<MeetingRoomApp> findMeetingRoomApps(Map<String,Object> params) throws BusinessException;
}

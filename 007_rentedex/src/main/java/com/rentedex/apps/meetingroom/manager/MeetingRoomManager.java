package com.rentedex.apps.meetingroom.manager;

import com.rentedex.apps.meeting.vo.MeetingOptionListVO;
import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.apps.meetingroom.po.MeetingRoomApp;
import com.rentedex.apps.meetingroom.po.MeetingRoomPerm;
import com.rentedex.apps.meetingroom.vo.MeetingRoomAppVO;
import com.rentedex.apps.meetingroom.vo.MeetingRoomVO;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room operations, plus booking and approval methods that mirror MeetingRoomAppManager and
 * MeetingRoomPermManager. MeetingRoomPermManager is package-private, so code outside this package
 * cannot name it and reaches those approval calls through this type. getRoomByIdWithAuth is
 * documented to return null when the current user may not view the room, so callers must handle
 * null. getRoomListById2 takes a Set, so duplicate ids collapse, unlike getRoomMap. Nothing in the
 * int type limits accessMember to the values listed for getMyCanAppRoomList. findRoomIdsByAdminIds
 * returns raw Maps with no typed keys.
 */
public interface MeetingRoomManager {
    /**
     * 保存会议室信息
     *
     * @param meetingRoomVO
     * @return
     * @throws BusinessException
     */
    boolean transAdd(MeetingRoomVO meetingRoomVO) throws BusinessException;

    /**
     * 删除会议室信息
     *
     * @param params
     * @return
     */
    boolean transDelRoom(Map<String, Object> params) throws BusinessException;

    /**
     * 保存或者更新会议室信息
     * @param po
     * @throws BusinessException
     */
    void saveOrUpdate(MeetingRoom po) throws BusinessException;

    /**
     * 根据id获取对应的会议室
     * @param roomId
     * @return
     * @throws BusinessException
     */
    MeetingRoom getRoomById(Long roomId) throws BusinessException;

    /**
     * 根据roomId,获取对应的MeetingRoom,并且会判断,如果当前用户没有该会议室的查看权限,则返回null,否则返回对应会议室
     * @param roomId 会议室ID
     * @return
     * @throws BusinessException
     */
    MeetingRoom getRoomByIdWithAuth(Long roomId)throws BusinessException;

    /**
     * 获取会议室名称
     *
     * @param userId
     * @param space
     * @return
     * @throws BusinessException
     */
    String getRoomNameById(Long userId, String space) throws BusinessException;

    /**
     * 根据会议室名称,模糊获取所有会议室ID
     *
     * @param name
     * @return
     * @throws BusinessException
     */
    List<Long> getRoomIdListByName(String name) throws BusinessException;

    /**
     * 根据id列表获取MeetingRoomMap
     *
     * @param roomIdList
     * @return
     * @throws BusinessException
     */
    Map<Long, MeetingRoom> getRoomMap(List<Long> roomIdList) throws BusinessException;

    /**
     * 根据id的set集合获取会议室列表
     * @param roomIds
     * @return
     * @throws BusinessException
     */
    List<MeetingRoom> getRoomListById2(Set<Long> roomIds) throws BusinessException;
    /**
     * 目前支持申请会议室会议类型 0 小型会议，1 部室会议，2 党委，委务会，3中层会议
     * @param accessMember
     * @return
     * @throws BusinessException
     */
    List<MeetingRoom> getMyCanAppRoomList(User user,int accessMember, String name, FlipInfo fi) throws BusinessException;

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
     * 清空审批权限
     * @param params
     * @return
     * @throws BusinessException
     */
    boolean transClearRoomPerm(Map<String, Object> params) throws BusinessException;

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
     * @param isStriction  是否为强制预约会议室
     * @return
     * @throws BusinessException
     */
    List<MeetingRoomApp> getUsedRoomAppListByDate(Date startDate, Date endDate, List<Long> roomIdList,boolean isStriction) throws BusinessException;

    /**
     * 根据会议室id获取所有预约信息
     *
     * @param roomId
     * @return
     * @throws BusinessException
     */
    List<MeetingRoomApp> getAllRoomAppByRoomId(Long roomId) throws BusinessException;

    /**
     * 保存会议室审核信息
     * @param meetingRoomAppVO
     * @return
     * @throws BusinessException
     */
    boolean transPerm(MeetingRoomAppVO meetingRoomAppVO) throws BusinessException;

     /**
     * 根据会议室id获取会议室审批权限记录
     *
     * @param roomId
     * @return
     * @throws BusinessException
     */
    MeetingRoomPerm getRoomPermById(Long roomId) throws BusinessException;

    /**
     * 根据预约id获取会议室审批权限记录
     *
     * @param appId
     * @return
     * @throws BusinessException
     */
    MeetingRoomPerm getRoomPermByAppId(Long appId) throws BusinessException;

    /**
     * 清除已审批待办数据
     *
     * @throws BusinessException
     */
    void clearRoomPermedAffairData() throws BusinessException;

    /**
     * 执行提醒
     * @param affairIdList
     * @param content
     * @param canDueUpdate
     * @param summaryId
     * @param sender
     * @throws BusinessException
     */
    public void execReminders(List<Long> affairIdList, String content, boolean canDueUpdate, long summaryId, User sender) throws BusinessException;

    /**
     * 查询本人可申请会议室列表
     * @param memberId
     * @return
     * @throws BusinessException
     */
    List<MeetingRoom> findRoomsByAccountId(Long memberId)throws BusinessException;
    /**
     * 查询一个人管理的会议室列表
     * @param meetingRoomAdminId
     * @return
     * @throws BusinessException
     */
    List<MeetingRoom> findRoomsByAdminId(Long meetingRoomAdminId)throws BusinessException;

    /**
     * 根据管理员id集合查询可申请会议室id
     * @param userIds
     * @return
     * @throws BusinessException
     */
    List<Map>findRoomIdsByAdminIds(List<Long> userIds)throws BusinessException;

    /**
     * 根据会议室名称
     *
     * @param params
     * @return
     * @throws BusinessException
     */
    public List<MeetingRoom> findMeetingRoomsByName(Map<String, Object> params) throws BusinessException ;

}

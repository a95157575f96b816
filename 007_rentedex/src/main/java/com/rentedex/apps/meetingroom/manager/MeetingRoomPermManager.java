package com.rentedex.apps.meetingroom.manager;

import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.apps.meetingroom.po.MeetingRoomPerm;
import com.rentedex.apps.meetingroom.vo.MeetingRoomAppVO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

/**
 * Package-private, so only types in this package can name it. deleteRoomPermByAppId does a hard
 * delete only when isDelete is true; per its doc the default is a soft delete. saveOrUpdate takes
 * a single record and saveRoomPerm takes a batch.
 */
interface MeetingRoomPermManager {
    /**
     * 保存会议室预约信息
     *
     * @param meetingRoomAppVO
     * @return
     * @throws BusinessException
     */
    boolean transPerm(MeetingRoomAppVO meetingRoomAppVO) throws BusinessException;

    /**
     * 拒绝会议室审批
     *
     * @param meetingRoom
     * @return
     * @throws BusinessException
     */
    boolean transRefuseRoomPerm(MeetingRoom meetingRoom) throws BusinessException;

    /**
     * 清空审批权限
     *
     * @param params
     * @return
     * @throws BusinessException
     */
    boolean transClearRoomPerm(Map<String, Object> params) throws BusinessException;

    /**
     * 保存会议室审批信息
     *
     * @param meetingRoomPerm
     * @throws BusinessException
     */
    void saveOrUpdate(MeetingRoomPerm meetingRoomPerm) throws BusinessException;

    /**
     * 保存会议室审批信息
     *
     * @param roomPermList
     * @throws BusinessException
     */
    void saveRoomPerm(List<MeetingRoomPerm> roomPermList) throws BusinessException;

    /**
     * 根据预约id删除审批信息
     *
     * @param appIdList
     * @param isDelete  是否真实删除。默认情况假删除
     * @throws BusinessException
     */
    void deleteRoomPermByAppId(List<Long> appIdList, boolean isDelete) throws BusinessException;

    /**
     * 根据id获取对应的会议室权限
     *
     * @param permId
     * @return
     * @throws BusinessException
     */
    MeetingRoomPerm getRoomPermById(Long permId) throws BusinessException;

    /**
     * 根据会议预约id获取会议室审批权限记录
     *
     * @param appId
     * @return
     * @throws BusinessException
     */
    MeetingRoomPerm getRoomPermByAppId(Long appId) throws BusinessException;

    /**
     * 获取会议室权限信息
     *
     * @param appIdList
     * @return
     * @throws BusinessException
     */
    List<MeetingRoomPerm> getRoomPermListByAppId(List<Long> appIdList) throws BusinessException;

    /**
     * 获取会议室权限记录
     *
     * @param roomAppId
     * @return
     * @throws BusinessException
     */
    List<MeetingRoomPerm> getRoomPermWaitList(Long roomAppId) throws BusinessException;

    /**
     * 清除已审核会议室待办数据
     *
     * @throws BusinessException
     */
    void clearMeetingRoomPermedAffairData() throws BusinessException;
}

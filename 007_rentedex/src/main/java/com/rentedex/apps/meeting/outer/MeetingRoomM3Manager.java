package com.rentedex.apps.meeting.outer;

import com.rentedex.apps.meetingroom.vo.MeetingRoomListVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Room lookups that return MeetingRoomListVO views. getMeetingRooms can also throw ParseException,
 * so callers must handle it alongside BusinessException.
 */
public interface MeetingRoomM3Manager {
    /**
     * 查询会议室列表
     *
     * @param conditionMap
     * @param flipInfo
     * @return
     * @throws BusinessException
     */
    List<MeetingRoomListVO> getMeetingRooms(Map<String, Object> conditionMap, FlipInfo flipInfo) throws BusinessException,
            ParseException;

    /**
     * 根据会议室id和开始结束日期查询会议室。
     * 获取会议室名称、是否可用标识、申请状态
     *
     * @param id
     * @param dareBegin
     * @param dareEnd
     * @return
     * @throws BusinessException
     */
    MeetingRoomListVO getMeetingRoomListVo(Long id, Date dareBegin, Date dareEnd) throws BusinessException;
}

/*
 * Declares the operations that send meeting notifications, covering meeting sending, attendance
 * conflicts, reminders, cancellation, invitations, replies, comments, early finish, room
 * administration and bookings, summaries and receipts. Most methods take a parameter map whose
 * expected keys are set by the implementing class. The rest take a meeting VO, a room VO or domain
 * objects. Every method may throw BusinessException.
 */
package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.vo.MeetingNewVO;
import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.apps.meetingroom.vo.MeetingRoomAppVO;
import com.rentedex.apps.meetingroom.vo.MeetingRoomVO;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.util.List;
import java.util.Map;

/**
 * 功能：通知消息统一处理类
 */
public interface MeetingMessageManager {
    // 发送会议消息
    void sendMeetingMessage(MeetingNewVO meetingNewVo) throws BusinessException;

    // 参会冲突消息
    void sendconfereesConflictMessage(Map<String, Object> parameterMap) throws BusinessException;

    // 召开会议提醒消息
    void sendMeetingRemindMessage(MeetingNewVO meetingNewVo) throws BusinessException;

    /**
     * Two cancellation overloads exist: one reads the meeting VO, the other a parameter map.
     */
    void sendMeetingCancelMessage(MeetingNewVO meetingNewVo) throws BusinessException;
    void sendMeetingCancelMessage(Map<String, Object> parameterMap) throws BusinessException;

    /**
     * Takes the meeting domain object, a User and a list of ids instead of a map.
     */
    void sendInviteMessage(MtMeeting meeting, User user, List<Long> attendIds) throws BusinessException;
    void sendReplyMessage(Map<String, Object> parameterMap) throws BusinessException;

    void sendCommentMessage(Map<String, Object> parameterMap) throws BusinessException;
    void sendFinishAdvanceMessage(Map<String, Object> parameterMap) throws BusinessException;

    void sendRoomAdminMessage(MeetingRoomVO vo) throws BusinessException;
    void sendRoomAppMessage(MeetingRoomAppVO vo) throws BusinessException;
    void sendNoticeMessage(MeetingRoomAppVO vo) throws BusinessException;

    void sendRoomPermMessage(MeetingRoomAppVO vo) throws BusinessException;
    /**
     * Unlike the other room methods, this one takes the room entity and a list of user ids rather
     * than a VO.
     */
    void sendRoomRefuseMessage(MeetingRoom room, List<Long> engageUserIds) throws BusinessException;
    void sendRoomAppCancelMessage(Map<String, Object> parameterMap) throws BusinessException;

    void sendSummaryCancelMessage(Map<String, Object> parameterMap) throws BusinessException;
    void sendSummaryMessage(Map<String, Object> parameterMap) throws BusinessException;

    void sendRoomAppRemindersMessage(Map<String, Object> parameterMap) throws BusinessException;
    void sendMeetingReceiptMessage(Map<String, Object> parameterMap) throws BusinessException;
}

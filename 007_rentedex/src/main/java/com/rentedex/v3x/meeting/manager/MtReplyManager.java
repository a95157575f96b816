package com.rentedex.v3x.meeting.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.meeting.domain.MtReply;

import java.util.List;
import java.util.Map;

/**
 * The conferees' replies to a meeting (attend, not attend, pending) and their opinions.
 */
public interface MtReplyManager {

    MtReply getById(Long id) throws BusinessException;

    /** The replies of a meeting with an opinion or a feedback, oldest first; userId narrows them to one member. */
    List<MtReply> getReceiptOpinion(Long meetingId, Long userId) throws BusinessException;

    /** The receipt opinions of all members of the meeting. */
    List<MtReply> getReceiptOpinion(Long meetingId) throws BusinessException;

    /** The replies of a meeting by member id. */
    Map<Long, MtReply> findAllByMeetingId(Long meetingId);

    List<MtReply> findByMeetingIdAndUserId(Long meetingId, Long userId);

    List<MtReply> findByMeetingIdAndUserIds(Long meetingId, List<Long> userIds) throws BusinessException;

    List<MtReply> findByProperty(String property, Object value) throws BusinessException;

    List<MtReply> findByPropertyNoInit(String property, Object value) throws BusinessException;

    /** The replies of the members who attend the meeting. */
    List<MtReply> findJoinMeetingReply(Long meetingId) throws BusinessException;

    MtReply save(MtReply reply) throws BusinessException;

    /** Saves the reply with the replying member's name and account. */
    MtReply save(MtReply reply, User user) throws BusinessException;

    /** Gives the member's pending meeting affair the sub-state of the reply. */
    void updateAffair4Reply(MtReply reply) throws BusinessException;
}

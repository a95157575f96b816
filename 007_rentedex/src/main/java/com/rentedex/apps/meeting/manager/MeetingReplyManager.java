/*
 * Declares reply operations for meetings: physical deletion by meeting id, meeting ids or reply
 * ids; lookup of replies for one or several meetings; batch saving; and fetching one user's reply
 * to a meeting as an MtReplyBO.
 */
package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.bo.MtReplyBO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.meeting.domain.MtReply;

import java.util.List;

public interface MeetingReplyManager {
	// 根据会议ID物理删除此会议所有的回复
    void deletePhysicalByMeetingIds(List<Long> meetingIdList) throws BusinessException;

    void deletePhysicalByMeetingId(Long meetingId) throws BusinessException;

    void deletePhysicalByReplyIds(List<Long> replyIdList) throws BusinessException;

    List<MtReply> getReplyByMeetingId(Long id) throws BusinessException;

    List<MtReply> getReplyByMeetingIds(List<Long> checkIdList) throws BusinessException;

    // 保存会议回复
    void saveMtReplys(List<MtReply> replys) throws BusinessException;

    MtReplyBO getReplyByMeetingIdAndUserId(Long meetingId, Long userId) throws BusinessException;


}

/*
 * Declares the meeting service contract: looking up delayed meetings by a list of send IDs, and
 * scheduling timed tasks for three lists of affairs whose sending, cancelling or replying is
 * delayed.
 */
package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;

import java.util.List;

/**
 * 会议延迟、取消定时任务
 */
public interface IMeetingManager {

    List<MeetingBO> getDelayMeetingList(List<Long> sendIds);

    void setMeetingQuartzTask(List<CtpAffair> delaySendMeetingAffairs, List<CtpAffair> delayCancelMeetingAffairs, List<CtpAffair> delayReplyMeetingAffairs) throws BusinessException ;
}

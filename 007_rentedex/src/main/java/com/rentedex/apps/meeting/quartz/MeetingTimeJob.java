/*
 * Runs one scheduled action for one meeting, chosen by the actionFlag parameter: send the attendee
 * reminder, move a sent meeting to started, or finish the meeting and clear its resources. execute
 * guards each run with one shared key from MeetingLockManager; when the key is taken, the run is
 * re-queued as a new job 61 to 90 seconds later or, if that fails, waits until the key is free.
 * executeMeeting then reloads the meeting and acts only when it exists and its room state passes
 * isRoomPass.
 */
package com.rentedex.apps.meeting.quartz;

import com.rentedex.apps.common.manager.MeetingLockManager;
import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.event.MeetingUpdateEvent;
import com.rentedex.apps.meeting.manager.MeetingManager;
import com.rentedex.apps.meeting.manager.MeetingMessageManager;
import com.rentedex.apps.meeting.manager.MeetingNewManager;
import com.rentedex.apps.meeting.util.MeetingHelper;
import com.rentedex.apps.meeting.vo.MeetingNewVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.quartz.QuartzJob;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.util.DataTransUtil;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 会议状态刷新定时任务
 * <p>
 * Description: 按任务类型提醒参会人员、将会议更新为开始状态，或结束会议并清理会议资源。
 * </p>
 * 
 */
public class MeetingTimeJob implements QuartzJob {
    private static final Log LOGGER = LogFactory.getLog(MeetingTimeJob.class);
    private MeetingManager meetingManager;
    private MeetingNewManager meetingNewManager;
    private MeetingMessageManager meetingMessageManager;
    private MeetingLockManager meetingLockManager;

    /**
     * One fixed key is shared by every run of this job whatever the meeting, so runs for different
     * meetings also exclude each other.
     */
    private static final Long Lock_key = 19700101L;

    /**
     * 需要加锁的
     */
    @Override
    public void execute(Map<String, String> parameterMap) {
        
        // isLock is read before the try; when it returns false the run proceeds and the finally
        // block calls unLock, while a run that saw true calls unLock only if its wait loop later
        // reads false.
        boolean isLocked = meetingLockManager.isLock(Lock_key);
        try{
            if (isLocked) {// 已被锁定，延后重新执行
                // 内部的定时任务共享这个锁
                String meetingId = parameterMap.get("meetingId");
                String actionFlag = parameterMap.get("actionFlag");
                // Math.random is appended to both names so repeated retries for the same meeting
                // and action get different names.
                String jobName = meetingId + "_job_" + actionFlag+ Math.random();
                String groupName = meetingId + "_group_" + actionFlag+ Math.random();
                // 无法获得锁的，则在1分钟外加1-30秒的随机延时后，重新执行。
                int randomInOneMinte = (((int) (Math.random() * 30 + 1)) * 1000);
                // The retry time is now plus 61 to 90 seconds, since (int)(Math.random() * 30 + 1)
                // * 1000 ranges from 1000 to 30000 ms.
                Date beginRunTime = new Timestamp(System.currentTimeMillis() + 60 * 1000 + randomInOneMinte);
                LOGGER.info("定时任务执行冲突,延迟30秒执行,创建新会议定时任务：groupName:" + groupName + " runtime:" + beginRunTime);
                try {
                    // The original parameterMap is passed on unchanged, so a retry carries the
                    // same meetingId, actionFlag and any endDate or state values.
                    QuartzHolder.newQuartzJob(groupName, jobName, beginRunTime, "meetingTimeJob", parameterMap);
                    // 结束该进程，重新执行
                    return;
                } catch (Exception e) {
                    // If re-queuing fails, the error is logged and this run waits for the key instead.
                    LOGGER.error("", e);
                }
                // 重新排队失败，则等待锁释放后直接执行
                while (isLocked) {
                    try {
                        // Each pass sleeps the same 1 to 30 second delay and re-reads isLock; once
                        // it returns false the action runs and the finally block releases the key.
                        Thread.sleep(randomInOneMinte);
                    } catch (InterruptedException ie) {
                        // Interruption restores the thread's interrupt flag and ends the run
                        // without executing the action or calling unLock.
                        Thread.currentThread().interrupt();
                        LOGGER.error("等待会议定时任务锁被中断：meetingId:" + meetingId + " actionFlag:" + actionFlag, ie);
                        return;
                    }
                    isLocked = meetingLockManager.isLock(Lock_key);
                }
                executeMeeting(parameterMap);
            } else {// 未被锁定，直接执行
                executeMeeting(parameterMap);
            }
        }finally{
            if(!isLocked){
                meetingLockManager.unLock(Lock_key);
            }
        }
    }

    /**
     * 不需要加锁的
     */
    private void executeMeeting(Map<String, String> parameterMap) {
        // Long.parseLong throws before the try when meetingId is missing or not a number, so such
        // a run skips the error logging below and the exception leaves through execute's finally.
        Long meetingId = Long.parseLong(parameterMap.get("meetingId"));
        String actionFlag = parameterMap.get("actionFlag");
        LOGGER.info("会议定时任务执行：meetingId=" + meetingId + ", 定时任务类型:actionFlag=" + actionFlag + " 定时任务信息：jobDetail_id:"
                + parameterMap.get("fullName"));
        User currentUser = AppContext.getCurrentUser();
        try {
            MtMeeting meeting = meetingManager.getMeetingById(meetingId);
            /**
             * 只有在审阅通过的情况下，才去执行状态修改定时任务
             */
            if (meeting != null && MeetingHelper.isRoomPass(meeting.getRoomState())) {
                MeetingNewVO newVo = new MeetingNewVO();
                newVo.setMeeting(meeting);
                newVo.setCurrentUser(currentUser);
                newVo.setSystemNowDatetime(DateUtil.currentDate());
                // The reminder goes out only when remindFlag is still set at run time, so clearing
                // the flag after scheduling suppresses it.
                if (MeetingConstant.MEETING_TASK_TYPE.remindConferees.getActionFlag().equals(actionFlag) && meeting.isRemindFlag()) {
                    // 发送提醒。
                    newVo.setAffairMemberIdList(meetingManager.getAffairJoinMemberIdList(meetingId));
                    meetingMessageManager.sendMeetingRemindMessage(newVo);
                } else if (MeetingConstant.MEETING_TASK_TYPE.update2Start.getActionFlag().equals(actionFlag) && meeting.getState().intValue() == MeetingConstant.MeetingStateEnum.send.key()) {
                    // 更新为开始状态，且还未手工修改为已结束状态
                    // 开始提醒。
                    if (!MeetingHelper.isFinished(meeting.getState())) {
                        // The start action applies only to a meeting still in the sent state: it
                        // sends the start reminder to the affair members, saves the started state
                        // and, when the timeView plugin is present, fires a MeetingUpdateEvent
                        // carrying the joining and pending members.
                        newVo.setAffairMemberIdList(meetingManager.getAffairMemberIdList(meetingId));
                        meetingMessageManager.sendMeetingRemindMessage(newVo);

                        // 更新为开始状态
                        meeting.setState(MeetingConstant.MeetingStateEnum.start.key());
                        meetingManager.saveOrUpdate(meeting);

                        if (AppContext.hasPlugin("timeView")) {
                            // 抛出事件给时间轴监听
                            List<Long> joinAndPendingMember = meetingManager.getJoinMeetingReplyMapExtImpart(meetingId, meeting);
                            MeetingBO mVo = DataTransUtil.trans2MeetingBO(meeting);
                            mVo.setJoinAndPendingMember(joinAndPendingMember);
                            MeetingUpdateEvent event = new MeetingUpdateEvent(this, mVo, meeting.getCreateUser(), new Date());
                            EventDispatcher.fireEventAfterCommit(event);
                        }
                    }
                } else if (MeetingConstant.MEETING_TASK_TYPE.clearResources.getActionFlag().equals(actionFlag)
                        && !MeetingHelper.isFinished(meeting.getState())) {
                    // 提前结束的时候，meeting的endData需要设置为结束的时间。
                    if (Strings.isNotBlank(parameterMap.get("endDate"))) {
                        // An endDate parameter, supplied by finishAdvanceMeetingJob in
                        // yyyyMMddHHmmss form, overwrites the stored end date; scheduled runs
                        // carry no endDate and keep it.
                        meeting.setEndDate(DateUtil.parse(parameterMap.get("endDate")));
                    }
                    // 结束（包括手动提前结束和会议结束），清理会议资源
                    meeting.setState(ParamUtil.getInt(parameterMap, "state", MeetingConstant.MeetingStateEnum.finish.key()));
                    /**
                     * 最多尝试300次结束会议并清理与会信息
                     */
                    for (int i = 0; i < 300; i++) {
                        // The state comes from the state parameter, defaulting to finish; the loop
                        // calls transFinishMeeting while the VO's meeting is in a finished state,
                        // stops as soon as it is not, and makes at most 300 calls. For example, if
                        // the first call leaves the meeting unfinished, the second pass breaks
                        // after one call.
                        if (newVo.getMeeting() != null && MeetingHelper.isFinished(newVo.getMeeting().getState())) {
                            meetingNewManager.transFinishMeeting(newVo);
                        } else {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from loading, messaging or saving is logged with the meeting id and
            // action and not rethrown, so execute's finally block still runs normally.
            LOGGER.error("执行定时任务报错：meetingId:" + meetingId + "actionFlag:" + actionFlag, e);
        }

    }

    // 引入Manager对象
    public void setMeetingManager(MeetingManager meetingManager) {
        // The four managers are injected through these setters; execute uses meetingLockManager
        // first, so it must be set before any run.
        this.meetingManager = meetingManager;
    }

    public void setMeetingNewManager(MeetingNewManager meetingNewManager) {
        this.meetingNewManager = meetingNewManager;
    }

    public void setMeetingMessageManager(MeetingMessageManager meetingMessageManager) {
        this.meetingMessageManager = meetingMessageManager;
    }

    public void setMeetingLockManager(MeetingLockManager meetingLockManager) {
        this.meetingLockManager = meetingLockManager;
    }

}

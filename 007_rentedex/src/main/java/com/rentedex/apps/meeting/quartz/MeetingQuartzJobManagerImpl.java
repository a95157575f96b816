/*
 * Schedules, replaces and removes the Quartz jobs that drive a meeting through its life.
 * createMeetingQuartzJob registers up to three one-shot jobs, all run by the bean id
 * meetingTimeJob with meetingId and actionFlag parameters: a start job at the begin date, a
 * resource-clearing job at the end date and, when a remind time is set, a reminder job. Job and
 * group names are the meeting id followed by the task type's suffixes, and each create first
 * deletes the job with the same names, so recreating a meeting's jobs replaces them rather than
 * adding more. finishAdvanceMeetingJob removes these jobs and then runs the clearing action at
 * once through MeetingTimeJob.
 */
package com.rentedex.apps.meeting.quartz;

import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.util.MeetingHelper;
import com.rentedex.apps.meeting.vo.MeetingNewVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.quartz.QuartzListener;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.SchedulerException;

/**
 * 会议相关的定时任务管理
 * <p>
 * Title: 创建会议相关的定时任务
 * </p>
 * <p>
 * Description:创建
 * </p>
 * 
 */
public class MeetingQuartzJobManagerImpl implements MeetingQuartzJobManager {
    private static final Log LOGGER = LogFactory.getLog(MeetingQuartzJobManagerImpl.class);

    @Override
    public void createMeetingQuartzJob(MeetingNewVO newVo) throws BusinessException {
        try {
            // With no scheduler available nothing is scheduled and the method returns without
            // error.
            if (QuartzListener.getScheduler() != null) {
                Long meetingId = newVo.getMeeting().getId();

                // 提醒参会人员的时间
                Date remindTime = newVo.getMeeting().getRemindTime();
                {
                    MeetingConstant.MEETING_TASK_TYPE taskType = MeetingConstant.MEETING_TASK_TYPE.update2Start;
                    
                    Date beginRunTime = newVo.getMeeting().getBeginDate();
                    // 如果会议已结束，改为在结束时间清理会议
                    if (newVo.getMeeting().getState() == MeetingConstant.MeetingStateEnum.finish.key()) {
                        // 不 发送提醒。 而是清理会议。
                        taskType = MeetingConstant.MEETING_TASK_TYPE.clearResources;
                        beginRunTime = newVo.getMeeting().getEndDate();
                    }
                    if (beginRunTime.before(new Date())) {
                        // 由于会议开始时间小于当前时间，如果不自动开始，会议状态就无法发生变化。
                        int randomInOneMinte = (((int) (Math.random() * 30 + 1)) * 1000);
                        // A past begin time is replaced by now plus 61 to 90 seconds, so the job
                        // still fires and the meeting's state can still change.
                        beginRunTime = new Timestamp(System.currentTimeMillis() + 60 * 1000 + randomInOneMinte);
                    }
                    // Names are the meeting id plus the task type's suffixes, so the delete below
                    // removes exactly the job an earlier call made for the same meeting and type.
                    String jobName = meetingId + taskType.getJobName();
                    String groupName = meetingId + taskType.getGroupName();
                    // 先删除已有的定时任务
                    deleteTimeJob(meetingId, taskType);
                    // 再新建定时任务
                    Map<String, String> parameterMap = new HashMap<String, String>();
                    parameterMap.put("meetingId", String.valueOf(meetingId));
                    parameterMap.put("actionFlag", taskType.getActionFlag());
                    LOGGER.info("创建会议定时任务：groupName:" + groupName + " runtime:" + beginRunTime);
                    // The map carries only meetingId and actionFlag, which MeetingTimeJob reads
                    // back to pick the meeting and the action.
                    QuartzHolder.newQuartzJob(groupName, jobName, beginRunTime, "meetingTimeJob", parameterMap);
                }

                // 清理会议任务
                {
                    MeetingConstant.MEETING_TASK_TYPE taskType = MeetingConstant.MEETING_TASK_TYPE.clearResources;
                    
                    String jobName = meetingId + taskType.getJobName();
                    String groupName = meetingId + taskType.getGroupName();
                    
                    Date endRunTime = newVo.getMeeting().getEndDate();
                    if (endRunTime.before(new Date())) {
                        // 由于会议结束时间小于当前时间，如果不自动结束，会议状态就无法发生变化。
                        int randomInOneMinte = (((int) (Math.random() * 30 + 1)) * 1000);
                        // Past end times are pushed to now plus 121 to 150 seconds, one minute
                        // after the start job's 61 to 90 second window, so for an overdue meeting
                        // the start action runs before the clearing action.
                        endRunTime = new Timestamp(System.currentTimeMillis() + 2 * 60 * 1000 + randomInOneMinte);
                    }
                    deleteTimeJob(meetingId, taskType);
                    // 再新建定时任务
                    Map<String, String> parameterMap = new HashMap<String, String>();
                    parameterMap.put("meetingId", String.valueOf(meetingId));
                    parameterMap.put("actionFlag", taskType.getActionFlag());
                    LOGGER.info("创建会议定时任务：groupName:" + groupName + " runtime:" + endRunTime);
                    QuartzHolder.newQuartzJob(groupName, jobName, endRunTime, "meetingTimeJob", parameterMap);
                } 
                
                //创建提醒参会人员 
                if(remindTime != null){
                    MeetingConstant.MEETING_TASK_TYPE taskType = MeetingConstant.MEETING_TASK_TYPE.remindConferees;
                    String jobName = meetingId + taskType.getJobName();
                    String groupName = meetingId + taskType.getGroupName();
                    // 如果提醒时间小于当前时间，使之在一分钟之后提醒
                    if (remindTime.before(new Date())) {
                        int randomInOneMinte = (((int) (Math.random() * 30 + 1)) * 1000);
                        // A past remind time moves into the same 61 to 90 second window as the
                        // start job.
                        remindTime = new Timestamp(System.currentTimeMillis() + 60 * 1000 + randomInOneMinte);
                    }
                    // 先删除已有的定时任务
                    deleteTimeJob(meetingId, taskType);
                    // 再新建定时任务
                    Map<String, String> parameterMap = new HashMap<String, String>();
                    parameterMap.put("meetingId", String.valueOf(meetingId));
                    parameterMap.put("actionFlag", taskType.getActionFlag());
                    LOGGER.info("创建会议定时任务：groupName:" + groupName + " runtime:" + remindTime);
                    QuartzHolder.newQuartzJob(groupName, jobName, remindTime, "meetingTimeJob", parameterMap);
                }
            }
        } catch (SchedulerException e) {
            // Only SchedulerException is caught here; if it is thrown partway, the jobs created
            // before it stay scheduled.
            LOGGER.error("", e);
        }
    }

    /**
     * 会议提前结束
     * 
     * @param meeting
     * @throws BusinessException
     */
    @Override
    public void finishAdvanceMeetingJob(MtMeeting meeting) throws BusinessException {
        // 先删除已有的定时任务
        clearQuartzJob(meeting.getId());
        // The Long overload above has already removed the three jobs; the job bean is then fetched
        // and execute is called directly, so the clearing runs in the caller's thread, under
        // MeetingTimeJob's lock handling, instead of at a scheduled time.
        MeetingTimeJob meetingTimeJob = (MeetingTimeJob) AppContext.getBean("meetingTimeJob");
        Map<String, String> parameterMap = new HashMap<String, String>();
        // endDate uses the yyyyMMddHHmmss pattern and state is finish_advance; MeetingTimeJob uses
        // endDate to overwrite the meeting's end date and takes state in place of its default
        // finish.
        parameterMap.put("endDate", DateUtil.format(meeting.getEndDate(), MeetingConstant.DateFormatEnum.yyyyMMddHHmmss.getKey()));
        parameterMap.put("meetingId", String.valueOf(meeting.getId()));
        parameterMap.put("actionFlag", MeetingConstant.MEETING_TASK_TYPE.clearResources.getActionFlag());
        parameterMap.put("state", String.valueOf(MeetingConstant.MeetingStateEnum.finish_advance.key()));
        // 执行定时任务
        meetingTimeJob.execute(parameterMap);
    }

    /**
     * 清理提交给调度器的相关会议的定时任务
     * 
     * @param meeting
     * @throws BusinessException
     */
    @Override
    public void clearQuartzJob(MtMeeting meeting) throws BusinessException {
        // The start job is removed only for meetings whose state passes isSendDisplay, and the
        // reminder job only when remindFlag is set and the remind time is still in the future; the
        // clearing job is removed in every case. getRemindTime is read without a null check, so a
        // remind time must be present whenever remindFlag is true.
        Long meetingId = meeting.getId();
        
        if(MeetingHelper.isSendDisplay(meeting.getState())){
            if (meeting.isRemindFlag()) {
                if (meeting.getRemindTime().getTime() > System.currentTimeMillis()) {
                    deleteTimeJob(meetingId, MeetingConstant.MEETING_TASK_TYPE.remindConferees);
                }
            }
            deleteTimeJob(meetingId, MeetingConstant.MEETING_TASK_TYPE.update2Start);
        }
        deleteTimeJob(meetingId, MeetingConstant.MEETING_TASK_TYPE.clearResources);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("为会议 " + meeting.getTitle() + " 删除全部任务调度，于" + Datetimes.format(new Date(), "yyyy-MM-dd HH:mm"));
        }
    }

    /**
     * 按会议id和任务类型删除一条会议定时任务
     * 
     * @param meetingId
     * @param taskType
     */
    public void deleteTimeJob(Long meetingId, MeetingConstant.MEETING_TASK_TYPE taskType) {
        // Any exception from the delete is logged at info level and swallowed, so callers carry on
        // with their remaining deletes and creates.
        String jobName = meetingId + taskType.getJobName();
        String groupName = meetingId + taskType.getGroupName();
        try {
            QuartzHolder.deleteQuartzJobByGroupAndJobName(groupName, jobName);
        } catch (Exception e) {
            LOGGER.info("调用定时任务出错：", e);
        }
    }
    
    /**
     * Checks each of the three job names with hasQuartzJob and, when present, deletes the job by
     * name and then its whole group; names not found are skipped. Unlike the MtMeeting overload it
     * ignores the meeting's state and remind settings.
     */
    public void clearQuartzJob(Long meetingId) throws BusinessException {

        String jobName = String.valueOf(meetingId) + MeetingConstant.MEETING_TASK_TYPE.update2Start.getJobName();
        String groupName = String.valueOf(meetingId) + MeetingConstant.MEETING_TASK_TYPE.update2Start.getGroupName();
        if (QuartzHolder.hasQuartzJob(jobName)) {
            QuartzHolder.deleteQuartzJob(jobName);
            QuartzHolder.deleteQuartzJobByGroup(groupName);
        }
        jobName = String.valueOf(meetingId) + MeetingConstant.MEETING_TASK_TYPE.remindConferees.getJobName();
        groupName = String.valueOf(meetingId) + MeetingConstant.MEETING_TASK_TYPE.remindConferees.getGroupName();
        if (QuartzHolder.hasQuartzJob(jobName)) {
            QuartzHolder.deleteQuartzJob(jobName);
            QuartzHolder.deleteQuartzJobByGroup(groupName);
        }
        jobName = String.valueOf(meetingId) + MeetingConstant.MEETING_TASK_TYPE.clearResources.getJobName();
        groupName = String.valueOf(meetingId) + MeetingConstant.MEETING_TASK_TYPE.clearResources.getGroupName();
        if (QuartzHolder.hasQuartzJob(jobName)) {
            QuartzHolder.deleteQuartzJob(jobName);
            QuartzHolder.deleteQuartzJobByGroup(groupName);
        }
        
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("为会议" + meetingId + " 删除全部任务调度，于" + Datetimes.format(new Date(), "yyyy-MM-dd HH:mm"));
        }
    }

}

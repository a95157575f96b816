package com.rentedex.apps.meeting.quartz;

import com.rentedex.apps.meeting.vo.MeetingNewVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.meeting.domain.MtMeeting;

/**
 * 会议相关的定时任务管理
 * <p>
 * Title: 创建会议相关的定时任务
 * </p>
 */
public interface MeetingQuartzJobManager {

    /**
     * 创建会议的定时任务（生命周期内所有定时任务）
     * 
     * @param newVo
     * @throws BusinessException
     */
    public void createMeetingQuartzJob(MeetingNewVO newVo) throws BusinessException;

    /**
     * 结束会议任务（提前结束会议）
     * 
     * @param meeting
     * @throws BusinessException
     */
    public void finishAdvanceMeetingJob(MtMeeting meeting) throws BusinessException;

    /**
     * 清理提交给调度器的相关会议的定时任务
     * 
     * @param meeting
     * @throws BusinessException
     */
    public void clearQuartzJob(MtMeeting meeting) throws BusinessException;

}

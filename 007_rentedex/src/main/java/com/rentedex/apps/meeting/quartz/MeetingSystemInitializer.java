/*
 * Startup hook that registers the daily meeting data repair job; destroy does nothing.
 */
package com.rentedex.apps.meeting.quartz;

import com.rentedex.ctp.common.SystemInitializer;

/**
 * 系统初始化启动定时任务。
 */
public class MeetingSystemInitializer implements SystemInitializer {

    public void initialize() {
        MeetingQuartzs.startJobToClearMeetingBadData();
    }

    public void destroy() {

    }

}

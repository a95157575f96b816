/*
 * Runs as a scheduled job that repairs stale meeting data with three bulk HQL updates: pending
 * meeting affairs whose completeTime has passed become done, approved meetings past their end date
 * move from sent or started to finished, and approved sent meetings past their begin date move to
 * started. execute runs the affair repair and then the meeting repair, each in its own try block,
 * so a failure in one is logged and does not stop the other.
 */
package com.rentedex.apps.meeting.quartz;

import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.outer.MeetingOuterManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.quartz.QuartzJob;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 会议数据修复定时任务
 * 
 * <p>
 * Description: <br>
 * 
 * 将过时的会议待办置为已办；在当前时间>会议结束时间的情况下，把会议置成已结束状态；
 * 在当前时间>会议开始时间的情况下，把已发送的会议置成已开始状态。
 * 
 * </p>
 * 
 */
public class MeetingDataRepairTimeJob implements QuartzJob {

    private MeetingOuterManager meetingOuterManager;

    private static final Log LOGGER = LogFactory.getLog(MeetingDataRepairTimeJob.class);

    public MeetingDataRepairTimeJob() {
        super();
    }

    /**
     * 不需要加锁的
     */
    @Override
    public void execute(Map<String, String> parameterMap) {

        LOGGER.info("定时任务清理会议数据...");

        try {
            clearmeetingAffairData();
        } catch (Exception e) {
            LOGGER.error("修复会议过时Affair待办数据", e);
        }

        try {
            clearmeetingData();
        } catch (Exception e) {
            LOGGER.error("修复过时会议数据出错", e);
        }

    }

    /**
     * Only rows of the meeting app that are still pending, not deleted and whose completeTime is
     * earlier than the moment the parameters are built are marked done; rows already done, deleted
     * or with a later completeTime are untouched.
     */
    private void clearmeetingAffairData() throws BusinessException {
        /**
         * 修复过时的Affair数据
         */
        String sql = " update CtpAffair affair set affair.state = :doneState where affair.app = :app and affair.state = :pendingState and affair.delete = :delete and affair.completeTime < :now ";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("doneState", StateEnum.col_done.key());

        params.put("app", ApplicationCategoryEnum.meeting.key());
        params.put("pendingState", StateEnum.col_pending.key());
        params.put("delete", Boolean.FALSE);
        params.put("now", new Date());
        DBAgent.bulkUpdate(sql, params);
    }

    /**
     * Finish runs before start: a sent meeting whose begin and end are both past goes straight to
     * finished in the first statement, so the second statement, which matches only the sent state,
     * no longer sees it and cannot set it back to started.
     */
    private void clearmeetingData() throws BusinessException {
        // Both statements touch only meetings whose roomState equals the passed pass value, so
        // meetings without room approval keep their state.
        String sql = " update MtMeeting mt set mt.state = :finishState where mt.endDate < :now and mt.state in (:sendStartState) and mt.roomState = :roomState ";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("finishState", MeetingConstant.MeetingStateEnum.finish.key());
        params.put("roomState", MeetingConstant.RoomAppStateEnum.pass.key());
        params.put("now", new Date());
        // The IN list holds both sent and started, so a meeting whose start was never applied
        // still reaches finished.
        List<Integer> sendStartState = new ArrayList<Integer>();
        sendStartState.add(MeetingConstant.MeetingStateEnum.send.key());
        sendStartState.add(MeetingConstant.MeetingStateEnum.start.key());
        params.put("sendStartState", sendStartState);
        DBAgent.bulkUpdate(sql, params);

        /**
         * 修复会议开始
         */
        // 如果开始时间小于当前时间，修复为开始
        sql = " update MtMeeting set state = :startState where beginDate < :now and state = :sendState and roomState = :roomState ";

        // A fresh map and a new now are built for the second statement, so its time is read after
        // the first update has finished.
        params = new HashMap<String, Object>();
        params.put("startState", MeetingConstant.MeetingStateEnum.start.key());
        params.put("roomState", MeetingConstant.RoomAppStateEnum.pass.key());
        params.put("now", new Date());
        params.put("sendState", MeetingConstant.MeetingStateEnum.send.key());
        DBAgent.bulkUpdate(sql, params);
    }

    public MeetingOuterManager getMeetingOuterManager() {
        return meetingOuterManager;
    }

    public void setMeetingOuterManager(MeetingOuterManager meetingOuterManager) {
        this.meetingOuterManager = meetingOuterManager;
    }

}

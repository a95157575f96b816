/*
 * Turns add, update, delete, invite, reply, finish and summary events from the calendar, meeting,
 * plan and task modules into one common TimeViewEventBean and passes it on for time view storage.
 * Each handler takes the business object from its event, has getTimeViewEventBean fill in the id,
 * title, event type and the object itself, sets the operation type, then calls addEventTask.
 * addEventTask does nothing unless the "timeView" plugin is present; otherwise the async field
 * decides whether the bean goes to TimeViewWorker's queue or straight to TimeViewManager for
 * saving. Both collaborators are injected through setters and must be set before any event
 * arrives.
 */
package com.rentedex.apps.timeview.listener;

import com.google.common.collect.Lists;
import com.rentedex.apps.calendar.bo.CalEventBO;
import com.rentedex.apps.calendar.event.CalEventAddEvent;
import com.rentedex.apps.calendar.event.CalEventDeleteEvent;
import com.rentedex.apps.calendar.event.CalEventUpdateEvent;
import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.meeting.event.MeetingDeleteEvent;
import com.rentedex.apps.meeting.event.MeetingFinishEvent;
import com.rentedex.apps.meeting.event.MeetingInviteEvent;
import com.rentedex.apps.meeting.event.MeetingReplyEvent;
import com.rentedex.apps.meeting.event.MeetingSendEvent;
import com.rentedex.apps.meeting.event.MeetingUpdateEvent;
import com.rentedex.apps.plan.bo.PlanBO;
import com.rentedex.apps.plan.event.PlanAddEvent;
import com.rentedex.apps.plan.event.PlanDeleteEvent;
import com.rentedex.apps.plan.event.PlanSummaryEvent;
import com.rentedex.apps.plan.event.PlanUpdateEvent;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.event.TaskInfoAddEvent;
import com.rentedex.apps.taskmanage.event.TaskInfoDeleteEvent;
import com.rentedex.apps.taskmanage.event.TaskInfoFinishEvent;
import com.rentedex.apps.taskmanage.event.TaskInfoUpdateEvent;
import com.rentedex.apps.timeview.TimeViewWorker;
import com.rentedex.apps.timeview.enums.TimeViewEventTypeEnum;
import com.rentedex.apps.timeview.enums.TimeViewOperTypeEnum;
import com.rentedex.apps.timeview.event.TimeViewEventBean;
import com.rentedex.apps.timeview.manager.TimeViewManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.List;

import org.apache.commons.logging.Log;

/**
 * 时间视图 数据处理入口
 * @ClassName: TimeViewListener
 * @Description: 数据处理类
 */
public class TimeViewListener {
    /**
     * Shared logger for every handler; the queued bean's toString is built only when debug logging
     * is enabled.
     */
    private static final Log LOG = CtpLogFactory.getLog(TimeViewListener.class);

    /**
     * Receives beans only when async parses to true; it is never touched on the direct-save path.
     */
    private TimeViewWorker timeViewWorker;
    /**
     * Saves beans immediately when async does not parse to true.
     */
    private TimeViewManager timeViewManager;
    /**
     * Read with Boolean.valueOf on every event rather than once, so a later setAsync call takes
     * effect on the next event; null, the unset default, counts as false.
     */
    private String async;

    public TimeViewWorker getTimeViewWorker() {
        return timeViewWorker;
    }

    public void setTimeViewWorker(TimeViewWorker timeViewWorker) {
        this.timeViewWorker = timeViewWorker;
    }

    public TimeViewManager getTimeViewManager() {
        return timeViewManager;
    }

    public void setTimeViewManager(TimeViewManager timeViewManager) {
        this.timeViewManager = timeViewManager;
    }

    /**
     * Only a setter exists; the value is read back solely inside addEventTask.
     */
    public void setAsync(String async) {
        this.async = async;
    }

    /**
     * 日程新建
     * @param calEventAddEvent
     * @throws BusinessException
     */
    @ListenEvent(event = CalEventAddEvent.class, async = false)
    public void onCalEventAdd(CalEventAddEvent calEventAddEvent)throws BusinessException {
        // The annotation's async = false applies to this registration and is separate from the
        // async field, which only chooses between queueing and direct saving.
        CalEventBO bo = calEventAddEvent.getCalEventBO();
        TimeViewEventBean bean = getTimeViewEventBean(bo);
        bean.setOperationEnum(TimeViewOperTypeEnum.calEvent_add);
        //添加到事件队列中
        addEventTask(bean);
    }

    /**
     * 日程编辑
     * @param calEventUpdateEvent
     * @throws BusinessException
     */
    @ListenEvent(event = CalEventUpdateEvent.class, async = false)
    public void onCalEventUpdate(CalEventUpdateEvent calEventUpdateEvent)throws BusinessException {
        CalEventBO bo = calEventUpdateEvent.getCalEventBO();
        TimeViewEventBean bean = getTimeViewEventBean(bo);
        bean.setOperationEnum(TimeViewOperTypeEnum.calEvent_update);
        //添加到事件队列中
        addEventTask(bean);
    }

    /**
     * 日程删除
     * @param calEventDeleteEvent
     * @throws BusinessException
     */
    @ListenEvent(event = CalEventDeleteEvent.class, async = false)
    public void onCalEventDelete(CalEventDeleteEvent calEventDeleteEvent)throws BusinessException {
        CalEventBO bo = calEventDeleteEvent.getCalEventBO();
        TimeViewEventBean bean = getTimeViewEventBean(bo);
        bean.setOperationEnum(TimeViewOperTypeEnum.calEvent_delete);
        //添加到事件队列中
        addEventTask(bean);
    }

    /**
     * 会议发送
     * @param meetingSendEvent
     * @throws BusinessException
     */
    @ListenEvent(event = MeetingSendEvent.class, async = true)
    public void onMeetingSend(MeetingSendEvent meetingSendEvent) throws BusinessException {
        // Meeting handlers are registered with async = true in the annotation, unlike the
        // calendar, plan and task handlers; the async field still decides queue versus direct save
        // afterwards.
        MeetingBO bo = meetingSendEvent.getMeeting();
        TimeViewEventBean bean = getTimeViewEventBean(bo);
        bean.setOperationEnum(TimeViewOperTypeEnum.meeting_send);
        //添加到事件队列中
        addEventTask(bean);
    }

    /**
     * 会议编辑
     * @param meetingUpdateEvent
     * @throws BusinessException
     */
    @ListenEvent(event = MeetingUpdateEvent.class, async = true)
    public void onMeetingUpdate(MeetingUpdateEvent meetingUpdateEvent) throws BusinessException {
        MeetingBO bo = meetingUpdateEvent.getMeeting();
        TimeViewEventBean bean = getTimeViewEventBean(bo);
        bean.setOperationEnum(TimeViewOperTypeEnum.meeting_update);
        //添加到事件队列中
        addEventTask(bean);
    }

    /**
     * 会议删除
     * @param meetingDeleteEvent
     * @throws BusinessException
     */
    @ListenEvent(event = MeetingDeleteEvent.class, async = true)
    public void onMeetingDelete(MeetingDeleteEvent meetingDeleteEvent)throws BusinessException {
        MeetingBO bo = meetingDeleteEvent.getMeeting();
        TimeViewEventBean bean = getTimeViewEventBean(bo);
        bean.setOperationEnum(TimeViewOperTypeEnum.meeting_delete);
        //添加到事件队列中
        addEventTask(bean);
    }

    /**
     * 被邀请人员处理
     * @param meetingInviteEvent
     * @throws BusinessException
     */
    @ListenEvent(event = MeetingInviteEvent.class, async = true)
    public void onMeetingInvite(MeetingInviteEvent meetingInviteEvent)throws BusinessException {
        // Invite builds the same bean as the other meeting handlers; only the operation type sets
        // it apart.
        MeetingBO bo = meetingInviteEvent.getMeeting();
        TimeViewEventBean bean = getTimeViewEventBean(bo);
        bean.setOperationEnum(TimeViewOperTypeEnum.meeting_invite);
        //添加到事件队列中
        addEventTask(bean);
    }

    /**
     * 结束
     * @param meetingFinishEvent
     * @throws BusinessException
     */
    @ListenEvent(event = MeetingFinishEvent.class, async = true)
    public void onMeetingFinish(MeetingFinishEvent meetingFinishEvent) throws BusinessException {
        MeetingBO bo = meetingFinishEvent.getMeeting();
        TimeViewEventBean bean = getTimeViewEventBean(bo);
        bean.setOperationEnum(TimeViewOperTypeEnum.meeting_finish);
        //添加到事件队列中
        addEventTask(bean);
    }

    /**
     * 回复
     * @param meetingReplyEvent
     * @throws BusinessException
     */
    @ListenEvent(event = MeetingReplyEvent.class, async = true)
    public void onMeetingReply(MeetingReplyEvent meetingReplyEvent) throws BusinessException {
        MeetingBO bo = meetingReplyEvent.getMeeting();
        TimeViewEventBean bean = getTimeViewEventBean(bo);
        bean.setOperationEnum(TimeViewOperTypeEnum.meeting_reply);
        // Reply is the only handler that copies data from the event itself, not from the business
        // object, onto the bean: the current user id, reply time and reply state.
        bean.setReplyUserId(meetingReplyEvent.getCurrentUserId());
        bean.setReplyTime(meetingReplyEvent.getReplyTime());
        bean.setReplyState(meetingReplyEvent.getReplyState());
        //添加到事件队列中
        addEventTask(bean);
    }


    /**
     * 工作计划新建
     * @param planAddEvent
     * @throws BusinessException
     */
    @ListenEvent(event = PlanAddEvent.class, async = false)
    public void onPlanAdd(PlanAddEvent planAddEvent) throws BusinessException {
        // Plan handlers pass a PlanBO, so the bean gets the plan event type and its title from
        // getTitle.
        PlanBO bo = planAddEvent.getPlanBO();
        TimeViewEventBean bean = getTimeViewEventBean(bo);
        bean.setOperationEnum(TimeViewOperTypeEnum.plan_add);
        //添加到事件队列中
        addEventTask(bean);
    }

    /**
     * 工作计划编辑
     * @param planUpdateEvent
     * @throws BusinessException
     */
    @ListenEvent(event = PlanUpdateEvent.class, async = false)
    public void onPlanUpdate(PlanUpdateEvent planUpdateEvent)throws BusinessException {
        PlanBO bo = planUpdateEvent.getPlanBO();
        TimeViewEventBean bean = getTimeViewEventBean(bo);
        bean.setOperationEnum(TimeViewOperTypeEnum.plan_update);
        //添加到事件队列中
        addEventTask(bean);
    }

    /**
     * 工作计划总结
     * @param planSummaryEvent
     * @throws BusinessException
     */
    @ListenEvent(event = PlanSummaryEvent.class, async = false)
    public void onPlanSummary(PlanSummaryEvent planSummaryEvent) throws BusinessException {
        // Summary is handled like an update of the plan and differs only in the plan_summary
        // operation type.
        PlanBO bo = planSummaryEvent.getPlanBO();
        TimeViewEventBean bean = getTimeViewEventBean(bo);
        bean.setOperationEnum(TimeViewOperTypeEnum.plan_summary);
        //添加到事件队列中
        addEventTask(bean);
    }

    /**
     * 工作计划删除
     * @param planDeleteEvent
     * @throws BusinessException
     */
    @ListenEvent(event = PlanDeleteEvent.class, async = false)
    public void onPlanDelete(PlanDeleteEvent planDeleteEvent)throws BusinessException {
        PlanBO bo = planDeleteEvent.getPlanBO();
        TimeViewEventBean bean = getTimeViewEventBean(bo);
        bean.setOperationEnum(TimeViewOperTypeEnum.plan_delete);
        //添加到事件队列中
        addEventTask(bean);

    }


    /**
     * 工作任务新建
     * @param taskInfoAddEvent
     * @throws BusinessException
     */
    @ListenEvent(event = TaskInfoAddEvent.class, async = false)
    public void onTaskInfoAdd(TaskInfoAddEvent taskInfoAddEvent) throws BusinessException {
        // Task handlers pass a TaskInfoBO, so the title comes from getSubject, as for calendar
        // events.
        TaskInfoBO bo = taskInfoAddEvent.getTaskInfoBO();
        TimeViewEventBean bean = getTimeViewEventBean(bo);
        bean.setOperationEnum(TimeViewOperTypeEnum.task_add);
        //添加到事件队列中
        addEventTask(bean);
    }

    /**
     * 工作任务编辑
     * @param taskInfoUpdateEvent
     * @throws BusinessException
     */
    @ListenEvent(event = TaskInfoUpdateEvent.class, async = false)
    public void onTaskInfoUpdate(TaskInfoUpdateEvent taskInfoUpdateEvent)throws BusinessException {
        TaskInfoBO bo = taskInfoUpdateEvent.getTaskInfoBO();
        TimeViewEventBean bean = getTimeViewEventBean(bo);
        bean.setOperationEnum(TimeViewOperTypeEnum.task_update);
        //添加到事件队列中
        addEventTask(bean);
    }

    /**
     * 任务处理完成
     * @param taskInfoFinishEvent
     * @throws BusinessException
     */
    @ListenEvent(event = TaskInfoFinishEvent.class, async = false)
    public void onTaskInfoFinish(TaskInfoFinishEvent taskInfoFinishEvent) throws BusinessException {
        TaskInfoBO bo = taskInfoFinishEvent.getTaskInfoBO();
        TimeViewEventBean bean = getTimeViewEventBean(bo);
        // A finished task is recorded with task_delete, the same operation type onTaskInfoDelete
        // uses, so later processing cannot tell a finish from a delete.
        bean.setOperationEnum(TimeViewOperTypeEnum.task_delete);
        //添加到事件队列中
        addEventTask(bean);
    }

    /**
     * 工作任务删除
     * @param taskInfoDeleteEvent
     * @throws BusinessException
     */
    @ListenEvent(event = TaskInfoDeleteEvent.class, async = false)
    public void onTaskInfoDelete(TaskInfoDeleteEvent taskInfoDeleteEvent) throws BusinessException {
        TaskInfoBO bo = taskInfoDeleteEvent.getTaskInfoBO();
        TimeViewEventBean bean = getTimeViewEventBean(bo);
        bean.setOperationEnum(TimeViewOperTypeEnum.task_delete);
        //添加到事件队列中
        addEventTask(bean);
    }


    /**
     * 将各个日程统一成事件数据对象
     * @param bo
     */
    private TimeViewEventBean getTimeViewEventBean(Object bo) {
        // A new bean is always returned, even for null or an unmatched type, because instanceof is
        // false for null; such a bean keeps only its default values.
        TimeViewEventBean bean = new TimeViewEventBean();
        //日程事件
        if (bo instanceof CalEventBO) {
            // Calendar events take their title from getSubject, not getTitle.
            CalEventBO ceb = (CalEventBO) bo;
            bean.setId(ceb.getId());
            bean.setTitle(ceb.getSubject());
            bean.setEventTypeEnum(TimeViewEventTypeEnum.calendar);
            bean.setBo(ceb);
        }
        //会议
        if (bo instanceof MeetingBO) {
            // Meetings and plans use getTitle for the title; any type that passed more than one
            // instanceof check would have later branches overwrite earlier fields.
            MeetingBO mb = (MeetingBO) bo;
            bean.setId(mb.getId());
            bean.setTitle(mb.getTitle());
            bean.setEventTypeEnum(TimeViewEventTypeEnum.meeting);
            bean.setBo(mb);
        }
        //工作计划
        if (bo instanceof PlanBO) {
            PlanBO pb = (PlanBO) bo;
            bean.setId(pb.getId());
            bean.setTitle(pb.getTitle());
            bean.setEventTypeEnum(TimeViewEventTypeEnum.plan);
            bean.setBo(pb);
        }
        //工作任务
        if (bo instanceof TaskInfoBO) {
            // The original business object is stored on the bean as well, so whoever saves or
            // queues it can read fields beyond id and title.
            TaskInfoBO tib = (TaskInfoBO) bo;
            bean.setId(tib.getId());
            bean.setTitle(tib.getSubject());
            bean.setEventTypeEnum(TimeViewEventTypeEnum.task);
            bean.setBo(tib);
        }
        return bean;
    }

    /**
     * 添加到事件队列中，非异步时直接保存
     * @param eventBean
     */
    private void addEventTask(TimeViewEventBean eventBean){
        try {
            // Every handler passes a freshly built bean, so in practice the plugin check decides:
            // without the "timeView" plugin each event is dropped without a log line.
            if (eventBean != null && AppContext.hasPlugin("timeView")) {
                if (LOG.isDebugEnabled()) {
                    LOG.info("#时间视图#数据加入队列====>" + eventBean.toString());
                }
                // Boolean.valueOf ignores case, so "true" or "TRUE" queue the bean while "yes",
                // "1" or null save it directly.
                if (Boolean.valueOf(async)) {//加入事件队列 异步处理
                    timeViewWorker.addTimeViewEventTask(eventBean);
                } else {
                    // The manager takes a list, so the single bean is wrapped in a one-element
                    // list.
                    List<TimeViewEventBean> eventList = Lists.newArrayList();
                    eventList.add(eventBean);
                    timeViewManager.saveTimeViewEventBO(eventList);
                }
            }
        }catch (BusinessException e){
            // Only BusinessException is caught and logged, so a failed save or queue does not
            // reach the event publisher; other runtime exceptions still propagate out of the
            // handler.
            LOG.info("时间视图处理数据异常",e);
        }
    }


}

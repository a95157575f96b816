package com.rentedex.apps.timeview.util;

import com.rentedex.apps.calendar.enums.TemplateEventEnum;
import com.rentedex.apps.calendar.po.TimeCalEvent;
import com.rentedex.apps.taskmanage.enums.TaskStatus;
import com.rentedex.apps.timeview.enums.TimeViewAppEnum;
import com.rentedex.apps.timeview.enums.TimeViewStatus;
import com.rentedex.apps.timeview.po.TimeViewInfo;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * 时间视图条目的工具方法
 */
public class TimeViewUtil {

    /**
     * 应用的状态对应的时间视图状态（TimeViewStatus 的序号）：该应用的完成状态为已完成，其余为未完成
     */
    public static Integer getTimeViewStatus(ApplicationCategoryEnum app, Integer appStatus) {
        boolean finished = false;
        if (appStatus != null) {
            switch (app) {
                case calendar:
                    finished = TimeViewStatus.finshed.getCalEventStatus().contains(appStatus);
                    break;
                case plan:
                    finished = TimeViewStatus.finshed.getPlanStatus().contains(String.valueOf(appStatus));
                    break;
                case meeting:
                    finished = TimeViewStatus.finshed.getMeetingStatus().contains(appStatus);
                    break;
                case taskManage:
                    for (TaskStatus s : TimeViewStatus.finshed.getTaskStatus()) {
                        finished |= s.getKey() == appStatus.intValue();
                    }
                    break;
                default:
                    break;
            }
        }
        return (finished ? TimeViewStatus.finshed : TimeViewStatus.unfinshed).ordinal();
    }

    /**
     * 把两串逗号分隔的人员连成一串，略过空串
     */
    public static String contact(String first, String second) {
        if (StringUtils.isBlank(first)) {
            return StringUtils.isBlank(second) ? "" : second;
        }
        return StringUtils.isBlank(second) ? first : first + "," + second;
    }

    /**
     * 任务的计划时间（任务业务对象中为文本 yyyy-MM-dd HH:mm，全天任务为 yyyy-MM-dd），空为 null
     */
    public static Date parseTaskTime(String text) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        return Datetimes.parseDatetimeWithoutSecond(text.trim().indexOf(' ') < 0 ? text.trim() + " 00:00" : text);
    }

    /**
     * 时间视图条目转成时间轴上的事项
     */
    public static TimeCalEvent covert2TimeCalEvent(TimeViewInfo info) {
        TimeCalEvent timeCalEvent = new TimeCalEvent();
        timeCalEvent.setId(info.getAppId());
        timeCalEvent.setBeginDate(info.getStartTime());
        timeCalEvent.setEndDate(info.getEndTime());
        timeCalEvent.setSubject(info.getAppTitle());
        timeCalEvent.setContent(Strings.toHTML(info.getAppTitle()));
        timeCalEvent.setCreateUserId(info.getCreateMember());
        timeCalEvent.setStates(String.valueOf(info.getAppStatus()));
        timeCalEvent.setTitle(TimeViewAppEnum.typeName(info.getAppCategory()));
        if (ApplicationCategoryEnum.calendar.name().equals(info.getAppCategory())) {
            timeCalEvent.setType(TemplateEventEnum.CALEVENT);
        } else if (ApplicationCategoryEnum.meeting.name().equals(info.getAppCategory())) {
            timeCalEvent.setType(TemplateEventEnum.MEETING);
        } else if (ApplicationCategoryEnum.taskManage.name().equals(info.getAppCategory())) {
            timeCalEvent.setType(TemplateEventEnum.TASK);
        } else if (ApplicationCategoryEnum.plan.name().equals(info.getAppCategory())) {
            timeCalEvent.setType(TemplateEventEnum.PLAN);
        }
        return timeCalEvent;
    }
}

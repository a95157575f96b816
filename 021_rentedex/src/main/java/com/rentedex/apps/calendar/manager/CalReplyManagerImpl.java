package com.rentedex.apps.calendar.manager;

import com.rentedex.apps.calendar.dao.CalEventDao;
import com.rentedex.apps.calendar.dao.CalReplyDao;
import com.rentedex.apps.calendar.enums.CalEvent4Message;
import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.apps.calendar.po.CalReply;
import com.rentedex.apps.calendar.util.CalendarNotifier;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 日程事件的回复：回复人是当前人员，保存后通知事件的创建人和接收人
 */
public class CalReplyManagerImpl implements CalReplyManager {

    private CalReplyDao calReplyDao;
    private CalEventDao calEventDao;
    private CalendarNotifier calendarNotifier;

    public void setCalReplyDao(CalReplyDao calReplyDao) {
        this.calReplyDao = calReplyDao;
    }

    public void setCalEventDao(CalEventDao calEventDao) {
        this.calEventDao = calEventDao;
    }

    public void setCalendarNotifier(CalendarNotifier calendarNotifier) {
        this.calendarNotifier = calendarNotifier;
    }

    @Override
    public void save(CalReply calReply) throws BusinessException {
        if (StringUtils.isBlank(calReply.getReplyInfo())) {
            throw new BusinessException(ResourceUtil.getString("calendar.reply.content.empty"));
        }
        CalEvent calEvent = calReply.getEventId() == null ? null : calEventDao.getCalEvent(calReply.getEventId());
        if (calEvent == null) {
            throw new BusinessException(ResourceUtil.getString("calendar.message.eventNotFound"));
        }
        calReply.setIdIfNew();
        calReply.setReplyUserId(AppContext.currentUserId());
        calReply.setReplyUserName(AppContext.getCurrentUser().getName());
        calReply.setReplyDate(Calendar.getInstance().getTime());
        calReplyDao.saveCalReply(calReply);
        calendarNotifier.sendNotifierMessageInsert(String.valueOf(CalEvent4Message.P_ON_REPLY.getKey()), null, calEvent);
    }

    @Override
    public List<CalReply> getReplyListByEventId(Long eventId) throws BusinessException {
        return calReplyDao.getReplyListByEventId(eventId);
    }

    @Override
    public void saveAll(List<CalReply> replys) throws BusinessException {
        for (CalReply reply : replys) {
            reply.setIdIfNew();
        }
        calReplyDao.saveAllCalReply(replys);
    }

    @Override
    public void deleteByEventId(List<Long> eventIds) throws BusinessException {
        calReplyDao.deleteByEventId(eventIds);
    }
}

/*
 * Carries a deleted calendar event to listeners; the constructor only records the source, so the
 * deleted event must be set with setCalEventBO or listeners get null.
 */
package com.rentedex.apps.calendar.event;

import com.rentedex.apps.calendar.bo.CalEventBO;
import com.rentedex.ctp.event.Event;

/**
 * 日程事件删除事件
 */
public class CalEventDeleteEvent extends Event {

    private static final long serialVersionUID = 5007947551742472739L;
    /**删除的日程*/
    private CalEventBO calEventBO;
    
    public CalEventDeleteEvent(Object source) {
        super(source);
    }

    public CalEventBO getCalEventBO() {
        return calEventBO;
    }

    public void setCalEventBO(CalEventBO calEventBO) {
        this.calEventBO = calEventBO;
    }

}

/*
 * Carries a newly created calendar event to listeners: the full event, a list of member ids, and
 * the ids of members it is shared with through a department or project. The constructor sets only
 * the source; the rest must be filled through setters, or listeners read null.
 */
package com.rentedex.apps.calendar.event;

import com.rentedex.apps.calendar.bo.CalEventBO;
import com.rentedex.ctp.event.Event;

import java.util.List;

/**
 * 创建日程事件发布事件
 */
public class CalEventAddEvent extends Event {
    private static final long serialVersionUID = -1690131803176015825L;
    /**创建的日程的完整信息*/
    private CalEventBO calEventBO;
    private List<Long> curMemberList;
    /**分享的人信息（部门/项目)*/
    private List<Long> sharedMembers;

    /**
     * The source goes to the Event superclass; no payload field is set here.
     */
    public CalEventAddEvent(Object source) {
        super(source);
    }

    /**
     * @return the calEventBO
     */
    public CalEventBO getCalEventBO() {
        return calEventBO;
    }
    /**
     * @param calEventBO the calEventBO to set
     */
    public void setCalEventBO(CalEventBO calEventBO) {
        this.calEventBO = calEventBO;
    }
    /**
     * @return the curMemberList
     */
    public List<Long> getCurMemberList() {
        return curMemberList;
    }
    /**
     * @param curMemberList the curMemberList to set
     */
    public void setCurMemberList(List<Long> curMemberList) {
        this.curMemberList = curMemberList;
    }

	public List<Long> getSharedMembers() {
		return sharedMembers;
	}

	public void setSharedMembers(List<Long> sharedMembers) {
		this.sharedMembers = sharedMembers;
	}
    
}

/*
 * Carries an edited calendar event to listeners, along with related user ids and the ids of
 * members it is shared with through a department or project. The constructor passes only the
 * source to Event, so each payload field stays null until its setter is called.
 */
package com.rentedex.apps.calendar.event;

import com.rentedex.apps.calendar.bo.CalEventBO;
import com.rentedex.ctp.event.Event;

import java.util.List;

/**
 * 修改日程事件发布事件
 */
public class CalEventUpdateEvent extends Event {
	private static final long serialVersionUID = -6170680698578553851L;
	/** 修改的日程完整信息 */
	private CalEventBO calEventBO;
	/**
	 * Ids of users tied to the change; the setter stores the given list itself, so later changes
	 * to that list show through the getter.
	 */
	private List<Long> relatedUser;
	/**分享的人信息（部门/项目)*/
	private List<Long> sharedMembers;

	public CalEventUpdateEvent(Object source) {
		super(source);
	}

	/**
	 * @return the calEventBO
	 */
	public CalEventBO getCalEventBO() {
		return calEventBO;
	}

	/**
	 * @param calEventBO
	 *            the calEventBO to set
	 */
	public void setCalEventBO(CalEventBO calEventBO) {
		this.calEventBO = calEventBO;
	}

	/**
	 * @return the relatedUser
	 */
	public List<Long> getRelatedUser() {
		return relatedUser;
	}

	/**
	 * @param relatedUser
	 *            the relatedUser to set
	 */
	public void setRelatedUser(List<Long> relatedUser) {
		this.relatedUser = relatedUser;
	}

	public List<Long> getSharedMembers() {
		return sharedMembers;
	}

	public void setSharedMembers(List<Long> sharedMembers) {
		this.sharedMembers = sharedMembers;
	}
}

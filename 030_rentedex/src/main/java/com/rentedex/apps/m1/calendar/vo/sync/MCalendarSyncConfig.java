/*
 * A serializable settings object for calendar sync: one on/off flag for automatic syncing, plus
 * one settings item for each of six kinds of source, namely plans, collaboration, events,
 * documents, tasks and meetings. Each item is stored by reference and may be null until set.
 */
package com.rentedex.apps.m1.calendar.vo.sync;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MCalendarSyncConfig extends MBaseVO {

	/**
	 * A primitive boolean, so it reads as false when never set.
	 */
	private boolean autoSync;
	private MCalendarSyncConfigListItem planSyncConfigItem;
	private MCalendarSyncConfigListItem collSyncConfigItem;
	private MCalendarSyncConfigListItem eventSyncConfigItem;
	private MCalendarSyncConfigListItem docSyncConfigItem;
	private MCalendarSyncConfigListItem taskSyncConfigItem;
	/**
	 * The field and both of its accessors use this exact spelling, so any property name taken from
	 * the accessors follows it too.
	 */
	private MCalendarSyncConfigListItem meetingSyncCofigItem;
	
	/**
	 * Uses a get prefix for a boolean rather than is, which JavaBeans also accepts as the read
	 * method for autoSync.
	 */
	public boolean getAutoSync() {
		return autoSync;
	}
	public void setAutoSync(boolean autoSync) {
		this.autoSync = autoSync;
	}
	
	public MCalendarSyncConfigListItem getPlanSyncConfigItem() {
		return planSyncConfigItem;
	}
	public void setPlanSyncConfigItem(MCalendarSyncConfigListItem planSyncConfigItem) {
		this.planSyncConfigItem = planSyncConfigItem;
	}
	public MCalendarSyncConfigListItem getCollSyncConfigItem() {
		return collSyncConfigItem;
	}
	public void setCollSyncConfigItem(MCalendarSyncConfigListItem collSyncConfigItem) {
		this.collSyncConfigItem = collSyncConfigItem;
	}
	public MCalendarSyncConfigListItem getEventSyncConfigItem() {
		return eventSyncConfigItem;
	}
	public void setEventSyncConfigItem(MCalendarSyncConfigListItem eventSyncConfigItem) {
		this.eventSyncConfigItem = eventSyncConfigItem;
	}
	public MCalendarSyncConfigListItem getDocSyncConfigItem() {
		return docSyncConfigItem;
	}
	public void setDocSyncConfigItem(MCalendarSyncConfigListItem docSyncConfigItem) {
		this.docSyncConfigItem = docSyncConfigItem;
	}
	public MCalendarSyncConfigListItem getTaskSyncConfigItem() {
		return taskSyncConfigItem;
	}
	public void setTaskSyncConfigItem(MCalendarSyncConfigListItem taskSyncConfigItem) {
		this.taskSyncConfigItem = taskSyncConfigItem;
	}
	public MCalendarSyncConfigListItem getMeetingSyncCofigItem() {
		return meetingSyncCofigItem;
	}
	public void setMeetingSyncCofigItem(MCalendarSyncConfigListItem meetingSyncCofigItem) {
		this.meetingSyncCofigItem = meetingSyncCofigItem;
	}
}

/*
 * Carries one subscription row for a collaboration event: the listening application, the event
 * binding id and category, the event id, a memo, a row number and a creation time. All of it is
 * exposed through plain getters and setters with no checks or defaults.
 */
package com.rentedex.apps.cip.event.util;

/**
 * 协同事件的所有订阅信息
 */
public class CollaborationEventLisenerVO {
	private String lisenerApplication;
	private Long eventBinDingId;
	/**
	 * Unlike the other fields, this name starts with a capital letter; the setter assigns it
	 * without this.
	 */
	private String EventBinDingCatagory;

	private String vmemo;
	private Long eventId;
	/**
	 * The row number and creation time are held as strings, so formatting and parsing are left to
	 * callers.
	 */
	private String rownum;
	private String createTime;


	public CollaborationEventLisenerVO() {
		super();
	}

	public String getLisenerApplication() {
		return lisenerApplication;
	}

	public void setLisenerApplication(String lisenerApplication) {
		this.lisenerApplication = lisenerApplication;
	}

	public Long getEventBinDingId() {
		return eventBinDingId;
	}

	public void setEventBinDingId(Long eventBinDingId) {
		this.eventBinDingId = eventBinDingId;
	}

	public String getVmemo() {
		return vmemo;
	}

	public void setVmemo(String vmemo) {
		this.vmemo = vmemo;
	}

	public Long getEventId() {
		return eventId;
	}

	public void setEventId(Long eventId) {
		this.eventId = eventId;
	}

	public String getRownum() {
		return rownum;
	}

	public void setRownum(String rownum) {
		this.rownum = rownum;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getEventBinDingCatagory() {
		return EventBinDingCatagory;
	}

	public void setEventBinDingCatagory(String eventBinDingCatagory) {
		EventBinDingCatagory = eventBinDingCatagory;
	}

}

/*
 * Holds one row of a meeting-room or room-application list, with most values already formatted as
 * strings for display, including the start and end times. compareTo sets the row order: ascending
 * by appStatus, then ascending by the startDatetime string, with a null start placed first among
 * equal statuses. Both rows being compared must have appStatus set, because it is unboxed to int.
 * Apart from compareTo, the class is plain accessors.
 */
package com.rentedex.apps.meetingroom.vo;

import com.rentedex.ctp.organization.bo.V3xOrgMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Equal status and equal or both-null start strings compare as 0 even for different rooms, so a
 * sorted set would keep only one of such rows.
 */
public class MeetingRoomListVO implements Serializable, Comparable<MeetingRoomListVO>{
	private static final long serialVersionUID = 5807070897695485737L;
	private Long roomId;
	private Long roomAppId;
	private Long meetingId;
	private Long appPerId;
	private Long appDeptId;
	private Long auditingId;
	/**
	 * Starts as an empty list, so getAuditingIdList returns a usable list unless the setter stored
	 * null.
	 */
	private List<Long> auditingIdList = new ArrayList<Long>();
	
	private Long templateId;
	private String roomName;
	private String roomPlace;
	private String roomStatusName;
	private Integer roomSeatCount;
	private String adminNames;
	private String applyState;
	/**
	 * Defaults to FALSE, so unboxing getRoomNeedApp is only unsafe after setRoomNeedApp(null).
	 */
	private Boolean roomNeedApp = Boolean.FALSE;
	private Integer roomStatus;
	private List<V3xOrgMember> adminList;
	/**
	 * Stored as strings, so compareTo orders them character by character; this matches time order
	 * only when every row uses the same fixed-width format.
	 */
	private String startDatetime;
	private String endDatetime;
	private String meetingName;
	private String appDatetime;
	private String appPerName;
	private String appAuditingName;
	private String appDeptName;
	private String appStatusName;
	private Integer appStatus;
	private String usedStatusName;
	private Integer usedStatus;
	/** 在会议室选择界面使用的使用状态 */
	private Integer usedStatusDisplay;
	/** 图片 */
	private String image;
	
	private String adminIds;
	private String mngdepIds;
	
	public Long getRoomId() {
		return roomId;
	}

	public void setRoomId(Long roomId) {
		this.roomId = roomId;
	}

	public Long getRoomAppId() {
		return roomAppId;
	}

	public void setRoomAppId(Long roomAppId) {
		this.roomAppId = roomAppId;
	}

	public Long getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(Long meetingId) {
		this.meetingId = meetingId;
	}

	public Long getAppPerId() {
		return appPerId;
	}

	public void setAppPerId(Long appPerId) {
		this.appPerId = appPerId;
	}

	public Long getAppDeptId() {
		return appDeptId;
	}

	public void setAppDeptId(Long appDeptId) {
		this.appDeptId = appDeptId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getRoomPlace() {
		return roomPlace;
	}

	public void setRoomPlace(String roomPlace) {
		this.roomPlace = roomPlace;
	}

	public String getRoomStatusName() {
		return roomStatusName;
	}

	public void setRoomStatusName(String roomStatusName) {
		this.roomStatusName = roomStatusName;
	}

	public Integer getRoomSeatCount() {
		return roomSeatCount;
	}

	public void setRoomSeatCount(Integer roomSeatCount) {
		this.roomSeatCount = roomSeatCount;
	}

	public Boolean getRoomNeedApp() {
		return roomNeedApp;
	}

	public void setRoomNeedApp(Boolean roomNeedApp) {
		this.roomNeedApp = roomNeedApp;
	}

	public Integer getRoomStatus() {
		return roomStatus;
	}

	public void setRoomStatus(Integer roomStatus) {
		this.roomStatus = roomStatus;
	}

	public String getAdminNames() {
		return adminNames;
	}

	public void setAdminNames(String adminNames) {
		this.adminNames = adminNames;
	}

	public String getApplyState() {
		return applyState;
	}

	public void setApplyState(String applyState) {
		this.applyState = applyState;
	}

	public String getStartDatetime() {
		return startDatetime;
	}

	public void setStartDatetime(String startDatetime) {
		this.startDatetime = startDatetime;
	}

	public String getEndDatetime() {
		return endDatetime;
	}

	public void setEndDatetime(String endDatetime) {
		this.endDatetime = endDatetime;
	}

	public String getMeetingName() {
		return meetingName;
	}

	public void setMeetingName(String meetingName) {
		this.meetingName = meetingName;
	}

	public String getAppDatetime() {
		return appDatetime;
	}
	
	public void setAppDatetime(String appDatetime) {
		this.appDatetime = appDatetime;
	}
	
	public String getAppPerName() {
		return appPerName;
	}

	public void setAppPerName(String appPerName) {
		this.appPerName = appPerName;
	}

	public String getAppDeptName() {
		return appDeptName;
	}

	public void setAppDeptName(String appDeptName) {
		this.appDeptName = appDeptName;
	}

	public String getAppStatusName() {
		return appStatusName;
	}

	public void setAppStatusName(String appStatusName) {
		this.appStatusName = appStatusName;
	}

	public List<V3xOrgMember> getAdminList() {
		return adminList;
	}

	public void setAdminList(List<V3xOrgMember> adminList) {
		this.adminList = adminList;
	}

	public Long getAuditingId() {
		return auditingId;
	}

	public void setAuditingId(Long auditingId) {
		this.auditingId = auditingId;
	}

	public String getAppAuditingName() {
		return appAuditingName;
	}

	public void setAppAuditingName(String appAuditingName) {
		this.appAuditingName = appAuditingName;
	}

	public List<Long> getAuditingIdList() {
		return auditingIdList;
	}

	public void setAuditingIdList(List<Long> auditingIdList) {
		this.auditingIdList = auditingIdList;
	}

	public Integer getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(Integer appStatus) {
		this.appStatus = appStatus;
	}

	public String getUsedStatusName() {
		return usedStatusName;
	}

	public void setUsedStatusName(String usedStatusName) {
		this.usedStatusName = usedStatusName;
	}

	public Integer getUsedStatus() {
		return usedStatus;
	}

	public void setUsedStatus(Integer usedStatus) {
		this.usedStatus = usedStatus;
	}

	public Integer getUsedStatusDisplay() {
		return usedStatusDisplay;
	}

	public void setUsedStatusDisplay(Integer usedStatusDisplay) {
		this.usedStatusDisplay = usedStatusDisplay;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Long getTemplateId() {
		return templateId;
	}

	public void setTemplateId(Long templateId) {
		this.templateId = templateId;
	}

	public String getAdminIds() {
		return adminIds;
	}

	public void setAdminIds(String adminIds) {
		this.adminIds = adminIds;
	}

	public String getMngdepIds() {
		return mngdepIds;
	}

	public void setMngdepIds(String mngdepIds) {
		this.mngdepIds = mngdepIds;
	}

	@Override
	public int compareTo(MeetingRoomListVO o2) {
		MeetingRoomListVO o1 = this;
		int res = 0;
		// Both statuses are unboxed here, so a row whose appStatus was never set makes compareTo
		// throw NullPointerException.
		int s1 = o1.getAppStatus();
		int s2 = o2.getAppStatus();
		// A higher status gives res = -1 here, and the final line turns that into 1, so the higher
		// status sorts later. For example, status 2 against status 1 returns 1, giving ascending
		// order.
		if (s1 > s2)
			res = -1;
		else if (s1 < s2)
			res = 1;
		else
			res = 0;
		// The start time only breaks ties when both rows have the same status.
		if(res == 0){
			String d1 = o1.getStartDatetime();
			String d2 = o2.getStartDatetime();
			if(d1!= null && d2!=null){
				// The operands are reversed here and the sign is flipped again on return, so the
				// net order is ascending. For example, "08:30" against "09:00" gives res > 0, so
				// the method returns -1 and "08:30" comes first.
				res = d2.compareTo(d1);
			}else if(d1 == null && d2!=null){
				// A null start on this row sets res = 1, which is returned as -1, so rows with no
				// start come before rows that have one. Two null starts leave res at 0.
				res=1;
			}else if(d1 != null && d2==null){
				res=-1;
			}
		}
		// Flips the sign of res and reduces it to -1, 0 or 1, which turns the descending
		// comparisons above into ascending order.
		return res == 0 ? 0 : (res > 0 ? -1 : 1);
	}
}

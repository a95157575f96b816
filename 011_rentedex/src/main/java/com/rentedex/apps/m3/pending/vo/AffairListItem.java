/*
 * Mutable bean for one pending-affair row in a list, extending BaseAffairs with display values,
 * flags, preformatted time strings and two open-ended parameter maps. Every field is set and read
 * through plain accessors with no checks. The one exception is extParam, which putExtParam can
 * fill one key at a time, creating the map on first use. No field is initialized, so object fields
 * start null and both booleans start false.
 */
package com.rentedex.apps.m3.pending.vo;

import com.rentedex.apps.m3.common.BaseAffairs;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待办列表项VO，在BaseAffairs的基础上，附加展示字段列表和特殊标识
 *
 */
public class AffairListItem extends BaseAffairs implements Serializable{

	private static final long serialVersionUID = -7638369828035228456L;
	private String affairId;
	/**
	 * The getter returns the stored list itself, not a copy, so a caller's changes to it show up
	 * in this item.
	 */
	private List<ListItemDisplayValue> displayValueList;
	private boolean hasAttachment;
	private String affairSubStatus;
	private boolean beBack;
	private String joinMeetingState;
	/**
	 * Held as text; this class does no time arithmetic or parsing on it.
	 */
	private String remainingTime;
	
	/**
	 * Kept as a String rather than a boolean, and no format is enforced here.
	 */
	private String readonly ;
	
	/**
	 * Receive and complete times are strings already formatted by the caller; nothing here
	 * converts them.
	 */
	private String receiveTime;
	private String completeTime;
	
	//会议impart 
	private String meetingImpart;
	
	/**
	 * 关于不同应用自定义参数，具体参数的key和value由各应用约定实现
	 */
	private Map<String, Object> handleParam;
	/**
	 * Starts null and is only created by putExtParam (or replaced by setExtParam), so readers must
	 * expect a null map when nothing was put.
	 */
	private Map<String, Object> extParam;
	
	private String edocMark;
	
	public String getEdocMark() {
		return edocMark;
	}
	public void setEdocMark(String edocMark) {
		this.edocMark = edocMark;
	}
	public String getMeetingImpart() {
		return meetingImpart;
	}
	public void setMeetingImpart(String meetingImpart) {
		this.meetingImpart = meetingImpart;
	}
	public String getAffairId() {
		return affairId;
	}
	public void setAffairId(String affairId) {
		this.affairId = affairId;
	}
	public List<ListItemDisplayValue> getDisplayValueList() {
		return displayValueList;
	}
	public void setDisplayValueList(List<ListItemDisplayValue> displayValueList) {
		this.displayValueList = displayValueList;
	}
	public boolean isHasAttachment() {
		return hasAttachment;
	}
	public void setHasAttachment(boolean hasAttachment) {
		this.hasAttachment = hasAttachment;
	}
	public String getAffairSubStatus() {
		return affairSubStatus;
	}
	public void setAffairSubStatus(String affairSubStatus) {
		this.affairSubStatus = affairSubStatus;
	}
	public boolean isBeBack() {
		return beBack;
	}
	public void setBeBack(boolean beBack) {
		this.beBack = beBack;
	}
	
	public String getJoinMeetingState() {
		return joinMeetingState;
	}
	public void setJoinMeetingState(String joinMeetingState) {
		this.joinMeetingState = joinMeetingState;
	}
	public String getRemainingTime() {
		return remainingTime;
	}
	public void setRemainingTime(String remainingTime) {
		this.remainingTime = remainingTime;
	}
	public String getReadonly() {
		return readonly;
	}
	public void setReadonly(String readonly) {
		this.readonly = readonly;
	}
	public String getReceiveTime() {
		return receiveTime;
	}
	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}
	public String getCompleteTime() {
		return completeTime;
	}
	public void setCompleteTime(String completeTime) {
		this.completeTime = completeTime;
	}
	public Map<String, Object> getExtParam() {
		return extParam;
	}
	public void setExtParam(Map<String, Object> extParam) {
		this.extParam = extParam;
	}
	/**
	 * A null key is ignored, so putExtParam(null, x) leaves the map untouched, and still null if
	 * it was. A null value is stored as given. The first accepted put creates a HashMap with
	 * initial capacity 0, which grows as entries are added. A repeated key overwrites the earlier
	 * value.
	 */
	public void putExtParam(String key, Object val){
		if(key == null)return;
		if(this.extParam == null){
			this.extParam = new HashMap<String, Object>(0);
		}
		this.extParam.put(key, val);
	}
	public Map<String, Object> getHandleParam() {
		return handleParam;
	}
	/**
	 * Replaces the whole map reference with the caller's map. Unlike extParam, there is no per-key
	 * helper, so adding one entry means building the map outside.
	 */
	public void setHandleParam(Map<String, Object> handlerParam) {
		this.handleParam = handlerParam;
	}
	
	
}

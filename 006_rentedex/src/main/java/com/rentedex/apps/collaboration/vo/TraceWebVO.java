/*
 * Carries one row of a tracking list for the web layer: the item's subject and id, who sent,
 * stepped back, repealed or otherwise acted on it and when, a detail page link, the source affair
 * and object ids, a track type and a status. It has only getters and setters with no logic, so
 * each value is whatever the caller last set.
 */
package com.rentedex.apps.collaboration.vo;

import java.util.Date;

public class TraceWebVO {

	private String subject;
	/**
	 * A boxed Long, so it reads null until set, unlike affairId and objectId.
	 */
	private Long id;
	private String senderName;
	private Date senderTime;
	
	/**
	 * Each action pairs a name with a time, and the two are set independently, so one can be
	 * present without the other.
	 */
	private String stepBackName;
	private Date stepBackTime;
	
	private String repealName;
	private String delStr;
	private Date repealTime;	
	
	private String operationName;
	private Date operationTime;
	
	private String detailPageUrl;
	
	//原事项ID
	private long affairId;
	
	
	//原对象ID
	private long objectId;
	//记录跟踪类型
	private String trackType;
	private String status;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	/**
	 * A primitive long, so an unset value reads 0 rather than null, and callers cannot tell an
	 * unset id from 0.
	 */
	public long getAffairId() {
		return affairId;
	}
	public void setAffairId(long affairId) {
		this.affairId = affairId;
	}	
		
	public String getDelStr() {
		return delStr;
	}
	public void setDelStr(String delStr) {
		this.delStr = delStr;
	}
	public String getTrackType() {
		return trackType;
	}
	public void setTrackType(String trackType) {
		this.trackType = trackType;
	}
	/**
	 * Same primitive rule as affairId: it reads 0 when never set.
	 */
	public long getObjectId() {
		return objectId;
	}
	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}
	public String getDetailPageUrl() {
		return detailPageUrl;
	}
	public void setDetailPageUrl(String detailPageUrl) {
		this.detailPageUrl = detailPageUrl;
	}
	public String getOperationName() {
		return operationName;
	}
	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}
	public Date getOperationTime() {
		return operationTime;
	}
	public void setOperationTime(Date operationTime) {
		this.operationTime = operationTime;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	public String getSenderName() {
		return senderName;
	}
	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}
	public String getStepBackName() {
		return stepBackName;
	}
	public void setStepBackName(String stepBackName) {
		this.stepBackName = stepBackName;
	}
	public String getRepealName() {
		return repealName;
	}
	public void setRepealName(String repealName) {
		this.repealName = repealName;
	}
	
	public Date getSenderTime() {
		return senderTime;
	}
	public void setSenderTime(Date senderTime) {
		this.senderTime = senderTime;
	}
	public Date getStepBackTime() {
		return stepBackTime;
	}
	public void setStepBackTime(Date stepBackTime) {
		this.stepBackTime = stepBackTime;
	}
	public Date getRepealTime() {
		return repealTime;
	}
	public void setRepealTime(Date repealTime) {
		this.repealTime = repealTime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}		
}

/*
 * Carries the parameters of a tracking change from an Ajax call, all as plain strings: the affair
 * and object ids, the old and new track types, the tracked member ids and the sender id. It has no
 * logic of its own. Each field starts as null and is only read and written through its getter and
 * setter, so callers must convert or parse any value themselves.
 */
package com.rentedex.apps.collaboration.bo;

/**
 *类描述：Ajax传递参数的类
 */
public class TrackAjaxTranObj {
	private String affairId;
	private String objectId;
	private String oldTrackType;
	private String newTrackType;
	private String trackMemberIds;
	private String senderId;	
	
	public String getAffairId() {
		return affairId;
	}
	public void setAffairId(String affairId) {
		this.affairId = affairId;
	}
	
	public String getObjectId() {
		return objectId;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	
	
	public String getOldTrackType() {
		return oldTrackType;
	}
	public void setOldTrackType(String oldTrackType) {
		this.oldTrackType = oldTrackType;
	}
	
	public String getNewTrackType() {
		return newTrackType;
	}
	public void setNewTrackType(String newTrackType) {
		this.newTrackType = newTrackType;
	}
	
	public String getTrackMemberIds() {
		return trackMemberIds;
	}
	public void setTrackMemberIds(String trackMemberIds) {
		this.trackMemberIds = trackMemberIds;
	}
	
	public String getSenderId() {
		return senderId;
	}
	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}
	
	
}

/*
 * Holds one comment on a meeting reply, adding to MMeetingBaseReply its creator's id, a creation
 * date kept as text, a target id string and two hidden flags.
 */
package com.rentedex.apps.m1.meeting.vo;

/**
 * 会议回执评论
 */
public class MMeetingReplyComment extends MMeetingBaseReply{
	
 	private long createUserId;
	private String createDate;
	private boolean hiddenFlag = false;
	private String showToId;
	private boolean personHiddenFlag = false;
	

	public boolean getPersonHiddenFlag() {
		return personHiddenFlag;
	}
	public void setPersonHiddenFlag(boolean personHiddenFlag) {
		this.personHiddenFlag = personHiddenFlag;
	}
	public long getCreateUserId() {
		return createUserId;
	}
	/**
	 * Takes a Long but stores a primitive long, so a null argument throws NullPointerException on
	 * unboxing.
	 */
	public void setCreateUserId(Long createUserId) {
		this.createUserId = createUserId;
	}
	public boolean isHiddenFlag() {
		return hiddenFlag;
	}
	public void setHiddenFlag(boolean hiddenFlag) {
		this.hiddenFlag = hiddenFlag;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getShowToId() {
		return showToId;
	}
	public void setShowToId(String showToId) {
		this.showToId = showToId;
	}
	
}

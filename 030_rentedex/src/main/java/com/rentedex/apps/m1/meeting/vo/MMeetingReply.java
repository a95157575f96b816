/*
 * Holds one user's reply to a meeting, adding to MMeetingBaseReply the replier's id, a look time
 * as text, a feedback flag, a read date and the list of comments on the reply.
 */
package com.rentedex.apps.m1.meeting.vo;

import java.util.Date;
import java.util.List;

/**
 * 会议回执信息
 */
public class MMeetingReply extends MMeetingBaseReply {
	
 	private long replyUserId;
	private String lookTime;
	private int feedbackFlag;
	private Date readDate;
	private boolean hasComment;
	private List<MMeetingReplyComment> mMeetingReplyCommentList;
	
	public long getReplyUserId() {
		return replyUserId;
	}
	public void setReplyUserId(long replyUserId) {
		this.replyUserId = replyUserId;
	}
	public boolean isHasComment() {
		return hasComment;
	}
	public void setHasComment(boolean hasComment) {
		this.hasComment = hasComment;
	}
	
	/**
	 * The comment list is null until set, and hasComment is stored separately and not derived from
	 * it.
	 */
	public List<MMeetingReplyComment> getmMeetingReplyCommentList() {
		return mMeetingReplyCommentList;
	}
	public void setmMeetingReplyCommentList(
			List<MMeetingReplyComment> mMeetingReplyCommentList) {
		this.mMeetingReplyCommentList = mMeetingReplyCommentList;
	}
	public String getLookTime() {
		return lookTime;
	}
	public void setLookTime(String timestamp) {
		this.lookTime = timestamp;
	}
	
	public int getFeedbackFlag() {
		return feedbackFlag;
	}
	/**
	 * Takes an Integer but stores a primitive int, so the argument is unboxed and passing null
	 * throws NullPointerException.
	 */
	public void setFeedbackFlag(Integer feedbackFlag) {
		this.feedbackFlag = feedbackFlag;
	}
	public Date getReadDate() {
		return readDate;
	}
	public void setReadDate(Date date) {
		this.readDate = date;
	}
	
	
	
}

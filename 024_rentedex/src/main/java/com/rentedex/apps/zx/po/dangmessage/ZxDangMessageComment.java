/*
 * Represents one reply to a party-building message, tied to that message and to the member who
 * replied. A reply carries a sort key, a reply time, a delete time and a status. Objects come from
 * the empty constructor with setters, or from the nested Builder, whose build() hands itself to a
 * private constructor that calls setIdIfNew and copies values through the setters. Ordering uses
 * only sortId, so sorting a list of replies puts them in ascending sortId order.
 */
package com.rentedex.apps.zx.po.dangmessage;

import com.rentedex.ctp.common.po.BasePO;

import java.sql.Timestamp;

/**
 * 党建消息回复表
 * 
 */
public class ZxDangMessageComment extends BasePO implements Comparable<ZxDangMessageComment>{

	// 回复人id
	private Long memberId;

	// 排序字段
	private Long sortId;

	// 消息id
	private Long messageId;

	// 回复内容
	private String content;

	// 回复时间
	private Timestamp replyDate;

	// 回复删除时间
	private Timestamp deleteDate;
	
	// 回复状态【默认0，正常；1，删除】
	private int commentStatus;

	
	public ZxDangMessageComment() {
	}
	
	private ZxDangMessageComment(Builder builder) {
		setIdIfNew();
		setMemberId(builder.memberId);
		setSortId(builder.sortId);
		setMessageId(builder.messageId);
		setContent(builder.content);
		setReplyDate(builder.replyDate);
		setDeleteDate(builder.deleteDate);
		setCommentStatus(builder.commentStatus);
	}

	/**
	 * Compares by sortId alone. For example, a reply with sortId 3 compared against one with 7
	 * gives a negative number, so it sorts first. Both sortIds must be non-null, or Long.compareTo
	 * throws NullPointerException. Two replies with equal sortIds compare as 0 even when their
	 * other fields differ.
	 */
	@Override
    public int compareTo(ZxDangMessageComment o) {
        return this.sortId.compareTo(o.getSortId());
    }
	
	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public Long getSortId() {
		return sortId;
	}

	public void setSortId(Long sortId) {
		this.sortId = sortId;
	}

	public Long getMessageId() {
		return messageId;
	}

	public void setMessageId(Long messageId) {
		this.messageId = messageId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Timestamp getReplyDate() {
		return replyDate;
	}

	public void setReplyDate(Timestamp replyDate) {
		this.replyDate = replyDate;
	}

	public Timestamp getDeleteDate() {
		return deleteDate;
	}

	public void setDeleteDate(Timestamp deleteDate) {
		this.deleteDate = deleteDate;
	}

	
	
	public int getCommentStatus() {
		return commentStatus;
	}

	public void setCommentStatus(int commentStatus) {
		this.commentStatus = commentStatus;
	}



	public static final class Builder{
		private Long memberId;
		private Long sortId;
		private Long messageId;
		private String content;
		private Timestamp replyDate;
		private Timestamp deleteDate;
		/**
		 * This is a primitive int, so a reply built without a commentStatus gets 0, which is the
		 * normal state.
		 */
		private int commentStatus;
		
		public Builder memberId(Long val) {
			memberId = val;
			return this;
		}
		
		public Builder 	sortId(Long val) {
			sortId = val;
			return this;
		}
		
		public Builder messageId(Long val) {
			messageId = val;
			return this;
		}

		public Builder content(String val) {
			content = val;
			return this;
		}
		
		public Builder replyDate(Timestamp val) {
			replyDate = val;
			return this;
		}
		
		public Builder deleteDate(Timestamp val) {
			deleteDate = val;
			return this;
		}
		
		public Builder commentStatus(int val) {
			commentStatus = val;
			return this;
		}
		
		public ZxDangMessageComment build() {
			return new ZxDangMessageComment(this);
		}

	}
	

}

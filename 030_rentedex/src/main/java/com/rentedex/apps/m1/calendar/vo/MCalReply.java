package com.rentedex.apps.m1.calendar.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.Date;

/**
 * A reply to a calendar event: its id, text, who replied and when.
 */
public class MCalReply extends MBaseVO {

	private static final long serialVersionUID = 7719532018467045503L;

	private long replyID;

	private String content;

	private MSimpleMember replier;

	private Date replyDate;

	public long getReplyID() {
		return replyID;
	}

	public void setReplyID(long replyID) {
		this.replyID = replyID;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public MSimpleMember getReplier() {
		return replier;
	}

	public void setReplier(MSimpleMember replier) {
		this.replier = replier;
	}

	public Date getReplyDate() {
		return replyDate;
	}

	public void setReplyDate(Date replyDate) {
		this.replyDate = replyDate;
	}
}

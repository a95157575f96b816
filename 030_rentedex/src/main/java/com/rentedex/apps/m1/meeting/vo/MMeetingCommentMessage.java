package com.rentedex.apps.m1.meeting.vo;

import com.rentedex.apps.m3.common.MResultMessage;

/**
 * The outcome of a comment on a meeting reply: whether it was saved, and the message to show.
 */
public class MMeetingCommentMessage extends MResultMessage {

	private static final long serialVersionUID = 1L;
}

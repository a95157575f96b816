package com.rentedex.apps.zx.io.rong.messages.dangmessage;

import com.rentedex.apps.zx.io.rong.messages.BaseMessage;

/**
 * duang消息通知: the common part of a duang message's notifications, its message id and text
 */
public abstract class DangMessgaeNtfMessage extends BaseMessage {

	private static final transient String TYPE = "RC:DangMsgNtf";

	private String messageId;
	private String content;

	@Override
	public String getType() {
		return TYPE;
	}


	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

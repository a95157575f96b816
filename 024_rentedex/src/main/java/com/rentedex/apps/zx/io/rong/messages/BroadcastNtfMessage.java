package com.rentedex.apps.zx.io.rong.messages;

import com.rentedex.apps.zx.io.rong.util.GsonUtil;

/**
 * 广播通知消息: a broadcast's notification
 */
public class BroadcastNtfMessage extends BaseMessage {

	private static final transient String TYPE = "RC:BroadcastNtfMsg";

	private String title;
	private String content;
	private String broadcastId;
	private String sendMemberId;
	private String sendTime;
	private String messageLink;
	private String sendName;
	private String sendRange;

	public BroadcastNtfMessage(String title, String content) {
		this.title = title;
		this.content = content;
	}

	@Override
	public String getType() {
		return TYPE;
	}

	/** The message body: this object in JSON. */
	@Override
	public String toString() {
		return GsonUtil.toJson(this, BroadcastNtfMessage.class);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBroadcastId() {
		return broadcastId;
	}

	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}

	public String getSendMemberId() {
		return sendMemberId;
	}

	public void setSendMemberId(String sendMemberId) {
		this.sendMemberId = sendMemberId;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getMessageLink() {
		return messageLink;
	}

	public void setMessageLink(String messageLink) {
		this.messageLink = messageLink;
	}

	public String getSendName() {
		return sendName;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}

	public String getSendRange() {
		return sendRange;
	}

	public void setSendRange(String sendRange) {
		this.sendRange = sendRange;
	}
}

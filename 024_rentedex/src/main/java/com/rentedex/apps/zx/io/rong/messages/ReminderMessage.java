package com.rentedex.apps.zx.io.rong.messages;

import com.rentedex.apps.zx.io.rong.util.GsonUtil;

/**
 * 催办消息: a reminder of a pending item
 */
public class ReminderMessage extends BaseMessage {

	private static final transient String TYPE = "RC:ReminderMsg";

	private String content;
	private String fromJid;
	private String fromName;
	private String msgId;
	private String msgType;
	private String createTime;
	private String toId;
	private String toName;

	public ReminderMessage(String content) {
		this.content = content;
	}

	@Override
	public String getType() {
		return TYPE;
	}

	/** The message body: this object in JSON. */
	@Override
	public String toString() {
		return GsonUtil.toJson(this, ReminderMessage.class);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFromJid() {
		return fromJid;
	}

	public void setFromJid(String fromJid) {
		this.fromJid = fromJid;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public String getToName() {
		return toName;
	}

	public void setToName(String toName) {
		this.toName = toName;
	}
}

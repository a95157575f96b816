package com.rentedex.apps.zx.io.rong.messages;

import com.rentedex.apps.zx.io.rong.util.GsonUtil;

/**
 * 办公消息: a business message (a pending item, a reminder), its text and extra data (type RC:OAMsg, or another the sender sets)
 */
public class OAMessage extends BaseMessage {

	private String type;
	private String content;
	private String extra;

	public OAMessage(String content, String extra) {
		this.content = content;
		this.extra = extra;
		this.type = "RC:OAMsg";
	}

	/** The message body: this object in JSON. */
	@Override
	public String toString() {
		return GsonUtil.toJson(this, OAMessage.class);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}

package com.rentedex.apps.zx.io.rong.messages;

import com.rentedex.apps.zx.io.rong.util.GsonUtil;

/**
 * 移动办公消息: a business message to the mobile client, its text and extra data
 */
public class MobileOAMessage extends BaseMessage {

	private static final transient String TYPE = "RC:MobileOAMsg";

	private String content;
	private String extra;

	public MobileOAMessage(String content, String extra) {
		this.content = content;
		this.extra = extra;
	}

	@Override
	public String getType() {
		return TYPE;
	}

	/** The message body: this object in JSON. */
	@Override
	public String toString() {
		return GsonUtil.toJson(this, MobileOAMessage.class);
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

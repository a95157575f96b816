package com.rentedex.apps.zx.io.rong.models;

import com.rentedex.apps.zx.io.rong.util.GsonUtil;

/**
 * 推送消息: a push to the devices
 */
public class PushMessage {

	private String[] platform;
	private String fromuserid;
	private String content;

	public PushMessage() {
	}

	@Override
	public String toString() {
		return GsonUtil.toJson(this, PushMessage.class);
	}

	public String[] getPlatform() {
		return platform;
	}

	public void setPlatform(String[] platform) {
		this.platform = platform;
	}

	public String getFromuserid() {
		return fromuserid;
	}

	public void setFromuserid(String fromuserid) {
		this.fromuserid = fromuserid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

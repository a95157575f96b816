package com.rentedex.apps.zx.io.rong.messages.dangmessage;

import com.rentedex.apps.zx.io.rong.util.GsonUtil;

/**
 * 发起duang: the notification of a new duang message, who sent it and when
 */
public class MainDangMessgaeNtfMessage extends DangMessgaeNtfMessage {

	private String sendMemberId;
	private String sendMemberName;
	private String sendTime;

	/** The message body: this object in JSON. */
	@Override
	public String toString() {
		return GsonUtil.toJson(this, MainDangMessgaeNtfMessage.class);
	}

	public String getSendMemberId() {
		return sendMemberId;
	}

	public void setSendMemberId(String sendMemberId) {
		this.sendMemberId = sendMemberId;
	}

	public String getSendMemberName() {
		return sendMemberName;
	}

	public void setSendMemberName(String sendMemberName) {
		this.sendMemberName = sendMemberName;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
}

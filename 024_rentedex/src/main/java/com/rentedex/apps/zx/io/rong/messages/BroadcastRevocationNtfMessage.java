/*
 * Message for revoking a broadcast that holds the broadcast id and revocation time and reports a
 * fixed type name. Its body is the JSON that GsonUtil builds from the object.
 */
package com.rentedex.apps.zx.io.rong.messages;

import com.rentedex.apps.zx.io.rong.util.GsonUtil;

/**
 * 〈广播撤回通知消息，附加指定融云消息结构体对象〉
 *
 */
public class BroadcastRevocationNtfMessage extends BaseMessage {

	/**
	 * Field initializers run before this body, so the passed values replace the empty-string
	 * defaults, null included.
	 */
	public BroadcastRevocationNtfMessage(String broadcastId,String revocationTime){
		this.broadcastId = broadcastId;
		this.revocationTime = revocationTime;
	}

	private String broadcastId = "";

	private String revocationTime = "";

	private static final transient String TYPE = "RC:BroadcastRevNtfMessage";

	@Override
	public String getType() {
		return TYPE;
	}

	public String getRevocationTime() {
		return revocationTime;
	}

	public void setRevocationTime(String revocationTime) {
		this.revocationTime = revocationTime;
	}

	@Override
	public String toString() {
		return GsonUtil.toJson(this, BroadcastRevocationNtfMessage.class);
	}

	public String getBroadcastId() {
		return broadcastId;
	}

	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}
}

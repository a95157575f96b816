package com.rentedex.apps.zx.io.rong.messages;

import com.rentedex.apps.zx.io.rong.util.GsonUtil;

/**
 * 群组通知消息: a group notification (Create, Rename, Add, Kicked, Quit, Dismiss, ...)
 */
public class GroupNtfMessage extends BaseMessage {

	private static final transient String TYPE = "RC:GrpNtf";

	private String operatorUserId;
	private String operation;
	private Object data;
	private String message;
	private String extra;

	public GroupNtfMessage(String operatorUserId, String operation, Object data, String message, String extra) {
		this.operatorUserId = operatorUserId;
		this.operation = operation;
		this.data = data;
		this.message = message;
		this.extra = extra;
	}

	@Override
	public String getType() {
		return TYPE;
	}

	/** The message body: this object in JSON. */
	@Override
	public String toString() {
		return GsonUtil.toJson(this, GroupNtfMessage.class);
	}

	public String getOperatorUserId() {
		return operatorUserId;
	}

	public void setOperatorUserId(String operatorUserId) {
		this.operatorUserId = operatorUserId;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}

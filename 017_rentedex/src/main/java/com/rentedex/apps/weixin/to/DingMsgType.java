package com.rentedex.apps.weixin.to;

/**
 * A work message's kind (msgtype: text, oa); the subclasses carry its content under the key the kind names.
 */
public class DingMsgType {

	private String msgtype;

	public DingMsgType(String msgtype) {
		this.msgtype = msgtype;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

}

package com.rentedex.apps.weixin.to;

/**
 * An OA message: the links opened on mobile and on PC, its head and its body.
 */
public class DingMsgOa {

	private String message_url;

	private String pc_message_url;

	private DingMsgOaHead head;

	private DingMsgOaBody body;

	public String getMessage_url() {
		return message_url;
	}

	public void setMessage_url(String message_url) {
		this.message_url = message_url;
	}

	public String getPc_message_url() {
		return pc_message_url;
	}

	public void setPc_message_url(String pc_message_url) {
		this.pc_message_url = pc_message_url;
	}

	public DingMsgOaHead getHead() {
		return head;
	}

	public void setHead(DingMsgOaHead head) {
		this.head = head;
	}

	public DingMsgOaBody getBody() {
		return body;
	}

	public void setBody(DingMsgOaBody body) {
		this.body = body;
	}

}

package com.rentedex.apps.weixin.to;

/**
 * Head of an OA message: its title text.
 */
public class DingMsgOaHead {

	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}

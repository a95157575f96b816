/*
 * A Ding text message: hands msgtype to DingMsgType and holds the text payload as an untyped
 * HashMap.
 */
package com.rentedex.apps.weixin.to;

import java.util.HashMap;

public class DingMsgTypeText extends DingMsgType {
	
    public DingMsgTypeText(String msgtype) {
		super(msgtype);
	}

	private HashMap text;

	public HashMap getText() {
		return text;
	}

	public void setText(HashMap text) {
		this.text = text;
	}
    
}

/*
 * A Ding message of the OA type: hands msgtype to DingMsgType and holds one DingMsgOa payload.
 */
package com.rentedex.apps.weixin.to;

public class DingMsgTypeOa extends DingMsgType {
	
    public DingMsgTypeOa(String msgtype) {
		super(msgtype);
	}

	private DingMsgOa oa;

	public DingMsgOa getOa() {
		return oa;
	}

	public void setOa(DingMsgOa oa) {
		this.oa = oa;
	}
   
}

package com.rentedex.apps.weixin.to;

/**
 * A work message sent through an application (agent_id) to users (userid_list, comma separated).
 */
public class DingMsg {

	private String agent_id;

	private String userid_list;

	private DingMsgType msg;

	public String getAgent_id() {
		return agent_id;
	}

	public void setAgent_id(String agent_id) {
		this.agent_id = agent_id;
	}

	public String getUserid_list() {
		return userid_list;
	}

	public void setUserid_list(String userid_list) {
		this.userid_list = userid_list;
	}

	public DingMsgType getMsg() {
		return msg;
	}

	public void setMsg(DingMsgType msg) {
		this.msg = msg;
	}

}

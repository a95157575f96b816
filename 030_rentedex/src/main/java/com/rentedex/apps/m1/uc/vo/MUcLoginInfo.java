package com.rentedex.apps.m1.uc.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * What a mobile client needs to sign in to the UC chat server: the member's chat id (jid) and token, the port and the
 * server's internal and external addresses.
 */
public class MUcLoginInfo extends MBaseVO {

	private static final long serialVersionUID = 1L;

	private String jid;
	private String token;
	private String port;
	private String intranetIp;
	private String extranetIp;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getIntranetIp() {
		return intranetIp;
	}

	public void setIntranetIp(String intranetIp) {
		this.intranetIp = intranetIp;
	}

	public String getExtranetIp() {
		return extranetIp;
	}

	public void setExtranetIp(String extranetIp) {
		this.extranetIp = extranetIp;
	}
}

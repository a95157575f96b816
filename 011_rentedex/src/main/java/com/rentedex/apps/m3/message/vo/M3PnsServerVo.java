package com.rentedex.apps.m3.message.vo;

import java.io.Serializable;

/**
 * Where the push server of the mobile client is: scheme (type), host, port, and the protocol version.
 */
public class M3PnsServerVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String ip;
	private String port;
	private String protocol;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

}

package com.rentedex.s2s;

import java.util.EventObject;

import org.xmpp.packet.Packet;

/**
 * 服务器间通讯的事件：收到的消息包或一条日志
 */
public class S2sEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private Packet packet;

	private String log;

	public S2sEvent(Object source, Packet packet) {
		super(source);
		this.packet = packet;
	}

	public S2sEvent(Object source, String log) {
		super(source);
		this.log = log;
	}

	public Packet getPacket() {
		return packet;
	}

	public String getLog() {
		return log;
	}
}

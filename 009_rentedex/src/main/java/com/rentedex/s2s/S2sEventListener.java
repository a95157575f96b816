package com.rentedex.s2s;

/**
 * 服务器间通讯的事件监听器，通过SendPacket.setListenerClass注册
 */
public interface S2sEventListener {

	void getPacket(S2sEvent event);
}

package com.rentedex.s2s;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.util.JiveGlobals;

/**
 * 把事件交给SendPacket.setListenerClass注册的监听器
 */
public class ManagerListener {

	@SuppressWarnings("unchecked")
	public void fireRunPerformEventListener(S2sEvent event) {
		Object listeners = JiveGlobals.getPropertyObj("s2s_class");
		if (listeners instanceof List) {
			for (S2sEventListener listener : new ArrayList<S2sEventListener>((List<S2sEventListener>) listeners)) {
				listener.getPacket(event);
			}
		}
	}
}

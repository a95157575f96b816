/*
 * Wraps a packet or a log string in an S2sEvent sourced from this object and passes it to this
 * instance's own ManagerListener to fire.
 */
package com.rentedex.s2s;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xmpp.packet.Packet;

public class UserListener {
	private static Log log = LogFactory.getLog(UserListener.class);

    ManagerListener ml = new ManagerListener();

    public void s2sListener(Packet p){
    	ml.fireRunPerformEventListener(new S2sEvent(this,p));
    }
    public void s2sListener(String s){
    	ml.fireRunPerformEventListener(new S2sEvent(this,s));
    }
}

/*
 * Checks each event's log text and packet for non-empty content, but acts on neither.
 */
package com.rentedex.s2s;

public class TestEvent implements S2sEventListener {

    @Override
    public void getPacket(S2sEvent e) {
        if(null!=e.getLog()&&!"".equals(e.getLog())){
        }
        if(null!=e.getPacket()&&!"".equals(e.getPacket().toString())){
        }
    }
}
